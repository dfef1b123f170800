/*
 * Stand-in for the native remote-display library activity_native (the real one draws a remote
 * session into the window). It prints what it is asked to connect to and each touch it is sent,
 * and keeps packet counters of a pretend link for the channel-quality samples.
 */
#include <jni.h>
#include <stdio.h>

static jlong total, lost, calls;

JNIEXPORT void JNICALL Java_in_privivik_litestar_NativeActivity_connect__Ljava_lang_String_2(
        JNIEnv *env, jobject self, jstring jhost) {
    const char *host = jhost ? (*env)->GetStringUTFChars(env, jhost, NULL) : NULL;
    printf("activity_native: connect %s\n", host ? host : "(null)");
    fflush(stdout);
    if (host) (*env)->ReleaseStringUTFChars(env, jhost, host);
}

JNIEXPORT void JNICALL
Java_in_privivik_litestar_NativeActivity_connect__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2(
        JNIEnv *env, jobject self, jstring jhost, jstring jsession, jstring jpackage) {
    jstring given[3] = {jhost, jsession, jpackage};
    const char *text[3];
    int i;
    for (i = 0; i < 3; i++) text[i] = given[i] ? (*env)->GetStringUTFChars(env, given[i], NULL) : NULL;
    printf("activity_native: connect %s session %s package %s\n", text[0] ? text[0] : "(null)",
           text[1] ? text[1] : "(null)", text[2] ? text[2] : "(null)");
    fflush(stdout);
    for (i = 0; i < 3; i++) if (text[i]) (*env)->ReleaseStringUTFChars(env, given[i], text[i]);
}

JNIEXPORT void JNICALL Java_in_privivik_litestar_NativeActivity_sendOnTouch(JNIEnv *env, jobject self,
        jintArray jids, jintArray jx, jintArray jy, jintArray jaction) {
    jint ids[10], x[10], y[10], action[10];
    jsize n = (*env)->GetArrayLength(env, jids), i;
    if (n > 10) n = 10;
    (*env)->GetIntArrayRegion(env, jids, 0, n, ids);
    (*env)->GetIntArrayRegion(env, jx, 0, n, x);
    (*env)->GetIntArrayRegion(env, jy, 0, n, y);
    (*env)->GetIntArrayRegion(env, jaction, 0, n, action);
    for (i = 0; i < n && ids[i] != -1; i++)
        printf("activity_native: touch id %d x %d y %d action %d\n", ids[i], x[i], y[i], action[i]);
    fflush(stdout);
}

/* {total, lost}: each call the link carries 100 more packets and loses 1, 2 or 3 of them in turn. */
JNIEXPORT jlongArray JNICALL Java_in_privivik_litestar_NativeActivity_getChannelQuality(JNIEnv *env, jobject self) {
    jlong counters[2];
    jlongArray result = (*env)->NewLongArray(env, 2);
    total += 100;
    lost += calls++ % 3 + 1;
    counters[0] = total;
    counters[1] = lost;
    (*env)->SetLongArrayRegion(env, result, 0, 2, counters);
    return result;
}
