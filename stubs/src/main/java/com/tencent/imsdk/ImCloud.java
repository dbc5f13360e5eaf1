/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), a cloud service that cannot be had here.
 * Only the members the app calls; groups and their members live in process (ImCloud).
 */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The in-process IM service of this stand-in: the user signatures it accepts, the groups with their
 * members, and the signed-in endpoints. A message sent to a group reaches every other member that is
 * signed in, on the main thread. The server side (the backend stand-in) issues signatures, creates
 * groups and sends group system messages through the static calls here, as a server would through
 * the IM service's server API.
 */
public final class ImCloud {

    /** A signed-in member: receives the messages of its groups. */
    public interface Endpoint {
        String identifier();

        void deliver(TIMMessage message);
    }

    static final class Group {
        final String id;
        String name;
        String type;
        String owner;
        final Set<String> members = new LinkedHashSet<>();
        final List<TIMMessage> history = new ArrayList<>();

        Group(String id, String type) {
            this.id = id;
            this.type = type;
        }
    }

    private static final Map<String, String> SIGS = new HashMap<>();
    private static final Map<String, Group> GROUPS = new HashMap<>();
    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    private static long sSeq = 1;

    private ImCloud() {
    }

    /** Server side: the signature that the user signs in with; a new one replaces the old. */
    public static synchronized String issueUserSig(String identifier) {
        String sig = "sig-" + identifier + "-" + Long.toHexString(System.nanoTime());
        SIGS.put(identifier, sig);
        return sig;
    }

    /** Server side: the signature already issued to the user, or a new one. */
    public static synchronized String userSigOf(String identifier) {
        String sig = SIGS.get(identifier);
        return sig != null ? sig : issueUserSig(identifier);
    }

    static synchronized boolean checkSig(String identifier, String sig) {
        return identifier != null && sig != null && sig.equals(SIGS.get(identifier));
    }

    /** True when the signature is the one issued to the user (the same signature serves TRTC). */
    public static boolean verifyUserSig(String identifier, String sig) {
        return checkSig(identifier, sig);
    }

    /** Server side: creates the group if it does not exist. */
    public static synchronized void createGroup(String groupId, String type, String owner) {
        Group group = GROUPS.get(groupId);
        if (group == null) {
            group = new Group(groupId, type);
            GROUPS.put(groupId, group);
        }
        if (owner != null) {
            group.owner = owner;
            group.members.add(owner);
        }
    }

    public static synchronized boolean hasGroup(String groupId) {
        return GROUPS.containsKey(groupId);
    }

    public static synchronized List<String> members(String groupId) {
        Group group = GROUPS.get(groupId);
        return group == null ? Collections.<String>emptyList() : new ArrayList<>(group.members);
    }

    static synchronized Group group(String groupId) {
        return GROUPS.get(groupId);
    }

    static synchronized Map<String, Group> groups() {
        return GROUPS;
    }

    static synchronized boolean join(String groupId, String identifier) {
        Group group = GROUPS.get(groupId);
        if (group == null) {
            return false;
        }
        group.members.add(identifier);
        return true;
    }

    static synchronized boolean quit(String groupId, String identifier) {
        Group group = GROUPS.get(groupId);
        return group != null && group.members.remove(identifier);
    }

    static synchronized boolean deleteGroup(String groupId) {
        return GROUPS.remove(groupId) != null;
    }

    /** Signs an endpoint in; a later endpoint of the same identifier replaces it. */
    public static synchronized void connect(Endpoint endpoint) {
        ENDPOINTS.put(endpoint.identifier(), endpoint);
    }

    public static synchronized void disconnect(Endpoint endpoint) {
        if (ENDPOINTS.get(endpoint.identifier()) == endpoint) {
            ENDPOINTS.remove(endpoint.identifier());
        }
    }

    /** Server side: a group system message carrying the given text as its user data. */
    public static boolean sendGroupSystemMessage(String groupId, String userData) {
        TIMMessage message = new TIMMessage();
        TIMGroupSystemElem elem = new TIMGroupSystemElem();
        elem.subtype = TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO;
        elem.groupId = groupId;
        elem.userData = userData == null ? new byte[0] : userData.getBytes(StandardCharsets.UTF_8);
        message.addElement(elem);
        return send(groupId, "@TIM#SYSTEM", message);
    }

    /** Delivers a message to the other members of the group that are signed in. */
    static boolean send(String groupId, String sender, final TIMMessage message) {
        final List<Endpoint> targets = new ArrayList<>();
        synchronized (ImCloud.class) {
            Group group = GROUPS.get(groupId);
            if (group == null) {
                return false;
            }
            message.sender = sender;
            message.groupId = groupId;
            message.seq = sSeq++;
            if (message.timestamp == 0) {
                message.timestamp = System.currentTimeMillis() / 1000;
            }
            group.history.add(message);
            for (String member : group.members) {
                Endpoint endpoint = ENDPOINTS.get(member);
                if (endpoint != null && !member.equals(sender)) {
                    targets.add(endpoint);
                }
            }
        }
        for (final Endpoint endpoint : targets) {
            post(new Runnable() {
                @Override
                public void run() {
                    endpoint.deliver(message);
                }
            });
        }
        return true;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Clears everything (a new process). */
    public static synchronized void reset() {
        SIGS.clear();
        GROUPS.clear();
        ENDPOINTS.clear();
    }
}
