/*
 * Persists per-user progress of a normal exam in preferences as three JSON maps: chosen answers,
 * start time, and background progress/finished state. Every operation reloads the relevant map
 * from its key, edits it in memory and writes the whole map back. There is no in-memory cache, so
 * the stored JSON is the only shared state. Each map is keyed by the current user id alone, while
 * each record carries both user and exam id. Lookups match both ids, so a user holds at most one
 * record of each kind, and saving for a different exam replaces it.
 */
package com.cydetec.zhidao.module.examination.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.bean.examination.LearnQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;
import com.cydetec.zhidao.common.util.GsonUtil;

import app.account.AccountManager;
import app.share.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 普通考试记录管理
 * 1.开始考试时间
 * 2.用户已答题目
 * 3.切到后台记录
 */
public class NormalExamStore {
    private static NormalExamStore instance;
    /**
     * These three strings serve both as the preference keys and as the selectors accepted by
     * removeRecord.
     */
    public static String answerKey = "normal_exam_answer";
    public static String startKey = "normal_exam_start";
    public static String backgroundKey = "normal_exam_background";

    private NormalExamStore() {
    }

    /**
     * Lazily creates the single instance. The method is synchronized on the class so concurrent
     * first calls get the same object.
     */
    public static synchronized NormalExamStore getInstance() {
        if (null == instance) {
            instance = new NormalExamStore();
        }
        return instance;
    }

    /**
     * 删除指定考试记录
     */
    public void removeRecord(int examId, String storeKey) {
        // storeKey is matched case-insensitively against the three keys and must be non-null; any
        // other value leaves storage untouched. In each branch the matching record is dropped from
        // the loaded map by the current user's key. The preference is then blanked and the
        // remaining map written back, so other users' records survive.
        if (storeKey.equalsIgnoreCase(answerKey)) {
            //清除答题记录
            Map<String, AnswerRecord> recordMap = loadAnswers();
            for (AnswerRecord record : recordMap.values()) {
                // Only a record for this exam triggers the removal. If the user's stored record
                // belongs to another exam, the map is rewritten unchanged.
                if (record.getExamId() == examId && record.getUserId() == currentUserId()) {
                    //找到了
                    recordMap.remove(currentUserKey());
                    break;
                }
            }

            clearKey(storeKey);
            //更新答题记录
            Type type = new TypeToken<HashMap<String, AnswerRecord>>() {
            }.getType();
            String value = GsonUtil.getGson().toJson(recordMap, type);
            PreferenceHelper.getInstance().putString(answerKey, value);
        } else if (storeKey.equalsIgnoreCase(startKey)) {
            //清除开始时间记录
            Map<String, StartRecord> recordMap = loadStarts();
            for (StartRecord record : recordMap.values()) {
                if (record.getExamId() == examId && record.getUserId() == currentUserId()) {
                    //找到了
                    recordMap.remove(currentUserKey());
                    break;
                }
            }

            clearKey(storeKey);
            //更新开始时间记录
            Type type = new TypeToken<HashMap<String, StartRecord>>() {
            }.getType();
            String value = GsonUtil.getGson().toJson(recordMap, type);
            PreferenceHelper.getInstance().putString(startKey, value);
        } else if (storeKey.equalsIgnoreCase(backgroundKey)) {
            //清除切后台记录
            Map<String, BackgroundRecord> recordMap = loadBackgrounds();
            for (BackgroundRecord record : recordMap.values()) {
                if (record.getExamId() == examId && record.getUserId() == currentUserId()) {
                    //找到了
                    recordMap.remove(currentUserKey());
                    break;
                }
            }
            clearKey(storeKey);
            //更新切后台记录
            Type type = new TypeToken<HashMap<String, BackgroundRecord>>() {
            }.getType();
            String value = GsonUtil.getGson().toJson(recordMap, type);
            PreferenceHelper.getInstance().putString(backgroundKey, value);
        }
    }


    /**
     * 清空首选项中的key
     */
    public void clearKey(String key) {
        // Every loader treats an empty string as "no records", so this resets a map to empty
        // rather than removing the key.
        PreferenceHelper.getInstance().putString(key, "");
    }

