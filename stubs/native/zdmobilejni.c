/* Stand-in for the app's native library libzdmobilejni (com.cydetec.zhidao.common.JniUtil): the
 * real one returns the OAuth client ids and secrets built into the app. This one holds no key or
 * secret: every getter returns an empty string. */
#include <jni.h>

static jstring empty(JNIEnv *env) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL Java_com_cydetec_zhidao_common_JniUtil_getOnlineClientId(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_cydetec_zhidao_common_JniUtil_getOnlineClientSecret(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_cydetec_zhidao_common_JniUtil_getOffClientId(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_cydetec_zhidao_common_JniUtil_getOffClientSecret(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_cydetec_zhidao_common_JniUtil_getTestClientId(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_cydetec_zhidao_common_JniUtil_getTestClientSecret(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_cydetec_zhidao_common_JniUtil_getAlmightyKey(JNIEnv *env, jclass c) { return empty(env); }
