/*
 * A handle on one exam's saved progress, created only by ExamCacheManager in this package. save
 * snapshots the paper's marked options with AnswerUtil.collectAnswers, swaps the in-memory record
 * and has the manager write it to preferences. After each save, the handle and the stored copy
 * hold the same record.
 */
package com.cydetec.zhidao.module.examination.helper;

import com.cydetec.zhidao.bean.examination.ExamPaperInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 一场晨测的答题缓存：试卷、答到第几题、已选的答案。每次作答都存下，退出后再进可接着答。
 */
public class ExamCache {
    private final int examId;
    private final ExamCacheManager manager;
    private Record record;

    /**
     * Package-private, so only the manager creates handles; record is null when nothing has been
     * stored yet.
     */
    ExamCache(int examId, Record record, ExamCacheManager manager) {
        this.examId = examId;
        this.record = record;
        this.manager = manager;
    }

    public int getExamId() {
        return examId;
    }

    /**
     * The saved answers, or null before the first answer.
     */
    public Record getRecord() {
        return record;
    }

    /**
     * Where the user was: the same record, read for its page index.
     */
    public Record getProgress() {
        return record;
    }

    public void save(int paperId, int pageIndex, ExamPaperInfo paperInfo) {
        Record r = new Record();
        r.paperId = paperId;
        r.pageIndex = pageIndex;
        r.answers = AnswerUtil.collectAnswers(paperInfo);
        // A new Record replaces the old one rather than the old one being edited, so a record
        // handed out earlier stays unchanged.
        record = r;
        manager.store(examId, r);
    }

    public static class Record {
        /**
         * Package-private fields, written by save and filled by Gson when the manager reads
         * storage.
         */
        int paperId;
        int pageIndex;
        HashMap<Long, List<Integer>> answers;

        public int getPaperId() {
            return paperId;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public HashMap<Long, List<Integer>> getAnswers() {
            return answers;
        }
    }
}