    /**
     * 切后台记录
     */
    public Map<String, BackgroundRecord> loadBackgrounds() {
        String json = PreferenceHelper.getInstance().getString(backgroundKey, "");
        Map<String, BackgroundRecord> answerRecordMap;
        // Missing or blanked data yields a fresh empty map. Unparsable JSON is blanked, logged and
        // also treated as empty, so corrupted data does not reach callers as an exception.
        if (TextUtils.isEmpty(json)) {
            answerRecordMap = new HashMap<>();
        } else {
            try {
                Gson gson = GsonUtil.getGson();
                // The TypeToken keeps the generic HashMap<String, BackgroundRecord> type, so Gson
                // rebuilds record objects rather than generic maps.
                Type type = new TypeToken<HashMap<String, BackgroundRecord>>() {
                }.getType();
                answerRecordMap = gson.fromJson(json, type);
            } catch (Exception e) {
                clearKey(backgroundKey);
                answerRecordMap = new HashMap<>();
                LogUtil.w(NormalExamStore.class.getSimpleName(), e.getMessage(), e);
            }
        }
        return answerRecordMap;
    }

    public int getBackgroundProgress(int examId) {
        Map<String, BackgroundRecord> backgroundRecordMap = loadBackgrounds();
        for (BackgroundRecord record : backgroundRecordMap.values()) {
            if (record.getExamId() == examId && record.getUserId() == currentUserId()) {
                return record.getProgress();
            }
        }
        // Returns 0 when the current user has no background record for this exam.
        return 0;
    }

    public long getStartTime(int examId) {
        Map<String, StartRecord> startRecordMap = loadStarts();
        for (StartRecord record : startRecordMap.values()) {
            if (record.getExamId() == examId && record.getUserId() == currentUserId()) {
                return record.getStartTime();
            }
        }
        // Returns -1 when no start time was saved for this exam and user.
        return -1;
    }

    /**
     * 开始时间
     */
    public Map<String, StartRecord> loadStarts() {
        String json = PreferenceHelper.getInstance().getString(startKey, "");
        Map<String, StartRecord> answerRecordMap;
        if (TextUtils.isEmpty(json)) {
            answerRecordMap = new HashMap<>();
        } else {
            try {
                Gson gson = GsonUtil.getGson();
                Type type = new TypeToken<HashMap<String, StartRecord>>() {
                }.getType();
                answerRecordMap = gson.fromJson(json, type);
            } catch (Exception e) {
                clearKey(startKey);
                answerRecordMap = new HashMap<>();
                LogUtil.w(NormalExamStore.class.getSimpleName(), e.getMessage(), e);
            }
        }
        return answerRecordMap;
    }

    public boolean isBackgroundFinished(int examId) {
        Map<String, BackgroundRecord> backgroundRecordMap = loadBackgrounds();
        for (BackgroundRecord record : backgroundRecordMap.values()) {
            if (record.getExamId() == examId && record.getUserId() == currentUserId()) {
                return record.isFinished();
            }
        }
        // Returns false when no record exists, the same as for an unfinished one.
        return false;
    }

    /**
     * 将已答标记到试题实体上
     */
    public void markUserAnswers(int examId, List<LearnQuestionInfo> dataList) {
        List<QuestionAnswer> userAnswers = findAnswers(examId);
        // Nothing is marked when dataList is null or the user has no saved answers for this exam.
        if (null != dataList && null != userAnswers && !userAnswers.isEmpty()) {
            // Builds a map from questionId to selected item ids. saveAnswers appends without
            // replacing, so a question can appear several times; put keeps the last one in list
            // order, i.e. the most recent save. Example: entries (7,[70]) then (7,[71]) leave 7 ->
            // [71].
            Map<Integer, List<Integer>> answerMap = new HashMap<>();
            for (QuestionAnswer answer : userAnswers) {
                answerMap.put(answer.getQuestionId(), answer.getItemIds());
            }
            for (LearnQuestionInfo dataItem : dataList) {
                if (answerMap.containsKey(dataItem.getId())) {
                    List<Integer> itemIds = answerMap.get(dataItem.getId());
                    for (LearnQuestionItemInfo learnQuestionItemV1Info : dataItem.getLearnQuestionItemV1List()) {
                        // Options not in the saved ids are left as they are; this only sets marks
                        // and never clears them.
                        if (itemIds.contains(learnQuestionItemV1Info.getId())) {
                            //该试题选项已经被选
                            learnQuestionItemV1Info.setUserAnswer(true);
                        }
                    }
                }
            }
        }
    }

