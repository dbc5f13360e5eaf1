/*
 * Shows image items in a ViewPager, one zoomable PhotoView per page, with each preview loaded at
 * full screen size through the picker's image loader. Photo taps are forwarded to the optional
 * tapListener. Because getItemPosition always returns POSITION_NONE, a notifyDataSetChanged call
 * rebuilds every page, but setItems does not call it itself.
 */
package app.imagepicker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.common.imagepicker.bean.ImageItem;

import java.util.ArrayList;

import androidx.viewpager.widget.PagerAdapter;
import com.cydetec.zhidao.common.imagepicker.ImagePicker;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * function: 图片浏览器页面适配器
 */

public class PhotoPagerAdapter extends PagerAdapter {

    private ArrayList<ImageItem> items = new ArrayList<>();
    private Activity activity;
    private ImagePicker picker;
    public PhotoTapListener tapListener;
    private int width, height;

    public PhotoPagerAdapter(Activity activity, ArrayList<ImageItem> items) {
        this.activity = activity;
        // This replaces the empty initial list, so a null argument leaves items null.
        this.items = items;


        // Screen size is used as the requested decode size for every preview.
        width = ScreenUtil2.getScreenWidth();
        height = ScreenUtil2.getScreenHeight();

        picker = ImagePicker.getInstance();
    }

    public void setItems(ArrayList<ImageItem> items) {
        this.items = items;
    }

    public void setTapListener(PhotoTapListener listener) {
        this.tapListener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(activity);
        ImageItem item = items.get(position);
        // Needs the picker's image loader already set, since no default is installed here.
        picker.getImageLoader().displayImagePreview(activity, item.path, photoView, width, height);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (tapListener != null) tapListener.onPhotoTap2(view, x, y);
            }
        });
        // The PhotoView is both the page view and its key object, so isViewFromObject can compare
        // by identity and destroyItem can remove it.
        container.addView(photoView);
        return photoView;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface PhotoTapListener {

        void onPhotoTap2(View view, float x, float y);
    }

}
