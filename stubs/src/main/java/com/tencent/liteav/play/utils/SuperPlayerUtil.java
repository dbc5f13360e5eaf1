// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play.utils;

import com.tencent.liteav.play.bean.TCPlayInfoStream;
import com.tencent.liteav.play.view.TCVideoQulity;
import com.tencent.rtmp.TXBitrateItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SuperPlayerUtil {
    /** The definitions the players know, by code, with the label each is shown under. */
    public static final Map<String, String> QualityMap = new HashMap<>();

    static {
        QualityMap.put("FLU", "流畅");
        QualityMap.put("SD", "标清");
        QualityMap.put("HD", "高清");
        QualityMap.put("FHD", "超清");
    }

    /** The entry named current, else the one named fallback, else the first; null for no entries. */
    public static TCVideoQulity getDefaultVideoQuality(List<TCVideoQulity> list, String current, String fallback) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (TCVideoQulity q : list) {
            if (q != null && q.name != null && q.name.equals(current)) {
                return q;
            }
        }
        for (TCVideoQulity q : list) {
            if (q != null && q.name != null && q.name.equals(fallback)) {
                return q;
            }
        }
        return list.get(0);
    }

    public static TCVideoQulity getDefaultVideoQuality(ArrayList<TCVideoQulity> list, String current, String fallback) {
        return getDefaultVideoQuality((List<TCVideoQulity>) list, current, fallback);
    }

    /** A bitrate of a multi-bitrate stream, named by its height. */
    public static TCVideoQulity convertToVideoQuality(TXBitrateItem item, int index) {
        TCVideoQulity q = new TCVideoQulity();
        q.index = index;
        q.bitrate = item.bitrate;
        q.name = item.height >= 1080 ? "FHD" : item.height >= 720 ? "HD" : item.height >= 480 ? "SD" : "FLU";
        q.title = QualityMap.get(q.name);
        return q;
    }

    public static TCVideoQulity convertToVideoQuality(TCPlayInfoStream stream) {
        return convertToVideoQuality(stream, stream.definition);
    }

    public static TCVideoQulity convertToVideoQuality(TCPlayInfoStream stream, String definition) {
        TCVideoQulity q = new TCVideoQulity();
        q.name = definition;
        q.title = QualityMap.containsKey(definition) ? QualityMap.get(definition) : definition;
        q.url = stream.url;
        q.bitrate = stream.bitrate;
        q.duration = stream.duration;
        return q;
    }

    public static ArrayList<TCVideoQulity> convertToVideoQualityList(LinkedHashMap<String, TCPlayInfoStream> streams) {
        ArrayList<TCVideoQulity> list = new ArrayList<>();
        if (streams == null) {
            return list;
        }
        int index = 0;
        for (Map.Entry<String, TCPlayInfoStream> e : streams.entrySet()) {
            TCVideoQulity q = convertToVideoQuality(e.getValue(), e.getKey());
            q.index = index++;
            list.add(q);
        }
        return list;
    }
}