    private List<QuestionAnswer> findAnswers(int examId) {
        Map<String, AnswerRecord> answerRecordMap = loadAnswers();
        List<QuestionAnswer> answers = null;
        for (AnswerRecord record : answerRecordMap.values()) {
            if (record.getExamId() == examId && record.getUserId() == currentUserId()) {
                answers = record.getAnswers();
                break;
            }
        }
        // Returns the stored list itself when found, so appending to it (as saveAnswers does)
        // builds the new list from the old one. Otherwise it returns a new empty list.
        return null == answers ? new ArrayList<>() : answers;
    }

    public void saveAnswers(int examId, LearnQuestionInfo questionInfo) {
        List<Integer> userAnswerIds = new ArrayList<>();
        // Collects the ids of options currently marked as chosen, in the order of the option list.
        for (LearnQuestionItemInfo itemInfo : questionInfo.getLearnQuestionItemV1List()) {
            if (itemInfo.isUserAnswer()) {
                userAnswerIds.add(itemInfo.getId());
            }
        }
        //用户此题有选择条目才放入答题记录
        if (!userAnswerIds.isEmpty()) {
            QuestionAnswer answer = new QuestionAnswer();
            answer.setQuestionId(questionInfo.getId());
            answer.setItemIds(userAnswerIds);
            // The previous answers must be read before removeRecord erases the user's answer
            // record. Reversing these steps would lose all earlier answers and keep only this one.
            // Example: stored [(5,[50])] plus question 7 with option 71 chosen gives [(5,[50]),
            // (7,[71])].
            List<QuestionAnswer> answerList = findAnswers(examId);
            removeRecord(examId, answerKey);
            answerList.add(answer);
            AnswerRecord record = new AnswerRecord();
            record.setUserId(currentUserId());
            record.setExamId(examId);
            record.setAnswers(answerList);
            //更新答题记录
            Map<String, AnswerRecord> recordMap = loadAnswers();
            recordMap.put(currentUserKey(), record);
            Type type = new TypeToken<HashMap<String, AnswerRecord>>() {
            }.getType();
            String value = GsonUtil.getGson().toJson(recordMap, type);
            PreferenceHelper.getInstance().putString(answerKey, value);
        }
    }

    /**
     * Overwrites any earlier start time of this user, for any exam, because the map key is the
     * user id. Returns the time it was given.
     */
    public long saveStartTime(int examId, long currentTime) {
        Map<String, StartRecord> startRecordMap = loadStarts();
        for (StartRecord record : startRecordMap.values()) {
            if (record.getExamId() == examId && record.getUserId() == currentUserId()) {
                //找到了
                startRecordMap.remove(currentUserKey());
                break;
            }
        }
        StartRecord startRecord = new StartRecord();
        startRecord.setUserId(currentUserId());
        startRecord.setExamId(examId);
        startRecord.setStartTime(currentTime);
        startRecordMap.put(currentUserKey(), startRecord);
        String json = GsonUtil.getGson().toJson(startRecordMap, new TypeToken<HashMap<String, StartRecord>>() {
        }.getType());
        PreferenceHelper.getInstance().putString(startKey, json);
        return currentTime;
    }

    public void setBackgroundFinished(int examId) {
        Map<String, BackgroundRecord> backgroundRecordMap = loadBackgrounds();
        BackgroundRecord backgroundRecord = null;
        // An existing record is reused so its saved progress is kept when only the finished flag
        // changes.
        for (BackgroundRecord record : backgroundRecordMap.values()) {
            if (record.getExamId() == examId && record.getUserId() == currentUserId()) {
                //找到了
                backgroundRecordMap.remove(currentUserKey());
                backgroundRecord = record;
                break;
            }
        }

        if (null == backgroundRecord) {
            backgroundRecord = new BackgroundRecord();
            backgroundRecord.setUserId(currentUserId());
            backgroundRecord.setExamId(examId);
        }
        backgroundRecord.setFinished(true);
        // Putting under the user key replaces whatever record this user had, even one for another
        // exam.
        backgroundRecordMap.put(currentUserKey(), backgroundRecord);
        String json = GsonUtil.getGson().toJson(backgroundRecordMap, new TypeToken<HashMap<String, BackgroundRecord>>() {
        }.getType());
        PreferenceHelper.getInstance().putString(backgroundKey, json);
    }

