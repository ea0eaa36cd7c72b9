/*
 * Stand-in for the native game library: the natives of com.alritra.main.FrameworkHelper, and the
 * engine's key event (org.cocos2dx.lib.Cocos2dxActivity.nativeKeyEvent). The real
 * game reacts to them; the stand-in hands each call, with its arguments as text, to the Java class
 * nicai.GameCalls, which prints and keeps it. Nothing here writes to standard output.
 */
#include <jni.h>
#include <stdio.h>

static void hand(JNIEnv *env, const char *method, int n, jstring *args)
{
    jclass calls = (*env)->FindClass(env, "nicai/GameCalls");
    jclass string;
    jmethodID received;
    jobjectArray array;
    int i;
    if (calls == NULL)
        return;
    received = (*env)->GetStaticMethodID(env, calls, "received", "(Ljava/lang/String;[Ljava/lang/String;)V");
    string = (*env)->FindClass(env, "java/lang/String");
    array = (*env)->NewObjectArray(env, n, string, NULL);
    for (i = 0; i < n; i++)
        (*env)->SetObjectArrayElement(env, array, i, args[i]);
    (*env)->CallStaticVoidMethod(env, calls, received, (*env)->NewStringUTF(env, method), array);
}

static jstring text_of_int(JNIEnv *env, int value)
{
    char buf[16];
    snprintf(buf, sizeof buf, "%d", value);
    return (*env)->NewStringUTF(env, buf);
}

static jstring text_of_bool(JNIEnv *env, jboolean value)
{
    return (*env)->NewStringUTF(env, value ? "true" : "false");
}

JNIEXPORT void JNICALL
Java_com_alritra_main_FrameworkHelper_callNativeFunction(JNIEnv *env, jclass cls, jstring base64Json)
{
    jstring args[1] = { base64Json };
    hand(env, "callNativeFunction", 1, args);
}

JNIEXPORT void JNICALL
Java_com_alritra_main_FrameworkHelper_CallJSFuncByEvent(JNIEnv *env, jclass cls, jstring event, jstring param)
{
    jstring args[2] = { event, param };
    hand(env, "CallJSFuncByEvent", 2, args);
}

JNIEXPORT void JNICALL
Java_com_alritra_main_FrameworkHelper_finishOpenCamera(JNIEnv *env, jclass cls, jboolean success, jstring path)
{
    jstring args[2] = { text_of_bool(env, success), path };
    hand(env, "finishOpenCamera", 2, args);
}

JNIEXPORT void JNICALL
Java_com_alritra_main_FrameworkHelper_finishPickResave(JNIEnv *env, jclass cls, jboolean success, jstring path)
{
    jstring args[2] = { text_of_bool(env, success), path };
    hand(env, "finishPickResave", 2, args);
}

JNIEXPORT void JNICALL
Java_com_alritra_main_FrameworkHelper_onChangeViewMode(JNIEnv *env, jclass cls, jint mode)
{
    jstring args[1] = { text_of_int(env, mode) };
    hand(env, "onChangeViewMode", 1, args);
}

JNIEXPORT void JNICALL
Java_com_alritra_main_FrameworkHelper_handleRemoteNotification(JNIEnv *env, jclass cls, jstring msg, jstring key, jstring payload, jint state)
{
    jstring args[4] = { msg, key, payload, text_of_int(env, state) };
    hand(env, "handleRemoteNotification", 4, args);
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_lib_Cocos2dxActivity_nativeKeyEvent(JNIEnv *env, jclass cls, jint keyCode, jboolean isPressed)
{
    jstring args[2] = { text_of_int(env, keyCode), text_of_bool(env, isPressed) };
    hand(env, "nativeKeyEvent", 2, args);
}
