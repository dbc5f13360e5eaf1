/*
 * Static lookup tables filled once when the class loads: channel labels mapped to fragment
 * classes, an ordered list of those labels, and ordered label-to-code tables for sort and type
 * choices. The fields are public and mutable, so a change made by any caller is seen by every
 * later reader.
 */
package app.syvinex;

import app.channel.ui.ChannelAudioFragment2;
import app.channel.ui.ChannelLiveFragment;
import app.channel.ui.ChannelMasterFragment;
import app.channel.ui.ChannelSelectFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CourseConstants {

    public static Map<String, Class> categoryClasses;
    public static List<String> categoryNames;
    public static Map<String, Integer> sortOptions;
    public static Map<String, Integer> typeOptions;

    static {
        // A HashMap keeps no order, so display order comes from categoryNames; each name there
        // must match a key here for its class lookup to succeed.
        categoryClasses = new HashMap<>();
        categoryClasses.put("大师专栏", ChannelMasterFragment.class);
        categoryClasses.put("直播专栏", ChannelLiveFragment.class);
        categoryClasses.put("音频专栏", ChannelAudioFragment2.class);
        categoryClasses.put("微学院", ChannelSelectFragment.class);

        categoryNames = new ArrayList<>();
        categoryNames.add("大师专栏");
        categoryNames.add("直播专栏");
        categoryNames.add("音频专栏");
        categoryNames.add("微学院");

        // LinkedHashMap keeps insertion order, so iterating yields the options in the order they
        // are put below.
        sortOptions = new LinkedHashMap<>();
        sortOptions.clear();
        sortOptions.put("综合排序", 200);
        sortOptions.put("近期热播", 201);
        sortOptions.put("评分最高", 202);
        sortOptions.put("评分最多", 203);
        sortOptions.put("最新发布", 204);

        typeOptions = new LinkedHashMap<>();
        typeOptions.clear();
        typeOptions.put("全部类型", 0);
        typeOptions.put("视频", 1);
        typeOptions.put("直播", 2);
        typeOptions.put("音频", 5);
        typeOptions.put("电子书", 20);
    }

}
