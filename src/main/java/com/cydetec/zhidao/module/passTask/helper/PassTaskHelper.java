/*
 * Static helpers that turn pass-task data into display text and picker data. They format dates and
 * time ranges from epoch milliseconds with year-aware patterns, join building or examiner names,
 * color a label-value pair in a TextView, and open the live room through the router. The
 * date-session helpers work as a set: filterDateSessions prunes null dates and null or empty slot
 * lists in place. After that, getStringListFromDateSessions, getStringListArrayFromDateSessions
 * and getPositionArrFromDateSessions all index the same dates and slots, so a two-level picker can
 * be filled and preselected from them. Null strings pass through adjustNull so built text shows
 * nothing instead of the word "null" that Java string concatenation would produce.
 */
package com.cydetec.zhidao.module.passTask.helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.passTask.DateSession;
import com.cydetec.zhidao.bean.passTask.PassTaskBuilding;
import com.cydetec.zhidao.bean.passTask.StudentTaskInfo;
import com.cydetec.zhidao.bean.passTask.TimeSession;
import com.cydetec.zhidao.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description 通关任务工具类
 */
public class PassTaskHelper {

    /**
     * 跳转到直播间
     */
    public static void startLiveRoom(Context context, int roomId, int requestCode) {
        // Passes roomId and the caller's requestCode along with the live-room route before
        // navigating from the given context.
        Router.create("zhidao://zhidaovip.com/clearance/live")
                .with("roomId", roomId)
                .requestCode(requestCode)
                .navigate(context);
    }

