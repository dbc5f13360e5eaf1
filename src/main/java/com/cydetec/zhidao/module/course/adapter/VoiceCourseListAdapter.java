/*
 * Binds voice course rows onto the same item layout the video adapter uses, filling only the
 * cover, the title and the title's read-state colour. A tap opens the course's web detail page
 * through the router's web link. The page address is built from the configured mobile-site domain
 * and the course id. A long press can unfavourite the course as the video list does, and mType,
 * fixed at construction, only decides whether that press is handled.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.user.VideoCourseListItemInfo;
import com.cydetec.zhidao.bean.user.VoiceCourseInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.module.course.activity.CourseListActivity;
import app.syvinex.BitFlags;
import app.syvinex.CourseFavouriteManager;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.net.HttpCode;

public class VoiceCourseListAdapter extends CommonAdapter<VoiceCourseInfo> {

    /**
     * List code set by the two-argument constructor; only the isFlag20 check in the long-press
     * handler reads it.
     */
    private int mType;

    public VoiceCourseListAdapter(Context context) {
        super(context);
    }

    public VoiceCourseListAdapter(Context context, int type) {
        super(context);
        this.mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VoiceCourseInfo item = getItem(position);
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.layout_video_course_list_item);
        initViews(viewHolder, item);
        return viewHolder.getConvertView();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    private void initViews(final ViewHolder viewHolder, final VoiceCourseInfo itemInfo) {
        ImageView coverView = viewHolder.getView(R.id.vcli_cover);
        // A null cover URL becomes an empty string before the path rule is applied; the
        // placeholder fills both image slots of the load call.
        String imgUrl = TextUtils.isEmpty(itemInfo.getCoverUrl()) ? "" : itemInfo.getCoverUrl();
        imgUrl = ZDImagePathRuleCreator.getInstance().classOnline(ImagePathType.MIDDLE, imgUrl);
        ImageUtil.loadCenterCrop(context, imgUrl, R.drawable.icon_placeholder,
            R.drawable.icon_placeholder, coverView);

        // 标题
        TextView titleView = viewHolder.getView(R.id.vcli_title);
        titleView.setText(itemInfo.getCourseTitle());

        // Read state is looked up in the base adapter by course id, not by any other id on the
        // item.
        titleView.setTextColor(isReaded(itemInfo.getCourseId()) ? context.getResources().getColor(R.color.grey_dddddd)
            : context.getResources().getColor(R.color.black_222222));

        // 播放状态
        TextView playStatusView = viewHolder.getView(R.id.vcli_play_status);

        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is the mobile-site domain plus a fixed detail path ending in id=, so
                // appending the course id gives the full URL passed as openUrl. The router
                // navigates with the row view's own context.
                String url = EnvironmentConfig.getInstance().getMStationDomain() + "/wechat/course/detail/?id=";
                Router.create("lianjialink://zhidao/web/index").with("openUrl", (url + itemInfo.getCourseId()))
                    .navigate(viewHolder.getConvertView().getContext());
            }
        });

        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same as the video list: confirm unfavouriting by course id, then post an update
                // event and show a toast on success, ignoring errors. The press is consumed only
                // for isFlag20 list codes.
                if (BitFlags.isFlag20(mType)) {
                    // 收藏
                    int recordId = itemInfo.getCourseId();
                    CourseFavouriteManager.getInstance().confirmUnfavourite(
                        VoiceCourseListAdapter.this.context, recordId, 1,
                        new CourseFavouriteManager.FavouriteCallback() {
                            @Override
                            public void onSuccess() {
                                CourseListActivity.postUpdateEvent();
                                ToastUtils.toast("已删除");
                            }

                            @Override
                            public void onError(HttpCode code) {}
                        });
                    return true;
                }
                return false;
            }
        });
    }

    private boolean isCourseInvalid(VideoCourseListItemInfo itemInfo) {
        return itemInfo.getProgress() == 3;
    }

}
