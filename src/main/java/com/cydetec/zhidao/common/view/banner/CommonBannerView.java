package com.cydetec.zhidao.common.view.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cydetec.zhidao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of banners that the user pages through: each banner is its picture; a tap hands the banner
 * to the click listener. The row is as high as its width times the ratio (less the side margins).
 */
public class CommonBannerView extends FrameLayout {

    public interface ItemClickListener {
        void onClick(BannerItem item);
    }

    /** A banner: its id, title, picture, link, display type (1: needs a login) and tracking id. */
    public static class BannerItem {
        private int bannerId;
        private String name;
        private String imageUrl;
        private String toUrl;
        private int displayType;
        private int trackId;

        public int getBannerId() {
            return bannerId;
        }

        public void setBannerId(int bannerId) {
            this.bannerId = bannerId;
        }

        public int getId() {
            return bannerId;
        }

        public void setId(int id) {
            this.bannerId = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return name;
        }

        public void setTitle(String title) {
            this.name = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return imageUrl;
        }

        public void setUrl(String url) {
            this.imageUrl = url;
        }

        public String getToUrl() {
            return toUrl;
        }

        public void setToUrl(String toUrl) {
            this.toUrl = toUrl;
        }

        public String getRouterUrl() {
            return toUrl;
        }

        public void setRouterUrl(String routerUrl) {
            this.toUrl = routerUrl;
        }

        public int getDisplayType() {
            return displayType;
        }

        public void setDisplayType(int displayType) {
            this.displayType = displayType;
        }

        /** 1: the banner's link needs a login (the display type). */
        public int getHasNeedLogin() {
            return displayType;
        }

        public void setHasNeedLogin(int hasNeedLogin) {
            this.displayType = hasNeedLogin;
        }

        /** The column (cid) the banner is shown in, which is what it is tracked by. */
        public void setCid(int cid) {
            this.trackId = cid;
        }

        public int getCid() {
            return trackId;
        }

        public int getTrackId() {
            return trackId;
        }

        public void setTrackId(int trackId) {
            this.trackId = trackId;
        }
    }

    /** The banners of a list row (a list item that shows as one CommonBannerView). */
    public static class BannerList {
        private List<BannerItem> bannerItemList;

        public List<BannerItem> getBannerItemList() {
            return bannerItemList;
        }

        public void setBannerItemList(List<BannerItem> bannerItemList) {
            this.bannerItemList = bannerItemList;
        }
    }

    private final ViewPager pager;
    private final List<BannerItem> banners = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private float ratio = 0.4f;
    private int marginHorizontal;
    private int marginVertical;
    private boolean adjustImage;
    private boolean loadWithPlaceholder;

    public CommonBannerView(Context context) {
        this(context, null);
    }

    public CommonBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new BannerAdapter());
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setBanners(List<BannerItem> items) {
        banners.clear();
        if (items != null) {
            banners.addAll(items);
        }
        pager.getAdapter().notifyDataSetChanged();
        setVisibility(banners.isEmpty() ? GONE : VISIBLE);
    }

    public List<BannerItem> getBanners() {
        return banners;
    }

    /** Height = (width - both side margins) x ratio. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /** Margins (dp) on the sides and above and below. */
    public void setScreenMargin(int horizontalDp, int verticalDp) {
        float density = getResources().getDisplayMetrics().density;
        marginHorizontal = (int) (horizontalDp * density);
        marginVertical = (int) (verticalDp * density);
        setPadding(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
        requestLayout();
    }

    public void setMargins(int horizontalDp, int verticalDp) {
        setScreenMargin(horizontalDp, verticalDp);
    }

    /** Whether a picture is cut to fill its banner. */
    public void adjustImage(boolean adjust) {
        adjustImage = adjust;
        pager.getAdapter().notifyDataSetChanged();
    }

    public void setLoadWithPlaceholder(boolean withPlaceholder) {
        loadWithPlaceholder = withPlaceholder;
    }

    /** Lets the pictures go (the screen is gone). */
    public void destory() {
        banners.clear();
        pager.setAdapter(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int height = (int) ((width - 2 * marginHorizontal) * ratio) + 2 * marginVertical;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final BannerItem item = banners.get(position);
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(adjustImage ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
            image.setContentDescription(item.getName());
            if (TextUtils.isEmpty(item.getImageUrl())) {
                image.setImageResource(R.drawable.icon_placeholder);
            } else if (loadWithPlaceholder) {
                Glide.with(container.getContext()).load(item.getImageUrl()).placeholder(R.drawable.icon_placeholder).into(image);
            } else {
                Glide.with(container.getContext()).load(item.getImageUrl()).into(image);
            }
            image.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onClick(item);
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
