/*
 * Resolves the other participant of a conversation and loads round avatars. getPeerInfo returns
 * the first member whose ucid differs from the current user's id, which comes from InitSdk.
 * loadAvatar shows a default drawable for an empty URL; otherwise it loads a circle-cropped image
 * through CydetecImageLoader, using the same drawable as placeholder and error image.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.cydetec.common.vr.R;
import com.cydetec.common.vr.bean.ConvBean;
import com.cydetec.common.vr.bean.ShortUserInfo;
import com.cydetec.common.vr.init.InitSdk;

public class ConvUiHelper {

    /**
     * One CircleCrop instance is shared by every load.
     */
    private static final CircleCrop sCropCircleTransformation = new CircleCrop();

    public static String getPeerDisplayName(ShortUserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        // The remark is shown unless it is empty, in which case the name is used.
        return TextUtils.isEmpty(userInfo.remark) ? userInfo.name : userInfo.remark;
    }

    public static ShortUserInfo getPeerInfo(String myUserId, ConvBean item) {
        if (TextUtils.isEmpty(myUserId)) {
            return null;
        }

        // item and its members list must be non-null, or this throws NullPointerException.
        if (item.members.isEmpty()) {
            return null;
        }

        for (ShortUserInfo userInfo : item.members) {
            if (!myUserId.equals(userInfo.ucid)) {
                return userInfo;
            }
        }

        // Every member matches the current user, as in a chat with oneself, so the first member is
        // returned.
        return item.members.get(0);
    }

    public static ShortUserInfo getPeerInfo(ConvBean item) {
        return getPeerInfo(getMyUserId(), item);
    }

    public static String getMyUserId() {
        return InitSdk.getMyInfo().userId;
    }

    /**
     * width and rId become the image's width and height in loadCircleImage.
     */
    public static void loadAvatar(Context context, String head, ImageView imageView, int width, int rId, boolean b) {
        int defaultDrawable = R.drawable.cl_chatui_img_default_avatar;
        if (TextUtils.isEmpty(head)) {
            imageView.setImageResource(defaultDrawable);
        } else {
            loadCircleImage(context, head, imageView, width, rId, defaultDrawable);
        }
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView, int w, int h, int holderRes) {
        CydetecImageLoader.loadTransformResizeDimen(context,
                url,
                sCropCircleTransformation,
                holderRes, holderRes,
                imageView, w, h);
    }
}
