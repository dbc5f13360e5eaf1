/*
 * Loads the questions of one normal-mode exam from the server, keeps the raw reply in memory on a
 * singleton, and gives callers converted question objects. request starts a call tagged with the
 * exam id and records that exam as current, and replies for any other exam are not stored.
 * getDatas(int, GetDataListener) answers from memory when it can, joins a call already in flight
 * through one pending listener, or otherwise starts a call. reset empties the memory so that the
 * next getDatas goes to the network.
 */
package com.cydetec.zhidao.module.examination.helper;

import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.examination.LearnQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;
import com.cydetec.zhidao.bean.examination.NEQuestionInfo;
import com.cydetec.zhidao.bean.examination.NEQuestionItemInfo;
import com.cydetec.zhidao.bean.examination.NormalExamQuestionInfo;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.RequestManager;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 正常模式（训练模式）下数据请求
 */

public class NormalExamDataHelper {
    private static NormalExamDataHelper mInstances;
    private String TAG_PREFIX = "NormalExam:Data_";
    /**
     * Raw reply for mCurExamId. It is empty until a reply arrives and again after reset.
     */
    private List<NEQuestionInfo> mDatas = new ArrayList<>();
    /**
     * -1 means no exam. Replies are compared with this value so that outdated ones are not stored.
     */
    private int mCurExamId = -1;
    /**
     * The single waiter for a call already in flight; a newer waiter replaces it.
     */
    private RequestListener mPendingListener;

    public interface RequestListener {
        void onDone(boolean success);
    }

    public interface GetDataListener {
        void onDone(List<NormalExamQuestionInfo> datas);
    }

    private NormalExamDataHelper() {

    }

    public static NormalExamDataHelper getInstance() {
        if (null == mInstances) {
            synchronized (NormalExamDataHelper.class) {
                if (null == mInstances) {
                    mInstances = new NormalExamDataHelper();
                }
            }
        }
        return mInstances;
    }

    /**
     * 请求正常训练模式的考试题目
     */
    public void request(int examId, RequestListener listener) {
        mCurExamId = examId;
        String TAG = TAG_PREFIX + examId;

        Call http = RetrofitUtil.createService(ExamApiService.class).getNormalExamQuestions(examId);
        // When a call with the same tag is in flight, nothing is sent and listener is never
        // called. getDatas covers that case with mPendingListener.
        if (!RequestManager.getInstance().hasRequest(TAG)) {
            // Drops any waiter left over from an earlier call, so that only a waiter registered
            // during this call hears its result.
            mPendingListener = null;

            HttpUtil.request(TAG, http, new HttpResponse<List<NEQuestionInfo>>() {

                @Override
                public void onSuccess(List<NEQuestionInfo> rspDatas) {
                    // An empty or null list for the current exam is a load with no questions; a
                    // reply for an outdated exam id reports failure to its own listener only.
                    if (null != rspDatas && !rspDatas.isEmpty() && mCurExamId == examId) {

                        mDatas.clear();
                        mDatas.addAll(rspDatas);

                        if (null != listener) {
                            listener.onDone(true);
                        }

                        if (null != mPendingListener) {
                            mPendingListener.onDone(true);
                            mPendingListener = null;
                        }
                    } else {
                        boolean current = mCurExamId == examId;
                        if (current) {
                            mDatas.clear();
                        }
                        if (null != listener) {
                            listener.onDone(current);
                        }

                        // An empty reply for the current exam still counts as success for the
                        // waiter, which then gets an empty list.
                        if (current && null != mPendingListener) {
                            mPendingListener.onDone(true);
                            mPendingListener = null;
                        }
                    }
                }

                @Override
                public void onFailure(HttpCode httpCode) {
                    // Failure is reported whichever exam is current, and mDatas keeps its earlier
                    // contents.
                    if (null != listener) {
                        listener.onDone(false);
                    }

                    if (null != mPendingListener) {
                        mPendingListener.onDone(false);
                        mPendingListener = null;
                    }
                }
            });
        }
    }

