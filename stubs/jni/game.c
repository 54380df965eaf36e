/*
 * Stand-in for the game's native library libgame (the cocos2d-x engine and the game are not
 * rebuilt here). It takes the login that PlatformHelper.loginResult hands to the game and logs it
 * through android.util.Log, tag "game", on one line: the code, msg, both ids and the key=value
 * pairs in their order.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Appends text (null as "null") to the line, growing it as needed. */
static void append(char **line, size_t *len, const char *text) {
    size_t add = strlen(text ? text : "null");
    *line = realloc(*line, *len + add + 1);
    memcpy(*line + *len, text ? text : "null", add + 1);
    *len += add;
}

static void appendString(JNIEnv *env, char **line, size_t *len, jstring string) {
    const char *chars = string ? (*env)->GetStringUTFChars(env, string, NULL) : NULL;
    append(line, len, chars);
    if (chars) {
        (*env)->ReleaseStringUTFChars(env, string, chars);
    }
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_PlatformHelper_loginResult(
        JNIEnv *env, jclass clazz, jint code, jstring msg, jstring uid, jstring userName,
        jobjectArray keyValues) {
    char *line = NULL;
    size_t len = 0;
    char number[16];
    jsize count = keyValues ? (*env)->GetArrayLength(env, keyValues) : 0;

    append(&line, &len, "loginResult code=");
    snprintf(number, sizeof number, "%d", (int) code);
    append(&line, &len, number);
    append(&line, &len, " msg=");
    appendString(env, &line, &len, msg);
    append(&line, &len, " uid=");
    appendString(env, &line, &len, uid);
    append(&line, &len, " userName=");
    appendString(env, &line, &len, userName);
    for (jsize i = 0; i < count; i++) {
        jstring item = (jstring) (*env)->GetObjectArrayElement(env, keyValues, i);
        append(&line, &len, i % 2 == 0 ? " " : "=");
        appendString(env, &line, &len, item);
        (*env)->DeleteLocalRef(env, item);
    }

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"),
            (*env)->NewStringUTF(env, line));
    free(line);
}
