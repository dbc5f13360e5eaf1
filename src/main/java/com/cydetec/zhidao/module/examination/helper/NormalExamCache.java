/*
 * Keeps a user's progress in one normal-mode exam across app restarts: the answers chosen per
 * question, the exam's start time, and how often and whether the app went to the background. Each
 * kind is a JSON map saved in preferences under ANSWER, START or BACKGROUND and keyed by the
 * logged-in user's id. A user therefore holds at most one entry per kind, and saving for another
 * exam replaces the old entry. Every read parses the whole preference again and every write stores
 * the whole map back. Lookups scan the values and match both exam id and user id. A preference
 * that fails to parse is wiped and treated as empty.
 */
package com.cydetec.zhidao.module.examination.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.bean.examination.LearnQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.common.util.PreferencesUtil;
import app.account.AccountManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 正常模式考试缓存
 * <p>
 * 缓存用户已做的题目答案、考试开始时间及切换到后台的信息
 */

public class NormalExamCache {
    /**
     * Preference keys. clear(int, String) also accepts them as type names, compared ignoring case.
     */
    public static String ANSWER = "normal_exam_answer";
    public static String START = "normal_exam_start";
    public static String BACKGROUND = "normal_exam_background";
    private Context mContext;
    private static NormalExamCache mInstances;

    /**
     * Read on every call, so entries belong to whoever is logged in at that moment.
     */
    private long userId() {
        return AccountManager.getInstance2().getLoginInfo().getUser().getId();
    }
    /**
     * The map key is the user id as text; user 42 gives "42".
     */
    private String cacheKey(){
        return String.valueOf(userId());
    }

    /**
     * Id of the exam record picked in the record list, for the result page opened from it.
     */
    private int scoreId;

    public void setScoreId(int scoreId) {
        this.scoreId = scoreId;
    }

    public int getScoreId() {
        return scoreId;
    }

    private NormalExamCache() {
        this.mContext = BaseApplicationLike.getApplicationContext();
    }

    /**
     * Created lazily on the first call. synchronized makes concurrent first calls share one
     * instance.
     */
    public static synchronized NormalExamCache getInstance() {
        if (null == mInstances) {
            mInstances = new NormalExamCache();
        }
        return mInstances;
    }

    /**
     * Marks an item of a question as chosen, by setting userAnswer to true, when its id was saved
     * for that question. It never sets false, so an item keeps any flag it already had. When the
     * exam has no saved answers, the questions are left as they are.
     */
    public void recover(int examId, List<LearnQuestionInfo> questions) {
        List<QuestionAnswer> answers = getExamQuestionAnswers(examId);
        if (null == questions || null == answers || answers.isEmpty()) {
            return;
        }
        Map<Integer, List<Integer>> map = new HashMap<>();
        // If a question id appears more than once in the saved list, put keeps the later entry, so
        // the answer saved last wins.
        for (QuestionAnswer ans : answers) {
            map.put(ans.getQuestionId(), ans.getAnswers());
        }


        for (LearnQuestionInfo info : questions) {
            if (map.containsKey(info.getId())) {
                List<Integer> as = map.get(info.getId());
                // Only the top-level items of each question are visited; child question lists are
                // not.
                for (LearnQuestionItemInfo item : info.getLearnQuestionItemV1List()) {
                    if (as.contains(item.getId())) {
                        item.setUserAnswer(true);
                    }
                }
            }
        }
    }

