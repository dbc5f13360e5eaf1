/*
 * Holds live-session data: the user list, paint-brush controller data, the current state, the
 * satisfaction survey, the static quality-check result and prompter tabs. onCreate binds six
 * action ids to their reducers and subscribes to each observable. Every subscriber checks the
 * emitted state's success and copies its payload into a LiveData or the observable list. Callers
 * observe the public fields. hasLiveSurveyData reads the survey value directly.
 */
package com.ke.live.ixmerix.store

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.ke.live.architecture.data.MutableObservableList
import com.ke.live.basemodule.module.UserBean
import com.ke.live.controller.network.Result
import com.ke.live.ixmerix.store.base.CommonObservableReducer
import com.ke.live.presenter.action.data.LoadingState
import com.ke.live.presenter.bean.PrompterBizParams
import com.ke.live.presenter.bean.resp.LiveSurvey
import com.ke.live.presenter.bean.resp.MainControllerBean
import com.ke.live.presenter.bean.resp.StaticTestResult
import com.ke.live.presenter.bean.state.CurrentStateBean
import com.ke.live.presenter.store.BaseGlobalStore
import com.ke.live.presenter.widget.prompter.DataList
import com.ke.live.presenter.widget.prompter.PrompterTabResult

import io.reactivex.subjects.PublishSubject

/**
 * Nothing reaches these fields until onCreate has run, since every subscription is made there.
 */
class LiveGlobalStore : BaseGlobalStore() {
    /**
     * 满意度反馈数据
     */
    var feedBackLiveData = MutableLiveData<LiveSurvey>()
        private set

    /**
     * 用户列表数据
     */
    var userObservableList = MutableObservableList<UserBean>()
        private set

    /**
     * 画笔涂鸦那一块的数据
     */
    var paintBrushLiveData = MutableLiveData<MainControllerBean>()
        private set

    /**
     * 当前状态数据
     */
    var currentStateLiveData = MutableLiveData<CurrentStateBean>()
        private set


    /**
     * 静态检查的数据
     */
    var staticCheckLiveData = MutableLiveData<Pair<String, StaticTestResult>>()

    /**
     * Maps a collectionType to an inner map from frameId to that frame's DataList entries. Only
     * the prompter subscriber fills it.
     */
    var prompterLiveData = MutableLiveData<MutableMap<String, MutableMap<String, MutableList<DataList>>>>()

    /**
     * Returns false when no survey has been stored or its survey field is null or empty. Values
     * sent with postValue reach it only later, so a check made right after a post can still see
     * the old value.
     */
    fun hasLiveSurveyData(): Boolean {
        return feedBackLiveData.value?.survey?.isNotEmpty() ?: false
    }


    /**
     * A PublishSubject keeps no last value, so a subscriber sees only the loading states emitted
     * after it subscribes.
     */
    private val userListLoadingSubject = PublishSubject.create<LoadingState>()

    /**
     * Posted as true when a current-state emission is no longer loading, and as false while it is.
     */
    var loadStateEndLiveData = MutableLiveData<Boolean>()
        private set

    /**
     * Action-Reducer：画笔
     */
    private val paintBrushReducer =
        CommonObservableReducer<String, Result<MainControllerBean>>().generateReducer()

    private val currentStateReducer =
            CommonObservableReducer<String, Result<CurrentStateBean>>().generateReducer()

    /**
     * Action-Reducer：用户列表数据
     */
    private val userListReducer =
        CommonObservableReducer<String, List<UserBean>>().generateReducer()

    /**
     * Action-Reducer：反馈（满意度评价）
     */
    private val liveSurveyReducer =
        CommonObservableReducer<String, Result<LiveSurvey>>().generateReducer()

    /**
     * Action-Reducer：真人直播静态质检
     */
    private val staticTestReducer =
        CommonObservableReducer<String, Result<StaticTestResult>>().generateReducer()


    /**
     * Action-Reducer：提词器数据
     */
    private val prompterReducer =
        CommonObservableReducer<String, Result<PrompterTabResult>>().generateReducer()


    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()

        subscribeAction(65737 to userListReducer)
        subscribeAction(65742 to paintBrushReducer)
        subscribeAction(65743 to currentStateReducer)
        subscribeAction(65744 to liveSurveyReducer)
        subscribeAction(65747 to staticTestReducer)
        subscribeAction(65748 to prompterReducer)

        /**
         * 观察用户列表的重置、更新、加载事件，并对 userObservableList 变更处理
         */
        userListReducer.observable.subscribe { stateData ->
            userObservableList.clear()
            if (stateData.isSuccess() && stateData.data != null) {
                userObservableList.addAll(stateData.data!!)
            }
            userListLoadingSubject.onNext(
                LoadingState.fromAsync(
                    stateData.actionAsync,
                    stateData.data
                )
            )
        }

        /**
         * 观察画笔的加载以及更新事件
         */
        paintBrushReducer.observable.subscribe { stateData ->
            if (stateData.isSuccess() || stateData.isFail()) {
                val bean = stateData.data?.data
                if (bean != null) {
                    paintBrushLiveData.postValue(bean)
                }
            }
        }

        /**
         * 观察当前状态数据
         */
        currentStateReducer.observable.subscribe { stateData ->
            if (stateData.isSuccess()) {
                val bean = stateData.data?.data
                if (bean != null) {
                    // Assigned synchronously, unlike the other fields, so current-state emissions
                    // must come on the main thread.
                    currentStateLiveData.value = bean
                }
            }
            loadStateEndLiveData.postValue(!stateData.isLoading)
        }

        /**
         * 观察用户满意度反馈的加载以及更新事件
         */
        liveSurveyReducer.observable.subscribe { stateData ->
            if (stateData.isSuccess()) {
                stateData.data?.data?.let {
                    feedBackLiveData.postValue(it)
                }
            }
        }

        /**
         * 观察用户静态检查数据
         */
        staticTestReducer.observable.subscribe { stateData ->
            if (stateData.isSuccess()) {
                stateData.data?.data?.let {
                    // The result is paired with the state's token, so observers can tell which
                    // request produced it.
                    staticCheckLiveData.postValue(Pair(stateData.token, it))
                }
            }
        }

        prompterReducer.observable.subscribe { stateData ->
            if (stateData.isSuccess()) {
                // The metadata must be a PrompterBizParams, because the cast throws otherwise.
                val promptParam = stateData.metadata as PrompterBizParams
                // The existing outer map is reused, so other collection types are kept.
                val tabResult = prompterLiveData.value ?: mutableMapOf()
                val collectionTypeap = mutableMapOf<String, MutableList<DataList>>()
                collectionTypeap[promptParam.bizParams.frameId] =
                    stateData.data?.data?.dataList?.toMutableList() ?: mutableListOf()
                // The whole inner map for this collectionType is replaced. Collection type A with
                // frame f1, followed by A with f2, leaves {A: {f2: list}}. A null dataList stores
                // an empty list.
                tabResult[promptParam.collectionType] = collectionTypeap
                // The same map instance is mutated and then posted again.
                prompterLiveData.postValue(tabResult)
            }
        }
    }

    /**
     * Base-class release runs before the LiveData are cleaned.
     */
    override fun onRelease() {
        super.onRelease()
        cleanLiveData()
    }

}
