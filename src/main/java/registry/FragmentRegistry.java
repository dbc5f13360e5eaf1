/*
 * A static map, filled once when the class loads.
 */
package registry;

import java.util.HashMap;
import java.util.Map;

import app.study.StudyWebFragment;

/**
 * The fragment class of each tab of the interactive classroom (InteractiveClassroomActivity looks its
 * tab names up here): both tabs are web pages whose address the activity hands to the fragment.
 */
public class FragmentRegistry {

    public static final Map<String, Class> fragmentClasses = new HashMap<>();

    static {
        // Both tab names map to the same class. Looking up any other name returns null from the
        // map.
        fragmentClasses.put("互动授课", StudyWebFragment.class);
        fragmentClasses.put("互动学习", StudyWebFragment.class);
    }
}
