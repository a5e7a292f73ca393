/*
 * Stand-in for the native side of the cocos2d-x picture engine (libscreensaver), which can't be had here.
 * It draws nothing: it only answers com.zalveno.cocos.CocosJni as the engine would, telling the Java side which
 * picture it shows (ACTION_CB_FILENAME) when it loads its configuration (the first picture) or is asked for an index.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define ACTION_LOAD_IMAGE 0
#define ACTION_LOAD_INDEX 8
#define ACTION_CB_FILENAME 10

static void shown(JNIEnv *env, jclass cls, int position) {
    char text[16];
    jmethodID callback = (*env)->GetStaticMethodID(env, cls, "cocosCallback", "(ILjava/lang/String;)V");
    snprintf(text, sizeof text, "%d", position);
    (*env)->CallStaticVoidMethod(env, cls, callback, ACTION_CB_FILENAME, (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_zalveno_cocos_CocosJni_invokeAction(JNIEnv *env, jclass cls, jint action, jstring param) {
    if (action == ACTION_LOAD_IMAGE) {
        shown(env, cls, 0);
    } else if (action == ACTION_LOAD_INDEX && param != NULL) {
        const char *json = (*env)->GetStringUTFChars(env, param, NULL);
        const char *at = strstr(json, "\"position\":");
        int position = 0;
        if (at != NULL && sscanf(at + 11, "%d", &position) == 1) {
            (*env)->ReleaseStringUTFChars(env, param, json);
            shown(env, cls, position);
            return;
        }
        (*env)->ReleaseStringUTFChars(env, param, json);
    }
}
