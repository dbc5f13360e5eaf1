/*
 * Fetches the process's Application object without being handed a Context, by reading the
 * framework's internal ActivityThread through reflection and turning any reflection failure into a
 * null result.
 */
package app.context

import android.annotation.SuppressLint
import android.app.Application
import java.lang.reflect.Field
import java.lang.reflect.Method

object CurrentApplication {
    // Reads mInitialApplication of the current ActivityThread through reflection; null when that fails
    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    fun getApplication(): Application? {
        return try {
            val clazz = Class.forName("android.app.ActivityThread")
            val method: Method = clazz.getDeclaredMethod("currentActivityThread")
            method.isAccessible = true
            // currentActivityThread is static, so it is invoked with a null receiver and returns
            // the thread object whose private field is read next.
            val activityThread = method.invoke(null)
            val field: Field = clazz.getDeclaredField("mInitialApplication")
            field.isAccessible = true
            // If the field holds null, the cast to a non-null Application throws, and the catch
            // below turns that into a null return as well.
            field.get(activityThread) as Application
        } catch (e: Exception) {
            null
        }
    }
}
