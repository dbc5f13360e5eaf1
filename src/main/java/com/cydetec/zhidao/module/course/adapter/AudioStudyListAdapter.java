/*
 * Renders each audio course section as an AudioExpandableView with a section header and lesson
 * rows built in code. getView restores the section's stored collapse/expand status, installs a
 * CreateViewListener that builds the header and the children, and then calls update. With only one
 * section in the adapter, the header is hidden and neither the top divider nor the intro is added.
 * Whether a lesson can be played, the audition labels and the playing highlight are all read from
 * the IAudioStudy given at construction. Taps on playable lessons go to the listener set through
 * setLessonClickListener.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.NoDoubleClickListener;
import com.cydetec.zhidao.bean.course.AudioLessonInfo;
import com.cydetec.zhidao.bean.course.AudioSectionInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.util.DensityUtil;
import com.cydetec.zhidao.module.course.interfaces.AudioLessonClickListener;
import com.cydetec.zhidao.module.course.interfaces.IAudioStudy;
import com.cydetec.zhidao.module.course.view.AudioExpandableView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioStudyListAdapter extends CommonAdapter<AudioSectionInfo> {

    /**
     * Maps a section id to the status last passed to the header callback. Sections not yet
     * recorded default to 1 (see getCollapseExpandStatus).
     */
    private Map<Integer, Integer> mCollapseExpandStatus = new HashMap<>();
    private AudioLessonClickListener mLessonClickListener;
    private IAudioStudy mAudioStudy;

    public AudioStudyListAdapter(Context mContext, IAudioStudy audioStudy) {
        super(mContext);
        this.mAudioStudy = audioStudy;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final AudioSectionInfo sectionInfo = getItem(position);
        ViewHolder holder = ViewHolder.get(context, view, parent, R.layout.layout_audio_study_list_item);
        AudioExpandableView expandableView = holder.getView(R.id.ali_container);
        // The status is applied before the creation listener is installed and before update is
        // called.
        expandableView.setStatus(getCollapseExpandStatus(sectionInfo.getId()));
        expandableView.setCreateViewListener(new AudioExpandableView.CreateViewListener() {
            @Override
            public void onCreateParentView(final FrameLayout viewGroup, int status) {
                // A single-section list hides the header entirely, so no status is recorded for it
                // here.
                if (getCount() > 1) {
                    final int padding20dp = DensityUtil.dip2px(context, 20);
                    final int padding15dp = DensityUtil.dip2px(context, 15);
                    viewGroup.setVisibility(View.VISIBLE);
                    // The container is cleared before the header layout is inflated into it, so
                    // only one header is present each time this callback runs.
                    viewGroup.removeAllViews();
                    LayoutInflater.from(context).inflate(R.layout.layout_audio_study_list_item_section, viewGroup);
                    View divider = viewGroup.findViewById(R.id.alis_divider);
                    View container = viewGroup.findViewById(R.id.alis_container);
                    // The first section gets no divider and a 20dp top padding; later sections
                    // show the divider and use 15dp instead.
                    if (position == 0) {
                        divider.setVisibility(View.GONE);
                        container.setPadding(padding20dp, padding20dp, padding20dp, padding15dp);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                        container.setPadding(padding20dp, padding15dp, padding20dp, padding15dp);
                    }
                    int count = sectionInfo.getVoiceArticleList() != null ? sectionInfo.getVoiceArticleList().size() : 0;
                    TextView titleView = viewGroup.findViewById(R.id.alis_title);
                    titleView.setText(sectionInfo.getTitle() + "（" + count + "讲" + "）");
                    ImageView arrow = viewGroup.findViewById(R.id.alis_arrow);
                    // Status 0 leaves the arrow unrotated, and any other value turns it 180
                    // degrees.
                    arrow.setRotation(status == 0 ? 0 : 180);
                    // Remember the section's collapse/expand status for later rebinds
                    mCollapseExpandStatus.put(sectionInfo.getId(), status);
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCreateChildrenView(LinearLayout viewGroup) {
                final int padding20dp = DensityUtil.dip2px(context, 20);
                final int padding15dp = DensityUtil.dip2px(context, 15);
                final int padding5dp = DensityUtil.dip2px(context, 5);
                viewGroup.removeAllViews();
                viewGroup.setBackgroundColor(context.getResources().getColor(R.color.white));
                // The intro appears only when the section has non-empty info and the adapter holds
                // more than one section.
                boolean hasIntro = !TextUtils.isEmpty(sectionInfo.getInfo()) && getCount() > 1;
                if (getCount() > 1) {
                    // 添加分隔线
                    viewGroup.addView(divider());
                }
                // 课程介绍
                if (hasIntro) {
                    TextView intro = new TextView(context);
                    intro.setText(sectionInfo.getInfo());
                    intro.setTextSize(14);
                    intro.setTextColor(context.getResources().getColor(R.color.grey_999999));
                    intro.setBackgroundColor(context.getResources().getColor(R.color.white));
                    intro.setPadding(padding20dp, padding20dp, padding20dp, 0);
                    viewGroup.addView(intro);
                }
                // Like the header count, this loop treats a null lesson list as empty.
                List<AudioLessonInfo> list = sectionInfo.getVoiceArticleList();
                for (int i = 0; list != null && i < list.size(); i++) {
                    final AudioLessonInfo lesson = list.get(i);
                    // 课程item
                    View item = LayoutInflater.from(context).inflate(R.layout.layout_audio_study_list_item_lesson, null);
                    viewGroup.addView(item);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
                    if (item.getLayoutParams() == null) {
                        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        item.setLayoutParams(lp);
                    }
                    // The first row gets a 5dp top margin and the last row a 5dp bottom margin.
                    // With a single lesson, the i == 0 branch wins, so only the top margin is set.
                    if (i == 0) {
                        lp.setMargins(0, padding5dp, 0, 0);
                    } else if (i == list.size() - 1) {
                        lp.setMargins(0, 0, 0, padding5dp);
                    } else {
                        lp.setMargins(0, 0, 0, 0);
                    }
                    // Dividers go between rows, indented 20dp from the left, with none after the
                    // last row.
                    if (i != list.size() - 1) {
                        // 添加分隔线
                        View dividerView = divider();
                        ((LinearLayout.LayoutParams) dividerView.getLayoutParams()).setMargins(padding20dp, 0, 0, 0);
                        viewGroup.addView(dividerView);
                    }

                    TextView titleView = item.findViewById(R.id.alil_title);
                    int redStart = -1;
                    int redEnd = -1;
                    StringBuilder title = new StringBuilder();
                    // In audition mode, an open lesson gets the "[试听] " prefix, and its 5
                    // characters (indices 0 to 5) are the range later coloured red.
                    if (canLessonAudition(lesson)) {
                        title.append("[试听] ");
                        redStart = 0;
                        redEnd = title.toString().length();
                    }
                    title.append(lesson.getTitle());
                    titleView.setText(title.toString());
                    // A playing lesson's whole title turns blue and keeps the plain text, so the
                    // red prefix span is applied only to lessons that are not playing.
                    if (isLessonPlaying(lesson.getId())) {
                        titleView.setTextColor(context.getResources().getColor(R.color.blue_0f88ee));
                    } else {
                        titleView.setTextColor(context.getResources().getColor(R.color.black_333333));
                        if (redStart != -1 && redEnd != -1) {
                            SpannableString spannableString = new SpannableString(title.toString());
                            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_e0683c)), redStart, redEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            titleView.setText(spannableString);
                        }
                    }
                    // A percent of 100 marks the lesson object itself as done, and this check runs
                    // on every bind.
                    if (lesson.getPercent() == 100) lesson.setDone(true);// 已看完
                    TextView infoView = item.findViewById(R.id.alil_info);
                    StringBuilder info = new StringBuilder();
                    // For example, 125 seconds, 40 learners and 30 percent give "2分05秒 | 40人加入学习 |
                    // 已学30%"; a done lesson ends with "已学完" instead.
                    info.append(timeFormat(lesson.getTime()));
                    info.append(" | ");
                    info.append(String.valueOf(lesson.getLearningCount()) + "人加入学习");
                    if (lesson.isDone()) {
                        info.append(" | ");
                        info.append("已学完");
                    } else if (lesson.getPercent() != 0) {
                        info.append(" | ");
                        info.append("已学" + String.valueOf(lesson.getPercent()) + "%");
                    }
                    infoView.setText(info.toString());
                    ImageView statusIcon = item.findViewById(R.id.alil_status_icon);
                    TextView statusText = item.findViewById(R.id.alil_status_text);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("播放");
                    // The play icon and text appear when the course is free or bought, or when the
                    // lesson's open value is nonzero. Otherwise the lock icon is shown and the
                    // "播放" text is hidden.
                    if (mAudioStudy.isCourseFree() || mAudioStudy.isCourseBuyOrNot() || lesson.getOpen() != 0) {
                        if (isLessonPlaying(lesson.getId())) {
                            statusText.setTextColor(context.getResources().getColor(R.color.blue_0f88ee));
                            statusIcon.setImageResource(R.mipmap.icon_intro_in_broadcast);
                        } else {
                            statusText.setTextColor(context.getResources().getColor(R.color.black_666666));
                            statusIcon.setImageResource(R.mipmap.icon_play_round_grey);
                        }
                    } else {
                        statusText.setVisibility(View.GONE);
                        statusIcon.setImageResource(R.mipmap.icon_locked);
                    }
                    View lastPlay = item.findViewById(R.id.alil_last_play);
                    // The last-played marker shows only when the course is free or bought and the
                    // lesson is flagged as last.
                    lastPlay.setVisibility(!canCourseAudition() && lesson.isLast() ? View.VISIBLE : View.GONE);
                    item.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // The section id, the lesson id and the lesson's audition flag are
                            // passed on only when the lesson is playable and a listener has been
                            // set; otherwise the tap does nothing.
                            boolean canPlay = mAudioStudy.isCourseFree() || mAudioStudy.isCourseBuyOrNot() || lesson.getOpen() == 1;
                            if (canPlay && mLessonClickListener != null) {
                                mLessonClickListener.onLessonClick(lesson.getSectionId(), lesson.getId(), canLessonAudition(lesson));
                            }
                        }
                    });
                }
            }
        });
        expandableView.update();
        return holder.getConvertView();
    }

    /**
     * Builds a 1dp grey line with full-width LinearLayout params; callers may change its margins
     * after creating it.
     */
    private View divider() {
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 1)));
        view.setBackgroundColor(context.getResources().getColor(R.color.grey_e5e5e5));
        return view;
    }

    /**
     * Values under 60 give plain seconds, such as "45秒". Larger values split into minutes and
     * zero-padded seconds: 60 gives "1分" and 125 gives "2分05秒".
     */
    private String timeFormat(int second) {
        DecimalFormat df = new DecimalFormat("00");
        if (second < 60) {
            return second + "秒";
        } else {
            int minute = second / 60;
            minute = Math.max(0, minute);
            second = second % 60;
            second = Math.max(0, second);
            if (second == 0) {
                return minute + "分";
            } else {
                return minute + "分" + df.format(second) + "秒";
            }
        }
    }

    private boolean isLessonPlaying(int lessonId) {
        return mAudioStudy.getPlayLessonId() == lessonId;
    }

    private boolean canLessonAudition(AudioLessonInfo lesson) {
        return canCourseAudition() && lesson.getOpen() == 1;
    }

    /**
     * Audition mode means the course is neither free nor bought, so only open lessons can be
     * sampled.
     */
    private boolean canCourseAudition() {
        return !(mAudioStudy.isCourseFree() || mAudioStudy.isCourseBuyOrNot());
    }

    /**
     * An unrecorded section starts with status 1, which shows the arrow rotated 180 degrees.
     */
    private int getCollapseExpandStatus(int sectionId) {
        if (mCollapseExpandStatus.containsKey(sectionId)) {
            return mCollapseExpandStatus.get(sectionId);
        }
        return 1;
    }

    public void setLessonClickListener(AudioLessonClickListener mLessonClickListener) {
        this.mLessonClickListener = mLessonClickListener;
    }

    /**
     * After a reset, every section falls back to the default status 1 on its next bind.
     */
    public void resetCollapseExpandStatus() {
        mCollapseExpandStatus.clear();
    }
}
