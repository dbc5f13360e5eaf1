/*
 * Shows course pictures at full screen width with a 16:9 height. A tap opens the picture in a
 * preview dialog. Each image address joins a fixed prefix, the picture's original path and a size
 * suffix: the small suffix for the list row and the large suffix for the preview. The activity is
 * kept so that its support fragment manager can host the dialog.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.image.ImagePreviewFragment;
import com.cydetec.zhidao.common.util.DeviceUtil;

public class CoursePicListAdapter extends CommonAdapter<CourseDetailInfo.PicInfo> {

    /**
     * url() adds this prefix with no separator of its own, so the path and suffix are appended
     * exactly as given.
     */
    private String HOST = "http://img.cdn.example/confucius-image/";
    private FragmentActivity mActivity;

    public CoursePicListAdapter(FragmentActivity activity) {
        super(activity);
        this.mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_course_pic_list_item);
        initViews(position, holder);
        return holder.getConvertView();
    }

    private void initViews(int position, ViewHolder holder) {
        final CourseDetailInfo.PicInfo info = getItem(position);
        ImageView picView = holder.getView(R.id.pic_img);
        String imageUrl = url(info.getOriginalUrl(), info.getSmallSuffix());
        int screenWidth = DeviceUtil.getScreenWidth(context);
        // Row size is set before the load starts. For example, a 1080 px wide screen gives a
        // height of 1080 × 0.5625 = 607.5, which the int cast truncates to 607.
        picView.getLayoutParams().width = screenWidth;
        picView.getLayoutParams().height = (int) (screenWidth * 0.5625f);
        ImageUtil.load(context, imageUrl, R.drawable.icon_placeholder_large, R.drawable.icon_placeholder_large, picView);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The large variant is built only on tap, so the list never fetches the bigger
                // image.
                String formedImageUrl = url(info.getOriginalUrl(), info.getLargeSuffix());
                // TO IMAGE VIEWER
                String simpleName = ImagePreviewFragment.class.getSimpleName();
                // The preview receives the address under the key "url" and false under the key
                // "download".
                Bundle args = new Bundle();
                args.putString("url", formedImageUrl);
                args.putBoolean("download", false);
                ImagePreviewFragment browser = new ImagePreviewFragment();
                browser.setArguments(args);
                // The class's simple name serves as the fragment tag.
                browser.show(mActivity.getSupportFragmentManager(), simpleName);
            }
        });
    }

    private String url(String originalUrl, String suffix) {
        return HOST + originalUrl + suffix;
    }

}
