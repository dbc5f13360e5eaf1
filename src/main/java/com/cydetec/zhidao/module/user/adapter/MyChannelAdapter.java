/*
 * Binds each channel entry of the user center's multi-type list to a row with an icon and a title,
 * and handles taps on it. bindData loads the icon with Glide or falls back to the placeholder.
 * onItemClick checks the entry's login requirement before routing to its Android url.
 */
package com.cydetec.zhidao.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.adapter.BaseMultiViewTypeAdapter;
import com.cydetec.zhidao.adapter.BaseViewHolder;
import com.cydetec.zhidao.adapter.TypeAdapter;
import com.cydetec.zhidao.bean.user.AppChannelInfo;
import com.cydetec.zhidao.module.account.activity.LoginActivity;

import app.share.LoginManager;

/**
 * The entries of the user center's channel list: icon and title; a tap opens the entry's link, or
 * the login first when the entry needs one.
 */
public class MyChannelAdapter extends TypeAdapter<AppChannelInfo> {

    private final Context context;

    public MyChannelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int layoutId() {
        return R.layout.item_mine_channel;
    }

    @Override
    public void bindData(BaseMultiViewTypeAdapter adapter, BaseViewHolder helper, AppChannelInfo item) {
        helper.setText(R.id.mine_channel_title, item.getTitle());
        ImageView icon = helper.getView(R.id.mine_channel_icon);
        // An empty icon url sets the placeholder directly, which also replaces any image left from
        // a recycled row.
        if (TextUtils.isEmpty(item.getIconUrl())) {
            icon.setImageResource(R.drawable.icon_placeholder);
        } else {
            Glide.with(context).load(item.getIconUrl()).placeholder(R.drawable.icon_placeholder).into(icon);
        }
    }

    @Override
    public void onItemClick(View view, int position, AppChannelInfo item) {
        // Only the value 1 means login is needed; any other value lets a signed-out user through.
        // A signed-out tap opens LoginActivity and does not go on to the link afterward.
        if (item.getHasNeedLogin() == 1 && !LoginManager.getInstance().isLoggedIn()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        // Entries without an Android url do nothing when tapped.
        if (!TextUtils.isEmpty(item.getAndroidUrl())) {
            Router.create(item.getAndroidUrl()).navigate(context);
        }
    }
}
