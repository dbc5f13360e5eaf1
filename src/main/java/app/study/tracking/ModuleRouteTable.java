/*
 * Maps study module display labels to the fragment classes that open them, filled once when the
 * class loads. Several labels share a class, such as the three that lead to StudyWebFragment.
 */
package app.study.tracking;

import com.cydetec.zhidao.module.examination.fragment.ExamTabFragment;

import java.util.HashMap;
import java.util.Map;

import app.study.ChannelLiveFragment;
import app.study.PassTaskListFragment;
import app.study.StudyWebFragment;

public class ModuleRouteTable {

    /**
     * Public, static and writable, so any code can add or replace routes at runtime.
     */
    public static Map<String, Class> routeMap = new HashMap<>();

    /*
     * Fragment
     */
    static{
        routeMap.put("看直播", ChannelLiveFragment.class);
        routeMap.put("考试", ExamTabFragment.class);
        routeMap.put("线下培训", StudyWebFragment.class);
        routeMap.put("在线学习", StudyWebFragment.class);
        routeMap.put("直播通关",PassTaskListFragment.class);
        routeMap.put("通关辅导", PassTaskListFragment.class);
        routeMap.put("互动课堂", StudyWebFragment.class);
    }
}
