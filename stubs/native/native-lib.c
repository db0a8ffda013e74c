/* Stand-in for the app's native library "native-lib" (GeneralHelper's four native methods).
 * It holds no value of the original: each method returns the environment variable the README names,
 * or "" when it is not set. */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name) {
    const char *v = getenv(name);
    return (*env)->NewStringUTF(env, v ? v : "");
}

JNIEXPORT jstring JNICALL Java_com_torritra_helper_GeneralHelper_key(JNIEnv *env, jclass c) {
    return setting(env, "TORRITRA_PREF_KEY");
}

JNIEXPORT jstring JNICALL Java_com_torritra_helper_GeneralHelper_firbaseApplicationId(JNIEnv *env, jclass c) {
    return setting(env, "TORRITRA_FIREBASE_APP_ID");
}

JNIEXPORT jstring JNICALL Java_com_torritra_helper_GeneralHelper_firbaseApiKey(JNIEnv *env, jclass c) {
    return setting(env, "TORRITRA_FIREBASE_API_KEY");
}

JNIEXPORT jstring JNICALL Java_com_torritra_helper_GeneralHelper_firbaseDatabaseUrl(JNIEnv *env, jclass c) {
    return setting(env, "TORRITRA_FIREBASE_DB_URL");
}
