/*
 * Stand-in for libleweigame, the game's native part (not shipped with this source). It takes the
 * text the game view hands back on the render thread and keeps the last one.
 */
#include <jni.h>
#include <string.h>

static int last_index = -1;
static char last_text[1024];

JNIEXPORT void JNICALL Java_com_privivia_icefruit_RenderThreadTask_nativeOnTextField(JNIEnv *env, jclass cls, jint index, jstring text)
{
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    last_index = index;
    strncpy(last_text, chars, sizeof(last_text) - 1);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}