    /**
     * 保存考试每题答案
     *
     * @param examId 考试id
     * @param info   题目
     */
    public void saveExamQuestionAnswer(int examId, LearnQuestionInfo info) {
        // Ids of the items currently selected on this question, in list order.
        List<Integer> answerIds = new ArrayList<>();
        for (LearnQuestionItemInfo item : info.getLearnQuestionItemV1List()) {
            if (item.isUserAnswer()) {
                answerIds.add(item.getId());
            }
        }

        // A question with no selected item is saved with an empty list when this exam has saved
        // answers, so clearing every choice replaces the earlier saved answer.
        if (!answerIds.isEmpty() || !getExamQuestionAnswers(examId).isEmpty()) {
            QuestionAnswer qa = new QuestionAnswer();
            qa.setQuestionId(info.getId());
            qa.setAnswers(answerIds);

            // Read before the clear. The new answer is appended, so an older entry for the same
            // question stays in the list and recover lets the newer one win.
            List<QuestionAnswer> answrs = getExamQuestionAnswers(examId);
            clear(examId, ANSWER);
            answrs.add(qa);

            // This entry replaces whatever the user had under ANSWER, including answers for a
            // different exam.
            AnswerCacheItem item = new AnswerCacheItem();
            item.setUserid(userId());
            item.setExamid(examId);
            item.setQuestionAnswers(answrs);

            // Read again after the clear, so other users' entries are kept when the whole map is
            // written back.
            Map<String, AnswerCacheItem> maps = getAnswerCache();
            maps.put(cacheKey(), item);

            Type type = new TypeToken<HashMap<String, AnswerCacheItem>>() {
            }.getType();
            String json = GsonFactoryUtil.getInstance().toJson(maps, type);
            PreferencesUtil.getInstance().setPrefString(ANSWER, json);
        }
    }

    /**
     * When this user has no entry for examId, the result is a new empty list rather than null, so
     * callers can add to it directly.
     */
    private List<QuestionAnswer> getExamQuestionAnswers(int examId) {
        AnswerCacheItem item = null;
        for (AnswerCacheItem cacheItem : getAnswerCache().values()) {
            if (cacheItem.getExamid() == examId && cacheItem.getUserid() == userId()) {
                item = cacheItem;
                break;
            }
        }
        if (null == item || null == item.getQusetionAnswers()) {
            return new ArrayList<>();
        }

        return item.getQusetionAnswers();
    }

