/*
 * Keeps one shared proxy that, once given a video controller, fetches a room's users and
 * republishes the outcome as an rx action tokened with the room id. setVideoControl must run
 * before loadUserList, since with no controller the load does nothing. On success each returned
 * entry becomes a UserBean and the list is dispatched; on error an action is dispatched whose
 * Single fails with the server message.
 */
package com.ke.live.ixmerix.manager.proxy

import com.ke.live.architecture.action.rxAction
import com.ke.live.basemodule.module.UserBean
import com.ke.live.controller.OnCommonCallback
import com.ke.live.im.entity.UserListBean
import com.ke.live.controller.video.VideoController
import io.reactivex.Single

class VrGuideVideoProxy {

    /**
     * Null until setVideoControl runs, and passing null clears it again.
     */
    private var mVideoController: VideoController? = null

    companion object {

        const val TAG = "VrGuideVideoProxy"

        @Volatile
        private var inst: VrGuideVideoProxy? = null

        /**
         * Double-checked locking: the volatile read skips the lock once set, and the second check
         * inside synchronized keeps two threads from each creating an instance.
         */
        fun getInstance(): VrGuideVideoProxy {
            return inst ?: synchronized(this) {
                val instance = inst ?: VrGuideVideoProxy().also { inst = it }
                instance
            }
        }

        fun inst() = getInstance()
    }

    fun setVideoControl(videoController: VideoController?) {
        mVideoController = videoController
    }

    fun loadUserList(roomId: Int) {
        mVideoController?.getRoomUsers(roomId, 1, 100, object : OnCommonCallback<UserListBean> {
            override fun onSuccess(data: UserListBean?) {
                val newList = mutableListOf<UserBean>()
                // A null response or null list still dispatches, carrying an empty list.
                data?.list?.forEach { user ->
                    newList.add(UserBean(user.userId, user.nickname, user.avatar, user.userPermission, user.extInfo))
                }
                // user list loaded
                rxAction<Any, List<UserBean>> {
                    type = 65737
                    // The room id as token lets subscribers match the result to the room they
                    // asked about.
                    token = roomId.toString()
                    single = Single.fromCallable {
                        newList
                    }
                }.execute()
            }

            override fun onError(code: Int, message: String?) {
                // user list failed to load
                rxAction<Any, List<UserBean>> {
                    type = 65538
                    token = roomId.toString()
                    single = Single.fromCallable {
                        // An exception thrown inside fromCallable becomes the Single's error, so
                        // subscribers get a failure carrying the message instead of a value.
                        throw java.lang.Exception(message)
                    }
                }.execute()
            }

        })
    }

}
