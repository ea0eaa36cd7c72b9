/*
 * Stand-in for the native game library (libnicai): the DES natives of
 * com.alritra.component.network.utils.AlriTraUtil. The real key lives in the
 * game, so the stand-in hands the bytes back unchanged.
 */
#include <jni.h>
#include <string.h>

JNIEXPORT jbyteArray JNICALL
Java_com_alritra_component_network_utils_AlriTraUtil_desEncode(JNIEnv *env, jclass cls, jstring content)
{
    const char *chars;
    jsize len;
    jbyteArray out;
    if (content == NULL)
        return NULL;
    chars = (*env)->GetStringUTFChars(env, content, NULL);
    len = (jsize) strlen(chars);
    out = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *) chars);
    (*env)->ReleaseStringUTFChars(env, content, chars);
    return out;
}

JNIEXPORT jbyteArray JNICALL
Java_com_alritra_component_network_utils_AlriTraUtil_desDecode(JNIEnv *env, jclass cls, jbyteArray src)
{
    jsize len;
    jbyteArray out;
    jbyte *bytes;
    if (src == NULL)
        return NULL;
    len = (*env)->GetArrayLength(env, src);
    out = (*env)->NewByteArray(env, len);
    bytes = (*env)->GetByteArrayElements(env, src, NULL);
    (*env)->SetByteArrayRegion(env, out, 0, len, bytes);
    (*env)->ReleaseByteArrayElements(env, src, bytes, JNI_ABORT);
    return out;
}