    /**
     * An empty or missing preference gives an empty map. Unparsable JSON clears the preference so
     * that the next read starts empty.
     */
    private Map<String, AnswerCacheItem> getAnswerCache() {
        String json = PreferencesUtil.getInstance().getPrefString(ANSWER, "");
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        } else {
            Map<String, AnswerCacheItem> maps = null;
            try {
                Type type = new TypeToken<HashMap<String, AnswerCacheItem>>() {
                }.getType();
                maps = GsonFactoryUtil.getInstance().fromJson(json, type);
            } catch (Exception e) {
                clear(ANSWER);
                maps = new HashMap<>();
                e.printStackTrace();
            }

            return maps;
        }
    }

    /**
     * Returns -1 when no start time is stored for this user and exam.
     */
    public long getStartTime(int examId) {
        for (StartTimeCacheItem item : getStartTimeCache().values()) {
            if (item.getExamid() == examId && item.getUserid() == userId()) {
                return item.getStartTime();
            }
        }

        return -1;
    }

    /**
     * 保存考试开始时间
     *
     * @param examId 考试id
     * @param timeMs 毫秒
     */
    public long saveStartTime(int examId, long timeMs) {

        // The put below overwrites this user's entry even when it belongs to another exam; the
        // remove runs only on a match. timeMs is returned unchanged so a caller can save and use
        // it in one expression.
        Map<String, StartTimeCacheItem> maps = getStartTimeCache();
        for (StartTimeCacheItem item : maps.values()) {
            if (item.getExamid() == examId && item.getUserid() == userId()) {
                maps.remove(cacheKey());
                break;
            }
        }

        StartTimeCacheItem item = new StartTimeCacheItem();
        item.setUserid(userId());
        item.setExamid(examId);
        item.setStartTime(timeMs);
        maps.put(cacheKey(), item);

        Type type = new TypeToken<HashMap<String, StartTimeCacheItem>>() {
        }.getType();
        String json = GsonFactoryUtil.getInstance().toJson(maps, type);
        PreferencesUtil.getInstance().setPrefString(START, json);

        return timeMs;
    }

    /**
     * Follows the same parse and recovery rule as getAnswerCache, but for the START preference.
     */
    public Map<String, StartTimeCacheItem> getStartTimeCache() {
        String json = PreferencesUtil.getInstance().getPrefString(START, "");
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        } else {
            Map<String, StartTimeCacheItem> maps = null;
            try {
                Type type = new TypeToken<HashMap<String, StartTimeCacheItem>>() {
                }.getType();
                maps = GsonFactoryUtil.getInstance().fromJson(json, type);
            } catch (Exception e) {
                clear(START);
                maps = new HashMap<>();
                e.printStackTrace();
            }

            return maps;
        }
    }

    /**
     * Returns 0 when nothing is stored for this user and exam.
     */
    public int getBackgroundTimes(int examId) {
        for (BackgroundCacheItem item : getBackgroundCache().values()) {
            if (item.getExamid() == examId && item.getUserid() == userId()) {
                return item.getToBackgroundTimes();
            }
        }

        return 0;
    }

    /**
     * 保存考试切换到后台的次数
     *
     * @param examId 考试id
     * @param times  切换到后台的次数
     * @return
     */
    public int setBackgroundTimes(int examId, int times) {
        // An existing entry for this exam is reused, so its timeout flag survives. Otherwise a new
        // entry starts with the flag false and replaces any entry the user had for another exam.
        Map<String, BackgroundCacheItem> maps = getBackgroundCache();
        BackgroundCacheItem typeItem=null;
        for (BackgroundCacheItem item : maps.values()) {
            if (item.getExamid() == examId && item.getUserid() == userId()) {
                maps.remove(cacheKey());
                typeItem=item;
                break;
            }
        }

        if (null==typeItem){
            typeItem = new BackgroundCacheItem();
            typeItem.setUserid(userId());
            typeItem.setExamid(examId);
        }
        typeItem.setToBackgroundTimes(times);
        maps.put(cacheKey(), typeItem);

        Type type = new TypeToken<HashMap<String, BackgroundCacheItem>>() {
        }.getType();
        String json = GsonFactoryUtil.getInstance().toJson(maps, type);
        PreferencesUtil.getInstance().setPrefString(BACKGROUND, json);
        return times;
    }

    /**
     * Ignores both arguments and returns false.
     */
    public boolean isBackgroundTimeOut(int examId, int times) {
        return false;
    }

    /**
     * Reads the flag set by setBackgroundTimeOut, and returns false when no matching entry exists.
     */
    public boolean isBackgroundTimeOut(int examId) {
        for (BackgroundCacheItem item : getBackgroundCache().values()) {
            if (item.getExamid() == examId && item.getUserid() == userId()) {
                return item.isBackgroundTimeOut();
            }
        }

        return false;
    }

    /**
     * Works like setBackgroundTimes but sets the flag. An existing entry keeps its stored count; a
     * new entry starts with a count of 0.
     */
    public void setBackgroundTimeOut(int examId) {
        Map<String, BackgroundCacheItem> maps = getBackgroundCache();
        BackgroundCacheItem typeItem=null;
        for (BackgroundCacheItem item : maps.values()) {
            if (item.getExamid() == examId && item.getUserid() == userId()) {
                maps.remove(cacheKey());
                typeItem=item;
                break;
            }
        }

        if (null==typeItem){
            typeItem = new BackgroundCacheItem();
            typeItem.setUserid(userId());
            typeItem.setExamid(examId);
        }
        typeItem.setBackgroundTimeOut(true);
        maps.put(cacheKey(), typeItem);

        Type type = new TypeToken<HashMap<String, BackgroundCacheItem>>() {
        }.getType();
        String json = GsonFactoryUtil.getInstance().toJson(maps, type);
        PreferencesUtil.getInstance().setPrefString(BACKGROUND, json);
    }


    public Map<String, BackgroundCacheItem> getBackgroundCache() {
        String json = PreferencesUtil.getInstance().getPrefString(BACKGROUND, "");
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        } else {
            Map<String, BackgroundCacheItem> maps = null;
            try {
                Type type = new TypeToken<HashMap<String, BackgroundCacheItem>>() {
                }.getType();
                maps = GsonFactoryUtil.getInstance().fromJson(json, type);
            } catch (Exception e) {
                clear(BACKGROUND);
                maps = new HashMap<>();
                e.printStackTrace();
            }

            return maps;
        }
    }

    /**
     * 清空指定类型的缓存
     *
     * @param examId
     * @param type
     */
    public void clear(int examId, String type) {
        // Removes only this user's entry for examId from the chosen map and writes the rest back;
        // an entry for another exam is kept. An unknown type does nothing, and a null type throws
        // NullPointerException.
        if (type.equalsIgnoreCase(ANSWER)) {
            Map<String, AnswerCacheItem> maps = getAnswerCache();
            for (AnswerCacheItem item : maps.values()) {
                if (item.getExamid() == examId && item.getUserid() == userId()) {
                    maps.remove(cacheKey());
                    break;
                }
            }
            // The preference is emptied and then overwritten with the remaining map, so the end
            // state is just the written map.
            clear(type);

            Type t = new TypeToken<HashMap<String, AnswerCacheItem>>() {
            }.getType();
            String json = GsonFactoryUtil.getInstance().toJson(maps, t);
            PreferencesUtil.getInstance().setPrefString(ANSWER, json);
        } else if (type.equalsIgnoreCase(START)) {
            Map<String, StartTimeCacheItem> maps = getStartTimeCache();
            for (StartTimeCacheItem item : maps.values()) {
                if (item.getExamid() == examId && item.getUserid() == userId()) {
                    maps.remove(cacheKey());
                    break;
                }
            }
            clear(type);

            Type t = new TypeToken<HashMap<String, StartTimeCacheItem>>() {
            }.getType();
            String json = GsonFactoryUtil.getInstance().toJson(maps, t);
            PreferencesUtil.getInstance().setPrefString(START, json);
        } else if (type.equalsIgnoreCase(BACKGROUND)) {
            Map<String, BackgroundCacheItem> maps = getBackgroundCache();
            for (BackgroundCacheItem item : maps.values()) {
                if (item.getExamid() == examId && item.getUserid() == userId()) {
                    maps.remove(cacheKey());
                    break;
                }
            }
            clear(type);

            Type t = new TypeToken<HashMap<String, BackgroundCacheItem>>() {
            }.getType();
            String json = GsonFactoryUtil.getInstance().toJson(maps, t);
            PreferencesUtil.getInstance().setPrefString(BACKGROUND, json);
        }
    }

    public void clear(String type) {
        // The readers treat an empty string as no data, so this drops the whole map for every
        // user.
        PreferencesUtil.getInstance().setPrefString(type, "");
    }

    /**
     * Wipes all three kinds of data for every user and exam.
     */
    public void clear() {
        clear(ANSWER);
        clear(START);
        clear(BACKGROUND);
    }

    /**
     * One saved answer: the question id and the ids of the items selected on it.
     */
    private class QuestionAnswer {
        int questionId;
        List<Integer> answers;

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public List<Integer> getAnswers() {
            return answers;
        }

        public void setAnswers(List<Integer> answers) {
            this.answers = answers;
        }
    }

    /**
     * Value stored in the ANSWER map. questionAnswers is the ordered list of saves for examid.
     */
    private class AnswerCacheItem {
        int examid;
        long userid;
        List<QuestionAnswer> questionAnswers;

        public long getUserid() {
            return userid;
        }

        public void setUserid(long userid) {
            this.userid = userid;
        }

        public int getExamid() {
            return examid;
        }

        public void setExamid(int examid) {
            this.examid = examid;
        }

        public List<QuestionAnswer> getQusetionAnswers() {
            return questionAnswers;
        }

        public void setQuestionAnswers(List<QuestionAnswer> questionAnswers) {
            this.questionAnswers = questionAnswers;
        }
    }

    /**
     * Value stored in the START map. startTime is the millisecond value passed to saveStartTime.
     */
    private class StartTimeCacheItem {
        int examid;
        long userid;
        long startTime;

        public long getUserid() {
            return userid;
        }

        public void setUserid(long userid) {
            this.userid = userid;
        }

        public int getExamid() {
            return examid;
        }

        public void setExamid(int examid) {
            this.examid = examid;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * Value stored in the BACKGROUND map. The two setters update toBackgroundTimes and
     * backgroundTimeOut independently.
     */
    private class BackgroundCacheItem {
        int examid;
        long userid;
        int toBackgroundTimes;
        boolean backgroundTimeOut;

        public long getUserid() {
            return userid;
        }

        public void setUserid(long userid) {
            this.userid = userid;
        }

        public int getExamid() {
            return examid;
        }

        public void setExamid(int examid) {
            this.examid = examid;
        }

        public int getToBackgroundTimes() {
            return toBackgroundTimes;
        }

        public void setToBackgroundTimes(int times) {
            this.toBackgroundTimes = times;
        }

        public boolean isBackgroundTimeOut() {
            return backgroundTimeOut;
        }

        public void setBackgroundTimeOut(boolean backgroundTimeOut) {
            this.backgroundTimeOut = backgroundTimeOut;
        }
    }
}
