/*
 * Stand-in for the native sign-in library activity_login (the real one is a client of the
 * sign-in service). It keeps the accounts that it has seen in this process, one email a mobile:
 *   -1  empty or missing mobile or email, or a known mobile with another email (login error)
 *    1  a mobile not seen before: remembered with its email (new account)
 *    0  a known mobile with the same email (existing account)
 * It has no network, so it never answers -2 (network error).
 * getSessionDetails answers {host, session}: "localhost" and "<last mobile checked>-<count>".
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

struct account { char *mobile; char *email; struct account *next; };

static struct account *accounts;
static char last_mobile[256];
static int sessions;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int check(const char *mobile, const char *email) {
    struct account *a;
    if (!mobile || !email || !*mobile || !*email) return -1;
    snprintf(last_mobile, sizeof last_mobile, "%s", mobile);
    for (a = accounts; a; a = a->next)
        if (strcmp(a->mobile, mobile) == 0) return strcmp(a->email, email) == 0 ? 0 : -1;
    a = malloc(sizeof *a);
    a->mobile = strdup(mobile);
    a->email = strdup(email);
    a->next = accounts;
    accounts = a;
    return 1;
}

static jint checkCredential(JNIEnv *env, jstring jmobile, jstring jemail) {
    const char *mobile = jmobile ? (*env)->GetStringUTFChars(env, jmobile, NULL) : NULL;
    const char *email = jemail ? (*env)->GetStringUTFChars(env, jemail, NULL) : NULL;
    jint ret;
    pthread_mutex_lock(&lock);
    ret = check(mobile, email);
    pthread_mutex_unlock(&lock);
    if (mobile) (*env)->ReleaseStringUTFChars(env, jmobile, mobile);
    if (email) (*env)->ReleaseStringUTFChars(env, jemail, email);
    return ret;
}

JNIEXPORT jint JNICALL Java_in_privivik_litestar_LoginActivity_checkCredential(
        JNIEnv *env, jobject self, jstring mobile, jstring email, jstring deviceId) {
    return checkCredential(env, mobile, email);
}

JNIEXPORT jint JNICALL Java_in_privivik_litestar_views_ShellActivity_checkCredential(
        JNIEnv *env, jobject self, jstring mobile, jstring email, jstring id) {
    return checkCredential(env, mobile, email);
}

JNIEXPORT jobjectArray JNICALL Java_in_privivik_litestar_views_ShellActivity_getSessionDetails(
        JNIEnv *env, jobject self) {
    char session[300];
    jobjectArray details;
    pthread_mutex_lock(&lock);
    snprintf(session, sizeof session, "%s-%d", last_mobile, ++sessions);
    pthread_mutex_unlock(&lock);
    details = (*env)->NewObjectArray(env, 2, (*env)->FindClass(env, "java/lang/String"), NULL);
    (*env)->SetObjectArrayElement(env, details, 0, (*env)->NewStringUTF(env, "localhost"));
    (*env)->SetObjectArrayElement(env, details, 1, (*env)->NewStringUTF(env, session));
    return details;
}
