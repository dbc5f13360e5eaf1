/* Stand-in for the native library libkmsec (com.ke.securitylib.SecManager): the real one signs
 * requests with a key built into it. This one holds no key: sign returns an empty string. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_ke_securitylib_SecManager_sign(JNIEnv *env, jclass c, jstring a, jstring b, jstring d) {
    return (*env)->NewStringUTF(env, "");
}
