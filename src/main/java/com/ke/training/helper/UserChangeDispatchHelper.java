/*
 * Broadcasts room-user changes and forbid results to every registered listener. The user list goes
 * out through onUserChaned, and a ForbidBundle through onForbidSuccess or onForibidFailed. The
 * listeners live in one static map shared by the whole process.
 */
package com.ke.training.helper;

import com.ke.live.im.entity.RoomUser;
import com.ke.training.entity.ForbidBundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Same class-hash keyed registry as ControlDispatcherHelper: one listener per class; dispatch
 * iterates a copy taken under the class lock.
 */
public class UserChangeDispatchHelper {

    /**
     * Registering a second instance of a listener's class replaces the first. Unregistering
     * removes whatever instance of that class is currently stored.
     */
    private static Map<String, OnUserChangeListenr> mListeners = new HashMap<String, OnUserChangeListenr>();

    public static synchronized void registerMessageListener(OnUserChangeListenr listenr) {
        if (listenr == null) {
            return;
        }
        mListeners.put(Integer.toHexString(listenr.getClass().hashCode()), listenr);
    }

    public static synchronized void unregisterMessageListener(OnUserChangeListenr listenr) {
        if (listenr == null) {
            return;
        }
        mListeners.remove(Integer.toHexString(listenr.getClass().hashCode()));
    }

    /**
     * Returns a copy so dispatch can run listeners outside the lock. A listener that registers or
     * unregisters during a dispatch changes only the live map, and the change is seen on the next
     * dispatch.
     */
    private static synchronized Map<String, OnUserChangeListenr> snapshot() {
        return new HashMap<String, OnUserChangeListenr>(mListeners);
    }

    /**
     * Each dispatch method calls listeners on the caller's thread in HashMap iteration order,
     * which is not registration order, and passes the same argument object to every listener.
     */
    public static void dispatchRoomUsers(List<RoomUser> roomUsers) {
        Set<Map.Entry<String, OnUserChangeListenr>> entrySet = snapshot().entrySet();
        for (Map.Entry<String, OnUserChangeListenr> item : entrySet) {
            OnUserChangeListenr value = item.getValue();
            if (value == null) {
                continue;
            }
            value.onUserChaned(roomUsers);
        }
    }

    public static void dispatchForbidSuccess(ForbidBundle forbidInfo) {
        Set<Map.Entry<String, OnUserChangeListenr>> entrySet = snapshot().entrySet();
        for (Map.Entry<String, OnUserChangeListenr> item : entrySet) {
            OnUserChangeListenr value = item.getValue();
            if (value == null) {
                continue;
            }
            value.onForbidSuccess(forbidInfo);
        }
    }

    public static void dispatchForbidFailed(ForbidBundle forbidInfo) {
        Set<Map.Entry<String, OnUserChangeListenr>> entrySet = snapshot().entrySet();
        for (Map.Entry<String, OnUserChangeListenr> item : entrySet) {
            OnUserChangeListenr value = item.getValue();
            if (value == null) {
                continue;
            }
            value.onForibidFailed(forbidInfo);
        }
    }

    public void clear() {
        synchronized (UserChangeDispatchHelper.class) {
            mListeners.clear();
        }
    }

    public interface OnUserChangeListenr {
        void onUserChaned(List<RoomUser> roomUserList);
        void onForbidSuccess(ForbidBundle forbidInfo);
        void onForibidFailed(ForbidBundle forbidInfo);
    }
}
