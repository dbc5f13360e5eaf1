/*
 * Lists course pictures at full screen width with a 16:9 height. Each picture URL is built from a
 * base chosen by build type, the picture path and a size suffix. Rows load the small-suffix image,
 * and a tap opens a preview dialog with the large-suffix image.
 */
package app.channel.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;
import app.image.url.ImagePreviewFragment;
import app.net.ApiConfig;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;

import app.image2.ImageLoader2;

public class CoursePicAdapter extends BaseListAdapter<CourseDetailInfo.PicInfo> {
    private FragmentActivity fragmentActivity;
    /**
     * The online build uses one image host and every other build uses a test host.
     */
    private String picBaseUrl = ApiConfig.getInstance().isOnlineBuild() ?
            "http://img.cdn.example/confucius-image/" : "http://test-image.media.example/confucius-image/";

    public CoursePicAdapter(FragmentActivity context) {
        super(context);
        this.fragmentActivity = context;
    }

    private void bindPic(int position, ViewHolder holder) {
        final CourseDetailInfo.PicInfo pic = getItem(position);
        ImageView imageView = holder.findView(R.id.pic_img);
        final String originUrl = buildPicUrl(pic.getOriginalUrl(), pic.getSmallSuffix());
        final int width = ScreenUtil2.getScreenWidth();
        imageView.getLayoutParams().width = width;
        // 16:9 picture
        imageView.getLayoutParams().height = (int) (width * 0.5625f);
        ImageLoader2.loadImage(context, originUrl, R.drawable.icon_placeholder_large, R.drawable.icon_placeholder_large, imageView);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview uses the same path as the row but with the large suffix.
                String url = buildPicUrl(pic.getOriginalUrl(), pic.getLargeSuffix());
                String tag = ImagePreviewFragment.class.getSimpleName();
                Bundle args = new Bundle();
                args.putString("url", url);
                // Passes a download flag of false to the preview.
                args.putBoolean("download", false);
                ImagePreviewFragment fragment = new ImagePreviewFragment();
                fragment.setArguments(args);
                fragment.show(fragmentActivity.getSupportFragmentManager(), tag);
            }
        });
    }

    private String buildPicUrl(String url, String suffix) {
        return picBaseUrl + url + suffix;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_course_pic_list_item);
        bindPic(position, holder);
        return holder.getRootView();
    }
}
