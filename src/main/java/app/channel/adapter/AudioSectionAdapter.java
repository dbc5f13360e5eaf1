/*
 * Builds the lesson list of an audio course with one row per section, each row an
 * AudioExpandableView whose header and lesson rows are created in callbacks that getView installs.
 * Locking comes from the shared ChannelPageState: when it is not isEmpty2, has no next page and is
 * not refreshing, lessons with open == 0 show a lock icon and ignore taps, and lessons with open
 * == 1 get a red "[试听] " prefix. statusMap remembers each section's status by section id so a
 * rebound row keeps it, until clearStatus empties the map. Tapping a playable lesson reports its
 * section id, lesson id and trial flag to the ChannelPageChangeListener.
 */
package app.channel.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.channel.presenter.ChannelPageChangeListener;
import app.channel.presenter.ChannelPageState;
import app.ui.DebouncedClickListener;
import app.ui.dialog.StudyLengthDialog;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.AudioLessonInfo;
import com.cydetec.zhidao.bean.course.AudioSectionInfo;
import com.cydetec.zhidao.module.course.view.AudioExpandableView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioSectionAdapter extends BaseListAdapter<AudioSectionInfo> {
    /**
     * Optional; while it is null, lesson taps do nothing.
     */
    private ChannelPageChangeListener listener;
    /**
     * Filled by onCreateHeader with the status that AudioExpandableView passes in; sections
     * without an entry get 1 from getStatus.
     */
    private Map<Integer, Integer> statusMap = new HashMap<>();
    private ChannelPageState stateProvider;

    public AudioSectionAdapter(Context context, ChannelPageState state) {
        super(context);
        this.stateProvider = state;
    }

    private boolean isLocked() {
        // All three conditions must hold. isTrialLesson, the lock icon and the last-played marker
        // all depend on this, and the click handler tests its exact negation.
        return !stateProvider.isEmpty2()
                && !stateProvider.hasNextPage() && !stateProvider.isRefreshing();
    }

    /**
     * Requires both the locked state and open == 1, so while the page is not locked no lesson is
     * labelled as a trial.
     */
    private boolean isTrialLesson(AudioLessonInfo info) {
        return isLocked() && info.getOpen() == 1;
    }

    private View createDivider() {
        View divider = new View(context);
        // The divider is given LinearLayout.LayoutParams, which the lesson loop casts back to set
        // a left margin.
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil2.dp2px(1)));
        divider.setBackgroundColor(context.getResources().getColor(R.color.grey_e5e5e5));
        return divider;
    }

    /**
     * 取得小节状态编码
     * 默认为1
     */
    private int getStatus(int sectionId) {
        // containsKey is checked first because unboxing the result of get() for a missing key
        // would throw a NullPointerException.
        if (statusMap.containsKey(sectionId)) {
            return statusMap.get(sectionId);
        }
        return 1;
    }

    private boolean isCurrent(int courseId) {
        // A lesson counts as current when its id equals stateProvider.getPageCount(); callers pass
        // lesson ids here.
        return stateProvider.getPageCount() == courseId;
    }

    private String formatDuration(int seconds) {
        DecimalFormat decimal = new DecimalFormat("00");

        // Under one minute the raw count is used, so 45 gives "45秒"; a negative value also takes
        // this branch.
        if (seconds < 60) {
            return seconds + "秒";
        }

        // For 125 seconds, minute is 2 and second is 5, giving "2分05秒" because the seconds are
        // padded to two digits; 120 gives "2分".
        int minute = Math.max(0, seconds / 60);
        int second = Math.max(0, seconds % 60);

        if (second == 0) {
            return minute + "分";
        } else {
            return minute + "分" + decimal.format(second) + "秒";
        }

    }

    /**
     * After this, every section falls back to status 1 on its next bind.
     */
    public void clearStatus() {
        statusMap.clear();
    }

    public void setListener(ChannelPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AudioSectionInfo item = getItem(position);
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_audio_study_list_item);

        final AudioExpandableView item_container = holder.findView(R.id.ali_container);
        item_container.setStatus(getStatus(item.getId()));
        item_container.setCreateViewListener(new AudioExpandableView.OnCreateViewListener() {

            @Override
            public void onCreateHeader(FrameLayout container, int status) {

                // With a single section the header is hidden, so that section's lessons appear
                // without a title bar.
                if (getCount() > 1) {
                    int px_20 = ScreenUtil2.dp2px(20);
                    int px_15 = ScreenUtil2.dp2px(15);
                    container.setVisibility(View.VISIBLE);
                    LayoutInflater.from(context).inflate(R.layout.layout_audio_study_list_item_section, container);

                    View divider = container.findViewById(R.id.alis_divider);
                    View section_ct = container.findViewById(R.id.alis_container);
                    // Only the first row omits the top divider, and it gets 20dp of top padding
                    // instead of 15dp.
                    if (position != 0) {
                        divider.setVisibility(View.VISIBLE);
                        section_ct.setPadding(px_20, px_15, px_20, px_15);
                    } else {
                        divider.setVisibility(View.GONE);
                        section_ct.setPadding(px_20, px_20, px_20, px_15);
                    }

                    // A null lesson list counts as 0, so a section with 8 lessons is titled with
                    // "（8讲）" appended.
                    int articleCount = item.getVoiceArticleList() == null ? 0 : item.getVoiceArticleList().size();
                    ((TextView) container.findViewById(R.id.alis_title)).setText(item.getTitle() + "（" + articleCount + "讲" + "）");

                    ImageView arrowIV = container.findViewById(R.id.alis_arrow);
                    // Status 0 leaves the arrow unrotated; any other status turns it 180 degrees.
                    float rotation = 0 == status ? 0f : 180f;
                    arrowIV.setRotation(rotation);
                    // Saving the status here lets getStatus restore it when this row is bound
                    // again.
                    statusMap.put(item.getId(), status);
                } else {
                    container.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCreateContent(LinearLayout container) {
                int px_20 = ScreenUtil2.dp2px(20);
                int px_15 = ScreenUtil2.dp2px(15);
                int px_5 = ScreenUtil2.dp2px(5);
                // Cleared first so that rebuilding the content does not stack a second copy of the
                // lesson rows.
                container.removeAllViews();
                container.setBackgroundColor(context.getResources().getColor(R.color.white));
                // The description is shown only when it is non-empty and there is more than one
                // section, the same count condition that shows the header.
                boolean showInfo = !TextUtils.isEmpty(item.getInfo()) && getCount() > 1;

                if (getCount() > 1) {
                    container.addView(createDivider());
                }

                if (showInfo) {
                    TextView tv = new TextView(context);
                    tv.setText(item.getInfo());
                    tv.setTextSize(14);
                    tv.setTextColor(context.getResources().getColor(R.color.grey_999999));
                    tv.setBackgroundColor(context.getResources().getColor(R.color.white));
                    tv.setPadding(px_20, px_20, px_20, 0);
                    container.addView(tv);
                }

                List<AudioLessonInfo> lessonList = item.getVoiceArticleList();
                // 小节可能没有课程列表
                if (lessonList == null) {
                    return;
                }
                for (int i = 0; i < lessonList.size(); i++) {

                    final AudioLessonInfo lessonItem = lessonList.get(i);

                    // Inflated with a null parent, so the root's layout params from XML are not
                    // applied. addView then supplies the container's defaults, and the null check
                    // below builds MATCH_PARENT by WRAP_CONTENT params if none exist.
                    View view = LayoutInflater.from(context).inflate(R.layout.layout_audio_study_list_item_lesson, null);
                    container.addView(view);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    if (view.getLayoutParams() == null) {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        view.setLayoutParams(lp);
                    }

                    // The first lesson gets a 5dp top margin and the last a 5dp bottom margin;
                    // with a single lesson only the top margin is set, because the first branch
                    // wins.
                    if (i == 0) {
                        lp.setMargins(0, px_5, 0, 0);
                    } else if (i == lessonList.size() - 1) {
                        lp.setMargins(0, 0, 0, px_5);
                    } else {
                        lp.setMargins(0, 0, 0, 0);
                    }

                    // Dividers go between lessons only, never after the last one, and are indented
                    // 20dp from the left.
                    if (i != lessonList.size() - 1) {
                        View divider = createDivider();

                        LinearLayout.LayoutParams lpd = (LinearLayout.LayoutParams) divider.getLayoutParams();
                        lpd.setMargins(px_20, 0, 0, 0);
                        container.addView(divider);
                    }

                    TextView titleView = view.findViewById(R.id.alil_title);

                    int redStart = -1;
                    int redEnd = -1;
                    StringBuilder lbl = new StringBuilder();

                    // The prefix "[试听] " is 5 characters long, so the red span covers indices 0 to
                    // 5 of the label.
                    if (isTrialLesson(lessonItem)) {
                        lbl.append("[试听] ");
                        redStart = 0;
                        redEnd = lbl.toString().length();
                    }
                    lbl.append(lessonItem.getTitle());
                    titleView.setText(lbl.toString());

                    // The current lesson is drawn blue and skips the red span, so its trial prefix
                    // is blue too.
                    if (isCurrent(lessonItem.getId())) {
                        titleView.setTextColor(context.getResources().getColor(R.color.blue_0f88ee));
                    } else {
                        titleView.setTextColor(context.getResources().getColor(R.color.black_333333));

                        if (redStart != -1 && redEnd != -1) {
                            SpannableString ss = new SpannableString(lbl.toString());
                            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_e0683c))
                                    , redStart, redEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            titleView.setText(ss);
                        }
                    }

                    // This changes the lesson model itself, so a lesson that reaches 100 percent
                    // stays done on every later bind.
                    if (lessonItem.getPercent() == 100) {
                        lessonItem.setDone(true);
                    }

                    TextView total_time = view.findViewById(R.id.alil_total_time);
                    total_time.setText(formatDuration(lessonItem.getTime()));

                    TextView study_percent = view.findViewById(R.id.alil_study_percent);
                    study_percent.setVisibility(View.VISIBLE);

                    // Done lessons show "已学完", a nonzero percent shows text such as " | 已学40% ",
                    // and 0 hides the field.
                    if (lessonItem.isDone()) {
                        study_percent.setText(" | 已学完 ");
                    } else if (lessonItem.getPercent() != 0) {
                        study_percent.setText(" | 已学" + lessonItem.getPercent() + "% ");
                    } else {
                        study_percent.setVisibility(View.GONE);
                    }

                    study_percent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StudyLengthDialog dialog = new StudyLengthDialog(context, context.getResources().getString(R.string.study_time_info));
                            dialog.show();
                        }
                    });
                    TextView study_num = view.findViewById(R.id.alil_study_num);
                    study_num.setText(" | " + lessonItem.getLearningCount() + "人加入学习");

                    ImageView status_icon = view.findViewById(R.id.alil_status_icon);
                    TextView status_text = view.findViewById(R.id.alil_status_text);
                    status_text.setVisibility(View.VISIBLE);
                    status_text.setText("播放");

                    // The same test as isLocked() combined with open == 0: a locked lesson loses
                    // the "播放" text and shows the lock icon.
                    if (!stateProvider.isEmpty2()
                            && !stateProvider.hasNextPage()
                            && !stateProvider.isRefreshing() && lessonItem.getOpen() == 0) {
                        status_text.setVisibility(View.GONE);
                        status_icon.setImageResource(R.mipmap.icon_locked);
                    } else {
                        if (isCurrent(lessonItem.getId())) {
                            status_text.setTextColor(context.getResources().getColor(R.color.blue_0f88ee));
                            status_icon.setImageResource(R.mipmap.icon_intro_in_broadcast);
                        } else {
                            status_text.setTextColor(context.getResources().getColor(R.color.black_666666));
                            status_icon.setImageResource(R.mipmap.icon_play_round_grey);
                        }
                    }

                    View last_play = view.findViewById(R.id.alil_last_play);
                    // Hidden whenever the page is locked; otherwise shown only for the lesson
                    // flagged isLast.
                    last_play.setVisibility(isLocked() ? View.GONE : (lessonItem.isLast() ? View.VISIBLE : View.GONE));

                    view.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onValidClick(View v) {
                            // This equals !isLocked() || open == 1, so every lesson plays when the
                            // page is unlocked and only open lessons play when it is locked; a tap
                            // on a locked lesson is ignored without feedback.
                            boolean isPlayable = stateProvider.hasNextPage() || stateProvider.isRefreshing()
                                    || stateProvider.isEmpty2() || lessonItem.getOpen() == 1;

                            if (isPlayable) {
                                if (listener != null) {
                                    listener.onItemSelected(lessonItem.getSectionId(), lessonItem.getId(), isTrialLesson(lessonItem));
                                }
                            }
                        }
                    });
                }

            }

        });

        // Called last, after this row's status and callbacks are set; the callbacks capture the
        // item and position of this getView call.
        item_container.rebuild();

        return holder.getRootView();
    }

}
