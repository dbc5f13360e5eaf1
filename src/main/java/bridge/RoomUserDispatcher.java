/*
 * Sends a room-user list to every listener stored in a static map keyed by string.
 */
package bridge;

import com.ke.live.im.entity.RoomUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomUserDispatcher {

    public interface RoomUserListener {
        void onRoomUsers(List<RoomUser> roomUsers);
    }

    private static Map<String, RoomUserListener> listeners = new HashMap<>();

    public static void dispatchRoomUsers(List<RoomUser> roomUsers){
        for (Map.Entry<String, RoomUserListener> entry : listeners.entrySet()) {
            RoomUserListener listener = entry.getValue();
            // Null entries are skipped. Every other listener receives the same list object, in the
            // map's iteration order, which HashMap does not fix.
            if (listener == null){
                continue;
            }
            listener.onRoomUsers(roomUsers);
        }
    }

}
