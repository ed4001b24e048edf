/*
 * Stand-in for libweltemex, the helper library behind com.weltemex.helper.WeltemexJni (not
 * shipped with this source). Each id is an FNV-1a hash of the arguments and of the paths and
 * sign code set before; test() reports that state.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char sdcard_path[512];
static char sign_code[512];

static unsigned long long fnv(unsigned long long h, const char *s)
{
    for (; *s; s++) {
        h ^= (unsigned char) *s;
        h *= 1099511628211ULL;
    }
    return h ^ 0x1f;
}

static jstring hash_of(JNIEnv *env, const char *prefix, jstring a, jstring b)
{
    unsigned long long h = 14695981039346656037ULL;
    char out[64];
    const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
    const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    h = fnv(fnv(fnv(h, prefix), sa ? sa : ""), sb ? sb : "");
    h = fnv(h, sign_code);
    if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
    if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);
    snprintf(out, sizeof(out), "%016llx", h);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_weltemex_helper_WeltemexJni_getAID(JNIEnv *env, jclass cls, jstring ck, jstring cv)
{
    return hash_of(env, "aid", ck, cv);
}

JNIEXPORT jstring JNICALL Java_com_weltemex_helper_WeltemexJni_getGAID(JNIEnv *env, jclass cls, jstring ck)
{
    return hash_of(env, "gaid", ck, NULL);
}

JNIEXPORT jstring JNICALL Java_com_weltemex_helper_WeltemexJni_getAFID(JNIEnv *env, jclass cls, jstring ak, jstring appid)
{
    return hash_of(env, "afid", ak, appid);
}

JNIEXPORT jboolean JNICALL Java_com_weltemex_helper_WeltemexJni_nativeSetPaths(JNIEnv *env, jclass cls, jstring path)
{
    const char *s = (*env)->GetStringUTFChars(env, path, NULL);
    jboolean ok = s[0] == '/';
    if (ok) {
        strncpy(sdcard_path, s, sizeof(sdcard_path) - 1);
    }
    (*env)->ReleaseStringUTFChars(env, path, s);
    return ok;
}

JNIEXPORT jstring JNICALL Java_com_weltemex_helper_WeltemexJni_nativeSetGameSignCode(JNIEnv *env, jclass cls, jstring code)
{
    const char *s = (*env)->GetStringUTFChars(env, code, NULL);
    strncpy(sign_code, s, sizeof(sign_code) - 1);
    (*env)->ReleaseStringUTFChars(env, code, s);
    return hash_of(env, "sign", code, NULL);
}

JNIEXPORT jstring JNICALL Java_com_weltemex_helper_WeltemexJni_test(JNIEnv *env, jclass cls)
{
    char out[1100];
    snprintf(out, sizeof(out), "path=%s;sign=%s", sdcard_path, sign_code);
    return (*env)->NewStringUTF(env, out);
}