    /**
     * 填充左右内容（左边颜色浅，右边颜色深）
     *
     * @param context    上下文
     * @param tvText     UI控件
     * @param leftText   左边文字
     * @param rightText  右边文字
     */
    public static void fillContent(Context context, TextView tvText, String leftText, String rightText) {
        // Nothing is set when the label is empty, so the TextView keeps its previous text; a null
        // value, by contrast, is still shown as an empty right side.
        if (context == null || tvText == null || TextUtils.isEmpty(leftText)) {
            return;
        }
        rightText = adjustNull(rightText);
        // The full-width colon belongs to the left part, so it takes the lighter color; for left
        // "楼盘" and right "大悦城" the content is "楼盘：大悦城", the first span covers 0 to 3 and the
        // second 3 to 6.
        String originContent = leftText + "：";
        String content = originContent + rightText;
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.black_999999));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.black_222222));
        SpannableString spannableString = new SpannableString(content);
        // EXCLUSIVE_EXCLUSIVE keeps each span from growing over text later inserted at its edges.
        spannableString.setSpan(colorSpan1, 0, originContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan2, originContent.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The finished string is handed to SensitiveDataMonitor before it is shown, the same step
        // the adapters here take before each setText.
        SensitiveDataMonitor.monitor(spannableString);
        tvText.setText(spannableString);
    }

    /**
     * 构建日期和时间（10月12日 11:30-12:30）
     *
     * @param startTime 开始时间（同时用作日期）
     * @param endTime   结束时间
     * @return 日期和时间
     */
    public static String buildDateAndTime(long startTime, long endTime) {
        String dateStr;
        // The year is dropped only when startTime falls in the current year as given by the system
        // time; endTime contributes only its clock time, so a range crossing midnight shows just
        // the start day, e.g. a start this year on 12 Oct 11:30 and end 12:30 gives "10月12日
        // 11:30-12:30".
        if (com.cydetec.common.utils.base.DateUtil.isSameYear(TimeUtils.getSystemTime(null), startTime)) {
            dateStr = TimeUtils.milliseconds2String(startTime, "MM月dd日");
        } else {
            dateStr = TimeUtils.milliseconds2String(startTime, "yyyy年MM月dd日");
        }
        return dateStr + " " + TimeUtils.milliseconds2String(startTime, "HH:mm") + "-" + TimeUtils.milliseconds2String(endTime, "HH:mm");
    }

    /**
     * 构建日期和时间（10月12日 11:30-12:30）
     *
     * @param dateSession 时间段
     * @return 日期和时间
     */
    public static String buildDateAndTime(DateSession dateSession) {
        // Only the first time slot is used; a null session, a null or empty slot list, or a null
        // first slot gives an empty string.
        if (dateSession == null || CollectionUtil.isEmpty(dateSession.times) || dateSession.times.get(0) == null) {
            return "";
        }
        // Delegates to the overload that takes the date in milliseconds and the slot's begin and
        // end as ready-made strings.
        return buildDateAndTime(dateSession.openDate,
                dateSession.times.get(0).getBeginTime(), dateSession.times.get(0).getEndTime());
    }

    /**
     * 构建日期和时间（10月12日 11:30-12:30）
     *
     * @param date      日期
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 日期和时间
     */
    public static String buildDateAndTime(long date, String startTime, String endTime) {
        String dateStr;
        // Same year rule as the millisecond overload, but the times are inserted as given with
        // null shown as empty, so a date this year with "11:30" and null gives "10月12日 11:30-".
        if (com.cydetec.common.utils.base.DateUtil.isSameYear(TimeUtils.getSystemTime(null), date)) {
            dateStr = TimeUtils.milliseconds2String(date, "MM月dd日");
        } else {
            dateStr = TimeUtils.milliseconds2String(date, "yyyy年MM月dd日");
        }
        return dateStr + " " + adjustNull(startTime) + "-" + adjustNull(endTime);
    }

    /**
     * 构建时间（11:30-12:30）
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 时间
     */
    public static String buildTime(long startTime, long endTime) {
        // Only the clock part of each instant is formatted, so day and year never appear even when
        // the two times fall on different days.
        return TimeUtils.milliseconds2String(startTime, "HH:mm") + "-" + TimeUtils.milliseconds2String(endTime, "HH:mm");
    }

    /**
     * 构建日期（10月12日-10月13日）
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @return 日期
     */
    public static String buildDate(long startDate, long endDate) {
        String pattern1;
        String pattern2;
        // Three cases: both dates in the current year print "MM月dd日-MM月dd日"; both in one other
        // year print the year only on the start; different years print it on both. Checking just
        // startDate against now is enough inside this branch because both share a year.
        if (com.cydetec.common.utils.base.DateUtil.isSameYear(startDate, endDate)) {
            if (com.cydetec.common.utils.base.DateUtil.isSameYear(startDate, TimeUtils.getSystemTime(null))) {
                pattern1 = pattern2 = "MM月dd日";
            } else {
                pattern1 = "yyyy年MM月dd日";
                pattern2 = "MM月dd日";
            }
        } else {
            pattern1 = pattern2 = "yyyy年MM月dd日";
        }
        return TimeUtils.milliseconds2String(startDate, pattern1) + "-" + TimeUtils.milliseconds2String(endDate, pattern2);
    }

    /**
     * 将楼盘集合转为字符串（大悦城、SOHO中国）
     *
     * @param buildings      楼盘集合
     * @param maxBuildingNum 最大楼盘数量
     * @return 楼盘（大悦城、SOHO中国）
     */
    public static String buildBuilding(List<PassTaskBuilding> buildings, int maxBuildingNum) {
        // A null or empty list gives an empty string.
        if (CollectionUtil.isEmpty(buildings)) {
            return "";
        }
        // A limit below 1 is raised to 1, so at least one name is kept whenever a valid one
        // exists.
        if (maxBuildingNum < 1) {
            maxBuildingNum = 1;
        }
        StringBuilder sb = new StringBuilder();
        for (PassTaskBuilding building : buildings) {
            // Null buildings and empty names are skipped and do not use up the limit.
            if (building == null || TextUtils.isEmpty(building.resblockName)) {
                continue;
            }
            String name = building.resblockName;
            // The separator 、 goes only between names, never before the first.
            if (sb.length() == 0) {
                sb.append(name);
            } else {
                sb.append("、");
                sb.append(name);
            }
            // The counter drops only after a name is appended, so with a limit of 2 and names A,
            // null, B, C the result is "A、B".
            maxBuildingNum--;
            if (maxBuildingNum <= 0) {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * 构建学员
     *
     * @param studentName   学员姓名
     * @param studentIdCard 学员身份证号码
     * @return 学员
     */
    public static String buildStudent(String studentName, String studentIdCard) {
        // Null parts become empty, so a null id card gives the name followed by "()".
        return adjustNull(studentName) + "(" + adjustNull(studentIdCard) + ")";
    }

    /**
     * 根据楼盘列表获取名称列表
     */
    public static List<String> getStringListFromBuildings(List<PassTaskBuilding> buildings) {
        // Null input gives null rather than an empty list, so callers must handle both.
        if (buildings == null) {
            return null;
        }
        List<String> stringList = new ArrayList<>();
        for (PassTaskBuilding building : buildings) {
            // A null building maps to "" instead of being dropped, so positions in the result
            // match the input; a building with a null name adds null.
            if (building == null) {
                stringList.add("");
                continue;
            }
            stringList.add(building.resblockName);
        }
        return stringList;
    }

    /**
     * 根据考官列表获取名称列表
     */
    public static List<String> getStringListFromExaminers(List<StudentTaskInfo.Examiner> examiners) {
        if (examiners == null) {
            return null;
        }
        List<String> stringList = new ArrayList<>();
        for (StudentTaskInfo.Examiner examiner : examiners) {
            // As with buildings, null examiners become "" so indices stay aligned with the input
            // list.
            if (examiner == null) {
                stringList.add("");
                continue;
            }
            stringList.add(examiner.userName);
        }
        return stringList;
    }

    /**
     * 根据考官ID，获取考官列表中下标
     */
    public static int getPositionFromExaminers(List<StudentTaskInfo.Examiner> examiners, StudentTaskInfo.Examiner examiner) {
        // Returns 0 both for a match at the first position and for a miss or empty input, so a
        // caller cannot tell these apart.
        if (CollectionUtil.isEmpty(examiners) || examiner == null) {
            return 0;
        }
        for (StudentTaskInfo.Examiner temp : examiners) {
            // Matching is by id, not identity; indexOf then locates the matched element, which is
            // the first element equal to it under its equals.
            if (temp != null && examiner.id == temp.id) {
                return examiners.indexOf(temp);
            }
        }
        return 0;
    }

    /**
     * 根据时间块集合，获取日期列表
     */
    public static List<String> getStringListFromDateSessions(List<DateSession> dateSessions) {
        if (dateSessions == null) {
            return null;
        }
        List<String> stringList = new ArrayList<>();
        for (DateSession dateSession : dateSessions) {
            // Null dates are skipped, so indices line up with the input only when it has no nulls,
            // as after filterDateSessions; only month and day are shown, never the year.
            if (dateSession == null) {
                continue;
            }
            stringList.add(TimeUtils.milliseconds2String(dateSession.openDate, "MM月dd日"));
        }
        return stringList;
    }

    /**
     * 根据时间段集合，获取时间列表
     */
    public static List<String> getStringListFromTimeSessions(List<TimeSession> timeSessions) {
        if (timeSessions == null) {
            return null;
        }
        List<String> stringList = new ArrayList<>();
        for (TimeSession timeSession : timeSessions) {
            if (timeSession == null) {
                continue;
            }
            // Begin and end strings are joined as given, e.g. "11:30" and "12:30" give
            // "11:30-12:30".
            stringList.add(timeSession.getBeginTime() + "-" + timeSession.getEndTime());
        }
        return stringList;
    }

    /**
     * 根据时间块集合，获取时间集合数组
     */
    public static List<String>[] getStringListArrayFromDateSessions(List<DateSession> dateSessions) {
        if (dateSessions == null) {
            return null;
        }
        List<List<String>> list = new ArrayList<>();
        for (DateSession dateSession : dateSessions) {
            // Null dates and dates with no slots are skipped, giving one entry per date that has
            // slots; after filterDateSessions that is every date, matching
            // getStringListFromDateSessions index for index.
            if (dateSession == null) {
                continue;
            }
            if (CollectionUtil.isNotEmpty(dateSession.times)) {
                list.add(getStringListFromTimeSessions(dateSession.times));
            }
        }
        // The array is built as a raw ArrayList array because Java cannot create a generic array
        // directly; its length equals the number of kept dates.
        return list.toArray(new ArrayList[list.size()]);
    }

    /**
     * 根据日期id和时间段id，获取选中位置数组（日期位置，时间位置）
     */
    public static int[] getPositionArrFromDateSessions(List<DateSession> dateSessions,
                                                       DateSession selectedDateSession,
                                                       TimeSession selectedTimeSession) {
        // The default {0, 0} selects the first date and first slot when the selection is missing
        // or not found.
        int[] result = new int[]{0, 0};
        if (CollectionUtil.isEmpty(dateSessions) || selectedDateSession == null || selectedTimeSession == null) {
            return result;
        }
        for (int i = 0; i < dateSessions.size(); i++) {
            DateSession dateSession = dateSessions.get(i);
            // Dates are compared by id; the returned date index counts null entries, so it matches
            // picker data only when the list holds no nulls.
            if (dateSession == null || dateSession.id != selectedDateSession.id) {
                continue;
            }
            // A matching date with no slots leaves the result at {0, 0}.
            if (CollectionUtil.isEmpty(dateSession.times)) {
                return result;
            }
            for (int j = 0; j < dateSession.times.size(); j++) {
                TimeSession timeSession = dateSession.times.get(j);
                if (timeSession != null && timeSession.id == selectedTimeSession.id) {
                    // Example: the selected date id at index 2 and its slot id at index 1 of that
                    // date's times give {2, 1}.
                    result[0] = i;
                    result[1] = j;
                    return result;
                }
            }
            // Only the first date with the selected id is searched; if its slots lack the selected
            // slot, the default is returned without looking at later dates.
            break;
        }
        return result;
    }

    /**
     * 过滤排期不合法数据
     */
    public static void filterDateSessions(List<DateSession> dateSessions) {
        // A null or empty list is left untouched.
        if (CollectionUtil.isEmpty(dateSessions)) {
            return;
        }
        // Removals are gathered first and applied after the loop, since removing from a list while
        // a for-each walks it can throw ConcurrentModificationException.
        List<DateSession> removeDateSessionList = new ArrayList<>();
        for (DateSession dateSession : dateSessions) {
            // 时间块数据为空，或者时间点集合为空，则不展示该时间块
            if (dateSession == null || CollectionUtil.isEmpty(dateSession.times)) {
                removeDateSessionList.add(dateSession);
                continue;
            }
            // Same collect-then-remove pattern for the slots of this date.
            List<TimeSession> removeTimeSessionList = new ArrayList<>();
            for (TimeSession timeSession : dateSession.times) {
                // 时间点数据为空，则不展示该时间点
                if (timeSession == null) {
                    removeTimeSessionList.add(timeSession);
                }
            }
            // The date's own times list is modified, so anyone holding that list sees the pruned
            // slots.
            dateSession.times.removeAll(removeTimeSessionList);
            if (dateSession.times.isEmpty()) {
                removeDateSessionList.add(dateSession);
            }
        }
        // The list is changed in place; dates with no slots left are dropped, including a date
        // whose slots were all null.
        dateSessions.removeAll(removeDateSessionList);
    }

    /**
     * Maps null to "" and returns any other string, including an empty one, unchanged.
     */
    public static String adjustNull(String str) {
        return str == null ? "" : str;
    }
}
