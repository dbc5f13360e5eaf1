/*
 * Static registry of observers keyed by the hex string of the observer's class hash code, guarded
 * by the class lock.
 */
package bridge;

import java.util.HashMap;
import java.util.Map;

public class ObserverRegistry {

    public interface Observer2 {

    }

    private static Map<String, Observer2> observers = new HashMap<>();

    public synchronized static void register(Observer2 observer){
        if (observer == null){
            return;
        }
        // The key depends only on the class. Registering a second observer of the same class
        // replaces the first, and unregistering any instance of that class removes whichever one
        // is stored.
        String key = Integer.toHexString(observer.getClass().hashCode());
        observers.put(key, observer);
    }

    public synchronized static void unregister(Observer2 observer){
        if (observer == null){
            return;
        }
        String key = Integer.toHexString(observer.getClass().hashCode());
        observers.remove(key);
    }

}
