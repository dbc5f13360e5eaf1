/*
 * Binds a banner entry of the user center's multi-type list to one CommonBannerView with a fixed
 * 0.3 ratio and image adjustment on, and sends a tap on a banner through the router when it
 * carries a link.
 */
package com.cydetec.zhidao.module.user.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.adapter.BaseMultiViewTypeAdapter;
import com.cydetec.zhidao.adapter.BaseViewHolder;
import com.cydetec.zhidao.adapter.TypeAdapter;
import com.cydetec.zhidao.common.view.banner.CommonBannerView;

/**
 * The user center's banner row: the banners page by; a tap opens the banner's link.
 */
public class MyBannerAdapter extends TypeAdapter<CommonBannerView.BannerList> {

    private final Context context;

    public MyBannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int layoutId() {
        return R.layout.item_mine_banner;
    }

    @Override
    public void bindData(BaseMultiViewTypeAdapter adapter, BaseViewHolder helper, CommonBannerView.BannerList item) {
        CommonBannerView banner = helper.getView(R.id.mine_banner);
        banner.setRatio(0.3f);
        banner.adjustImage(true);
        banner.setItemClickListener(bannerItem -> {
            // A null banner or one with an empty router url does nothing when tapped.
            if (bannerItem != null && !TextUtils.isEmpty(bannerItem.getRouterUrl())) {
                Router.create(bannerItem.getRouterUrl()).navigate(context);
            }
        });
        // The banners are set after the listener, so the listener is already in place when they
        // appear.
        banner.setBanners(item.getBannerItemList());
    }
}
