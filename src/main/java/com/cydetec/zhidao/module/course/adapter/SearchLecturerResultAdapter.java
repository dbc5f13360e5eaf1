/*
 * Shows lecturer search results: avatar with frame, two-line intro, name, and a follow button. The
 * button is hidden for lecturers already followed and for the signed-in user's own entry.
 * Following and opening a profile both send a signed-out user to LoginActivity. A successful
 * follow marks the item as followed and redraws the list. setResultDatas only loads non-empty
 * lists while the result type is RESULT_COURSE.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.bean.course.SearchLectuerItemInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.view.FrameCircleImageView;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;

import java.util.List;

public class SearchLecturerResultAdapter extends CommonAdapter<SearchLectuerItemInfo> {

    /**
     * Returned from getViewTypeCount.
     */
    private final int TYPE_COUNT = 2;

    public static final String RESULT_COURSE = "course";

    /**
     * Starts as RESULT_COURSE and is checked by setResultDatas.
     */
    private String mResultType = RESULT_COURSE;

    public SearchLecturerResultAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get(context, convertView, parent,
                R.layout.layout_lecturer_item);
        initViews(holder, position);
        return holder.getConvertView();
    }

    private void initViews(ViewHolder holder, final int position) {
        final SearchLectuerItemInfo info = getItem(position);

        FrameCircleImageView lecturerIcon = holder.getView(R.id.lecturerIcon);
        lecturerIcon.setCircleImageUrl(info.getIconUrl());
        lecturerIcon.setFrameImageUrl(info.getAvatarFrame());

        TextView lecIntro = holder.getView(R.id.lecIntro);
        String intro = info.getIntroduction();
        SensitiveDataMonitor.monitor(intro);
        lecIntro.setText(intro);
        // Limits the intro to two lines and ends longer text with an ellipsis.
        lecIntro.setMaxLines(2);
        lecIntro.setEllipsize(TextUtils.TruncateAt.END);

        TextView lecName = holder.getView(R.id.lecturerName);
        String name = info.getName();
        SensitiveDataMonitor.monitor(name);
        lecName.setText(name);

        Button follow = holder.getView(R.id.follow);
        // When signed out the id is 0, so the self check only hides the button for a lecturer
        // whose user id is 0.
        long myUid = LoginManager.getInstance().getLoginInfo() != null ?
                LoginManager.getInstance().getLoginInfo().getUser().getId() : 0;
        if (info.getFollowed() || myUid == info.getUserId()) {
            follow.setVisibility(View.GONE);
        } else {
            // recycled rows may have hidden the button for a previous item
            follow.setVisibility(View.VISIBLE);
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked again at click time, because the row may have been bound
                    // before the user signed out.
                    if (LoginManager.getInstance().getLoginInfo() == null) {
                        context.startActivity(new Intent(context,
                                LoginActivity.class));
                        return;
                    }
                    LJApi.getInstance().followLecturer(info.getUserId(), new HttpResponse<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {

                            ToastUtils.toast("关注成功");

                            // Updates the item in place and rebinds, so this row takes the
                            // followed branch and hides the button.
                            info.setFollowed(true);
                            SearchLecturerResultAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(HttpCode httpCode) {
                            ToastUtils.toast("提交失败");
                        }
                    });
                }
            });
        }


        // Opening a lecturer's page needs login. Otherwise the user id is added to the community
        // person path on the M-station domain. For example, userId 42 gives the domain followed by
        // /react/community/person?userId=42, opened in the web route.
        holder.getConvertView().setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View v) {
                if (LoginManager.getInstance().getLoginInfo() == null) {
                    context.startActivity(new Intent(context,
                            LoginActivity.class));
                    return;
                }
                long lecturerId = info.getUserId();
                String path = "/react/community/person?userId=" + lecturerId;
                String targetUrl = EnvironmentConfig.getInstance().getMStationDomain() + path;
                Router.create("lianjiaatom://zhidao/web/index").with("openUrl", targetUrl).navigate(context);
            }
        });
    }

    /**
     * Only acts while mResultType equals RESULT_COURSE; the resultType argument is not read. A
     * null or empty list returns early, so even with clearOldData set, the existing rows stay.
     */
    public void setResultDatas(String resultType, List<SearchLectuerItemInfo> datas, boolean clearOldData) {
        if (mResultType.equals(RESULT_COURSE)) {
            if (datas == null || datas.isEmpty()) {
                return;
            }
            setDatas(datas, clearOldData);
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

}
