/*
 * Stand-in for the native library "antihacker" (com.iflytek.yousheng.AntiHacker.getToken), the
 * anti-tamper token service, which can't be had here. build-tools/prepare.sh compiles it into
 * target/native/libantihacker.so. There is no token service, so getToken answers an empty token,
 * which AntiHackerManager hands to the requests waiting for it (they then go out without one).
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_iflytek_yousheng_AntiHacker_getToken(JNIEnv *env, jclass cls,
        jstring appid, jstring environment, jstring aid) {
    return (*env)->NewStringUTF(env, "");
}