    public int saveBackgroundProgress(int examId, int questionIndex) {
        Map<String, BackgroundRecord> backgroundRecordMap = loadBackgrounds();
        BackgroundRecord backgroundRecord = null;
        // Reuses an existing record to keep its finished flag; only progress is replaced. Returns
        // the index it stored.
        for (BackgroundRecord record : backgroundRecordMap.values()) {
            if (record.getExamId() == examId && record.getUserId() == currentUserId()) {
                //找到了
                backgroundRecordMap.remove(currentUserKey());
                backgroundRecord = record;
                break;
            }
        }

        if (null == backgroundRecord) {
            backgroundRecord = new BackgroundRecord();
            backgroundRecord.setUserId(currentUserId());
            backgroundRecord.setExamId(examId);
        }
        backgroundRecord.setProgress(questionIndex);
        backgroundRecordMap.put(currentUserKey(), backgroundRecord);
        String json = GsonUtil.getGson().toJson(backgroundRecordMap, new TypeToken<HashMap<String, BackgroundRecord>>() {
        }.getType());
        PreferenceHelper.getInstance().putString(backgroundKey, json);
        return questionIndex;
    }

    /**
     * The string form of the user id is the map key under which each of this user's records is
     * stored.
     */
    private String currentUserKey() {
        return String.valueOf(currentUserId());
    }

    private long currentUserId() {
        // Dereferences login info and user without null checks, so every store operation needs a
        // logged-in user.
        return AccountManager.getInstance2().getLoginInfo().getUser().getId();
    }

    private Map<String, AnswerRecord> loadAnswers() {
        String json = PreferenceHelper.getInstance().getString(answerKey, "");
        Map<String, AnswerRecord> answerRecordMap;
        if (TextUtils.isEmpty(json)) {
            answerRecordMap = new HashMap<>();
        } else {
            try {
                Gson gson = GsonUtil.getGson();
                Type type = new TypeToken<HashMap<String, AnswerRecord>>() {
                }.getType();
                answerRecordMap = gson.fromJson(json, type);
            } catch (Exception e) {
                clearKey(answerKey);
                answerRecordMap = new HashMap<>();
                LogUtil.w(NormalExamStore.class.getSimpleName(), e.getMessage(), e);
            }
        }
        return answerRecordMap;
    }

    /**
     * Gson-serialized shape of a background entry. progress holds the value passed to
     * saveBackgroundProgress, and finished starts false until setBackgroundFinished.
     */
    private class BackgroundRecord {
        long userId;
        int examId;
        int progress;
        boolean finished;

        public int getExamId() {
            return examId;
        }

        public int getProgress() {
            return progress;
        }

        public long getUserId() {
            return userId;
        }

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        public void setExamId(int examId) {
            this.examId = examId;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }

    /**
     * Start time exactly as passed to saveStartTime; the store does not interpret its unit.
     */
    private class StartRecord {
        long userId;
        int examId;
        long startTime;

        public int getExamId() {
            return examId;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getUserId() {
            return userId;
        }

        public void setExamId(int examId) {
            this.examId = examId;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }


    /**
     * All answers of one user for one exam, appended in save order and possibly repeating a
     * question.
     */
    private class AnswerRecord {
        long userId;
        int examId;
        List<QuestionAnswer> answers;

        public int getExamId() {
            return examId;
        }

        public List<QuestionAnswer> getAnswers() {
            return answers;
        }

        public long getUserId() {
            return userId;
        }

        public void setExamId(int examId) {
            this.examId = examId;
        }

        public void setAnswers(List<QuestionAnswer> answers) {
            this.answers = answers;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }

    /**
     * Selected option ids of one question. saveAnswers only stores one when at least one option is
     * chosen.
     */
    private class QuestionAnswer {
        int questionId;
        List<Integer> itemIds;

        public List<Integer> getItemIds() {
            return itemIds;
        }

        public int getQuestionId() {
            return questionId;
        }

        public void setItemIds(List<Integer> itemIds) {
            this.itemIds = itemIds;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }
    }
}
