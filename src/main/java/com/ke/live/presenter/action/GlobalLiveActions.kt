/*
 * Builds one reactive action per call for the live-room backend, each pairing a numeric type code
 * with a single network call on a shared API client. Every method configures an rxAction builder
 * with a type, plus an optional token and metadata that travel with the action, and the
 * Retrofit-style single to run. It then calls execute() before returning the action. Request
 * bodies are JSON. Methods that fetch components or tabs read GlobalCoreParameter.isReplayScene at
 * call time to pick the replay or live endpoint.
 */
package com.ke.live.presenter.action

import com.ke.live.architecture.action.Action
import com.ke.live.architecture.action.RxAction
import com.ke.live.architecture.action.rxAction
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.utils.GsonUtils
import com.ke.live.controller.network.Result
import com.ke.live.presenter.bean.MapRequestBean
import com.ke.live.presenter.bean.PrompterBizParams
import com.ke.live.presenter.bean.custom.CustomRequestBean
import com.ke.live.presenter.bean.custom.PermissionBodyBean
import com.ke.live.presenter.bean.custom.SubmitStaticTestBean
import com.ke.live.presenter.bean.resp.CommunityAroundInfo
import com.ke.live.presenter.bean.resp.HouseTypeListWrapper
import com.ke.live.presenter.bean.resp.LiveSurvey
import com.ke.live.presenter.bean.resp.MainControllerBean
import com.ke.live.presenter.bean.resp.StaticTestResult
import com.ke.live.presenter.bean.resp.SurroundRoomData
import com.ke.live.presenter.bean.resp.SurveyResult
import com.ke.live.presenter.bean.resp.SurveyResultWrapper
import com.ke.live.presenter.bean.state.CurrentStateBean
import com.ke.live.presenter.bean.state.ProjectInfoBean
import com.ke.live.presenter.bean.tab.NavTabList
import com.ke.live.presenter.repository.VRGuideLiveServiceGenerator
import com.ke.live.presenter.repository.network.api.VRGuideLiveApi
import com.ke.live.presenter.widget.prompter.PrompterTabResult
import okhttp3.MediaType
import okhttp3.RequestBody

object GlobalLiveActions {
    /**
     * The API client is created once, on first access, and then shared by every action in this
     * object.
     */
    private val apiService: VRGuideLiveApi by lazy {
        VRGuideLiveServiceGenerator.createService(VRGuideLiveApi::class.java)
    }

    fun getCurrentState(roomId: String): Action<*, *> =
            rxAction<Any, Result<CurrentStateBean>> {
                setType(65743)
                // The request time in milliseconds is stored as metadata when the action is built,
                // so each call carries its own timestamp.
                setMetadata(System.currentTimeMillis())
                single = apiService.getCurrentState(roomId)
            }.execute()

    fun getLiveSurvey(roomId: String, userId: String): Action<*, *> =
            rxAction<Any, Result<LiveSurvey>> {
                setType(65744)
                single = apiService.getLiveSurvey(roomId, userId)
            }.execute()

    fun getPrompterInfo(prompterBizParams: PrompterBizParams): Action<*, *> {
        // The bean is serialised to JSON before the builder runs, so changes made to it after this
        // call do not reach the request body.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(prompterBizParams))
        return rxAction<Any, Result<PrompterTabResult>> {
            // The same params object is kept as metadata, so whoever handles the result can see
            // which request produced it.
            setMetadata(prompterBizParams)
            setType(65748)
            single = apiService.getPrompterInfo(requestBody)
        }.execute()
    }

    fun loadComponents(componentJsonInfo: String, bizType: Int): Action<*, *> {
        // The caller's string is sent unchanged as the body and is not checked or re-encoded here.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), componentJsonInfo)
        return rxAction<Any, Result<List<Map<String, Any>>>> {
            // The type code comes from the caller's bizType, so one method serves several
            // component kinds. For example, bizType 20 gives type 1021.
            setType(bizType + 1001)
            // The replay flag is read each time an action is built, so switching scenes affects
            // only later calls.
            single = if (GlobalCoreParameter.isReplayScene) apiService.getComponentsReplay(requestBody) else apiService.getComponents(requestBody)
        }.execute()
    }