    /**
     * Each call builds new objects from mDatas, so selections made on a returned list are not seen
     * by later calls.
     */
    public List<NormalExamQuestionInfo> getDatas() {
        return convert();
    }

    public void getDatas(int examId, final GetDataListener listener) {
        if (null != listener) {
            // Non-empty cached data is returned at once, without a request and without comparing
            // examId.
            if (null != mDatas && !mDatas.isEmpty()) {
                listener.onDone(getDatas());
            } else {
                if (RequestManager.getInstance().hasRequest(TAG_PREFIX + examId)) {
                    // The callback ignores success and passes whatever getDatas builds, which is
                    // empty after a failure or an empty reply.
                    mPendingListener = new RequestListener() {
                        @Override
                        public void onDone(boolean success) {
                            if (null != listener) {
                                listener.onDone(getDatas());
                            }
                        }
                    };
                } else {
                    request(examId, new RequestListener() {
                        @Override
                        public void onDone(boolean success) {
                            if (null != listener) {
                                listener.onDone(getDatas());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Case questions (ExamItemType.CASE) get their sub-questions as children, one level deep;
     * every other question gets an empty child list. The items of each node are copied as well.
     */
    private List<NormalExamQuestionInfo> convert() {
        List<NormalExamQuestionInfo> list = new ArrayList<>();
        if (null != mDatas && !mDatas.isEmpty()) {
            for (NEQuestionInfo normalExamSkill : mDatas) {

                NormalExamQuestionInfo info = new NormalExamQuestionInfo();
                List<LearnQuestionInfo> childs = new ArrayList<>();
                if (isExamCaseItem(normalExamSkill.getTypeCateId())) {
                    List<NEQuestionInfo> subQues = normalExamSkill.getSubQues();
                    if (null != subQues && !subQues.isEmpty()) {
                        for (NEQuestionInfo q : subQues) {
                            LearnQuestionInfo normalExamItem = new NormalExamQuestionInfo();
                            normalExamItem.setId(q.getId());
                            normalExamItem.setTitle(q.getTitle());
                            normalExamItem.setTypeCateId(q.getTypeCateId());
                            normalExamItem.setLearnQuestionItemV1List(convert2Items(q.getItems()));
                            normalExamItem.setScore(q.getScore());

                            childs.add(normalExamItem);
                        }
                    }
                }
                info.setId(normalExamSkill.getId());
                info.setTitle(normalExamSkill.getTitle());
                info.setTypeCateId(normalExamSkill.getTypeCateId());
                info.setLearnQuestionV1List(childs);
                info.setLearnQuestionItemV1List(convert2Items(normalExamSkill.getItems()));
                info.setScore(normalExamSkill.getScore());

                list.add(info);
            }
        }

        return list;
    }

    /**
     * Copies only the id and the item text. A null or empty input gives an empty list.
     */
    private List<LearnQuestionItemInfo> convert2Items(List<NEQuestionItemInfo> items) {
        List<LearnQuestionItemInfo> common = new ArrayList<>();
        if (null != items && !items.isEmpty()) {
            for (NEQuestionItemInfo i : items) {
                LearnQuestionItemInfo info = new LearnQuestionItemInfo();
                info.setId(i.getId());
                info.setItem(i.getItem());
                common.add(info);
            }
        }

        return common;
    }

    private boolean isExamCaseItem(int typeCateId) {
        return typeCateId == ExamItemType.CASE.getCode();
    }

    /**
     * After this, a reply still in flight no longer matches mCurExamId unless its exam id is -1.
     * It then reports failure to its own listener and leaves mDatas empty.
     */
    public void reset() {
        if (null != mDatas && !mDatas.isEmpty()) {
            mDatas.clear();
        }

        mCurExamId = -1;
        mPendingListener=null;
    }
}
