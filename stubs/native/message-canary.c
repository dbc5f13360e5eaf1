/* Stand-in for the native library libmessage-canary (com.ke.crashly.crash.anr.
 * LJMessageCanaryInternals): the real one reads the main thread's state from the VM to tell which
 * thread blocks it. This one reports success at init and no blocking thread (-1). */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_ke_crashly_crash_anr_LJMessageCanaryInternals_nativeInit(JNIEnv *env, jobject o) { return 0; }
JNIEXPORT jint JNICALL Java_com_ke_crashly_crash_anr_LJMessageCanaryInternals_getThreadIdFromAddress(JNIEnv *env, jobject o, jlong address) { return -1; }
JNIEXPORT jint JNICALL Java_com_ke_crashly_crash_anr_LJMessageCanaryInternals_getBlockThread(JNIEnv *env, jobject o, jlong address) { return -1; }