    fun loadFacilityMap(requestBean: MapRequestBean): Action<*, *> {
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(requestBean))
        return rxAction<Any, Result<SurroundRoomData>> {
            setType(65738)
            single = apiService.getFacilityMap(requestBody)
        }.execute()
    }

    fun loadFacilityPoi(requestBean: MapRequestBean, metadata: Boolean): Action<*, *> {
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(requestBean))
        return rxAction<Any, Result<CommunityAroundInfo>> {
            setType(65739)
            // The resource id becomes the token, and the boolean argument is passed through
            // untouched as metadata.
            token = requestBean.resourceId
            setMetadata(metadata)
            single = apiService.getFacilityPoi(requestBody)
        }.execute()
    }

    fun loadHouseTypeComponent(
        projectId: String?,
        pId: String?,
        housedelCode: String?,
        houseBizType: Int?,
        taskId: Int
    ): Action<*, *> =
            rxAction<Any, Result<HouseTypeListWrapper>> {
                setType(1100)
                // projectId may be null, in which case the token is null too; all four query
                // arguments go to the API as given.
                token = projectId
                // taskId is carried as metadata rather than sent to the server.
                setMetadata(taskId)
                single = apiService.getHouseTypeComponent(projectId, pId, housedelCode, houseBizType)
            }.execute()

    fun loadHouseTypeDetail(componentJsonInfo: String, frameId: Long): Action<*, *> {
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), componentJsonInfo)
        return rxAction<Any, Result<List<Map<String, Any>>>> {
            setType(65566)
            // frameId is kept twice: as a Long in metadata and as its decimal string in the token.
            // For example, 42 gives "42".
            setMetadata(frameId)
            token = frameId.toString()
            single = if (GlobalCoreParameter.isReplayScene) apiService.getComponentsReplay(requestBody) else apiService.getComponents(requestBody)
        }.execute()
    }

    fun loadNavTab(
        projectInfoBean: ProjectInfoBean,
        roomId: String?,
        houseBizType: Int,
        scene: String?
    ): Action<*, *> {
        return rxAction<Any, Result<NavTabList>> {
            setType(1000)
            setMetadata(projectInfoBean)
            // Both endpoints take the same six arguments in the same order, pulled from
            // projectInfoBean, so only the path differs between replay and live.
            single = if (GlobalCoreParameter.isReplayScene) apiService.getTopTabReplay(
                roomId,
                houseBizType,
                projectInfoBean.projectId,
                projectInfoBean.pId,
                projectInfoBean.housedelCode,
                scene
            ) else apiService.getTopTab(
                roomId,
                houseBizType,
                projectInfoBean.projectId,
                projectInfoBean.pId,
                projectInfoBean.housedelCode,
                scene
            )
        }.execute()
    }

    fun loadVrComponents(componentJsonInfo: String, pair: Triple<Long, Int?, Boolean>): Action<*, *> {
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), componentJsonInfo)
        return rxAction<Any, Result<List<Map<String, Any>>>> {
            setType(1021)
            // The whole Triple is kept as metadata, and none of its values go into the request.
            setMetadata(pair)
            single = if (GlobalCoreParameter.isReplayScene) apiService.getComponentsReplay(requestBody) else apiService.getComponents(requestBody)
        }.execute()
    }

    fun reportPermissionException(requestBean: PermissionBodyBean): Action<*, *> {
        // Only the serialised bean is sent, and the result type is Any.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(requestBean))
        return rxAction<Any, Result<Any>> {
            setType(65747)
            single = apiService.reportPermissionException(requestBody)
        }.execute()
    }

    fun requestPaintBrush(requestBean: CustomRequestBean): Action<*, *> {
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(requestBean))
        return rxAction<Any, Result<MainControllerBean>> {
            setType(65742)
            // The room id from the request bean is used as the token.
            token = requestBean.roomId
            single = apiService.requestPaintBrush(requestBody)
        }.execute()
    }

    fun sendToastMsg(toastMsg: String, list: List<String>?): Action<*, *> {
        // Only the list is serialised into the body; toastMsg is not used in building the request.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(list))
        return rxAction<Any, Result<Any>> {
            setType(65746)
            single = apiService.sendToastMsg(requestBody)
        }.execute()
    }

    fun submitStaticTest(source: String, requestBean: SubmitStaticTestBean): Action<*, *> {
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(requestBean))
        return rxAction<Any, Result<StaticTestResult>> {
            setType(65747)
            // The source string is used as the token and is not part of the body.
            token = source
            single = apiService.submitStaticTest(requestBody)
        }.execute()
    }

    fun submitSurveyResult(roomId: String, userId: String, result: List<SurveyResult>): Action<*, *> {
        // roomId, userId and the result list are wrapped into one SurveyResultWrapper before
        // serialising, so the server receives a single JSON object.
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            GsonUtils.toJson(SurveyResultWrapper(roomId, userId, result))
        )
        return rxAction<Any, Result<Any>> {
            setType(65745)
            single = apiService.submitSurveyResult(requestBody)
        }.execute()
    }

    /**
     * Unlike the one-argument version, this overload sets no type code or metadata and returns the
     * typed RxAction. The caller's dispatcher callback is attached to the action.
     */
    fun getCurrentState(roomId: String, dispatcher: (Action<*, *>) -> Unit): RxAction<*, Result<CurrentStateBean>> =
            rxAction<Any, Result<CurrentStateBean>> {
                single = apiService.getCurrentState(roomId)
                // this.dispatcher names the builder's property, while the bare name on the right
                // is the function parameter.
                this.dispatcher = dispatcher
            }.execute()
}
