/*
 * Stand-in for the Tencent TRTC service (com.tencent.trtc), a cloud service that cannot be had here.
 * The rooms and who publishes in them live in process.
 */
package com.tencent.trtc;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-process room service: for each room, its members and what each publishes. A member that
 * joins, publishes or leaves is told to the other members (the TRTCCloud instances in the room). The
 * server side (the backend stand-in) puts a remote publisher, such as the teacher's device, into a
 * room with publish/leave, and makes a remote publisher speak for a while (speak): its voice is heard at
 * VOICE_LEVEL until then, and at 0 when it is silent or sends no audio.
 */
public final class RtcCloud {

    /** A member that hears of the others. */
    interface Member {
        String userId();

        void onRemoteChange(String userId, Publisher before, Publisher after);
    }

    /** What one user publishes. */
    public static final class Publisher {
        public final String userId;
        public final boolean video;
        public final boolean audio;

        public Publisher(String userId, boolean video, boolean audio) {
            this.userId = userId;
            this.video = video;
            this.audio = audio;
        }
    }

    private static final Map<String, Map<String, Publisher>> ROOMS = new HashMap<>();
    private static final Map<String, List<Member>> MEMBERS = new HashMap<>();
    /** Per room, the publishers that speak and until when (SystemClock.uptimeMillis). */
    private static final Map<String, Map<String, Long>> VOICES = new HashMap<>();

    /** The volume (0-100) of a voice that is speaking. */
    public static final int VOICE_LEVEL = 60;

    private RtcCloud() {
    }

    static synchronized List<Publisher> join(String roomId, Member member) {
        List<Member> list = MEMBERS.get(roomId);
        if (list == null) {
            list = new ArrayList<>();
            MEMBERS.put(roomId, list);
        }
        if (!list.contains(member)) {
            list.add(member);
        }
        Map<String, Publisher> room = ROOMS.get(roomId);
        List<Publisher> out = new ArrayList<>();
        if (room != null) {
            for (Publisher p : room.values()) {
                if (!p.userId.equals(member.userId())) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    static void leave(String roomId, Member member) {
        synchronized (RtcCloud.class) {
            List<Member> list = MEMBERS.get(roomId);
            if (list != null) {
                list.remove(member);
            }
        }
        leave(roomId, member.userId());
    }

    /** Server side: the user publishes (video and/or audio) in the room. */
    public static void publish(String roomId, String userId, boolean video, boolean audio) {
        Publisher before;
        Publisher after = new Publisher(userId, video, audio);
        synchronized (RtcCloud.class) {
            Map<String, Publisher> room = ROOMS.get(roomId);
            if (room == null) {
                room = new LinkedHashMap<>();
                ROOMS.put(roomId, room);
            }
            before = room.put(userId, after);
        }
        notifyOthers(roomId, userId, before, after);
    }

    /** Server side: the user leaves the room. */
    public static void leave(String roomId, String userId) {
        Publisher before;
        synchronized (RtcCloud.class) {
            Map<String, Publisher> room = ROOMS.get(roomId);
            before = room == null ? null : room.remove(userId);
        }
        if (before != null) {
            notifyOthers(roomId, userId, before, null);
        }
    }

    public static synchronized boolean isPublishing(String roomId, String userId) {
        return publisher(roomId, userId) != null;
    }

    public static synchronized Publisher publisher(String roomId, String userId) {
        Map<String, Publisher> room = ROOMS.get(roomId);
        return room == null ? null : room.get(userId);
    }

    private static void notifyOthers(String roomId, String userId, Publisher before, Publisher after) {
        List<Member> targets;
        synchronized (RtcCloud.class) {
            List<Member> list = MEMBERS.get(roomId);
            targets = list == null ? new ArrayList<Member>() : new ArrayList<>(list);
        }
        for (Member m : targets) {
            if (!userId.equals(m.userId())) {
                m.onRemoteChange(userId, before, after);
            }
        }
    }

    /** Server side: the publisher speaks in the room for the next millis milliseconds. */
    public static synchronized void speak(String roomId, String userId, long millis) {
        Map<String, Long> room = VOICES.get(roomId);
        if (room == null) {
            room = new HashMap<>();
            VOICES.put(roomId, room);
        }
        room.put(userId, SystemClock.uptimeMillis() + millis);
    }

    /** The users that publish in the room (the local one too, while it publishes). */
    static synchronized List<Publisher> publishers(String roomId) {
        Map<String, Publisher> room = ROOMS.get(roomId);
        return room == null ? new ArrayList<Publisher>() : new ArrayList<>(room.values());
    }

    /** The volume at which a remote publisher is heard now: VOICE_LEVEL while it speaks and sends audio, else 0. */
    static synchronized int volume(String roomId, String userId) {
        Publisher p = publisher(roomId, userId);
        Map<String, Long> voices = VOICES.get(roomId);
        Long until = voices == null ? null : voices.get(userId);
        // Only two levels come out: 0 or VOICE_LEVEL. TRTC's volume callback instead reports each
        // user's measured loudness from 0 to 100.
        return p != null && p.audio && until != null && until > SystemClock.uptimeMillis() ? VOICE_LEVEL : 0;
    }

    public static synchronized void reset() {
        ROOMS.clear();
        MEMBERS.clear();
        VOICES.clear();
    }
}
