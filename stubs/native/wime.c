/*
 * Stand-in for the native library WIME, which does not ship with this project.
 *
 * It gives com.valnebex.keyboard.WLiuTable's four native methods a body so the class loads and
 * its lookups run. The real code-table format is not available, so nothing here reads a table:
 * whatever table and key are given (a null or empty table included, as when the table assets
 * are absent), every function finds nothing and returns an empty array. No answers are canned.
 */
#include <jni.h>

/* static byte[] nextRoot(int mode, byte[] di, char[] code) */
JNIEXPORT jbyteArray JNICALL
Java_com_valnebex_keyboard_WLiuTable_nextRoot(JNIEnv *env, jclass cls, jint mode,
                                              jbyteArray di, jcharArray code)
{
    return (*env)->NewByteArray(env, 0);
}

/* short[] getWord(int mode, byte[] di, char[] key) */
JNIEXPORT jshortArray JNICALL
Java_com_valnebex_keyboard_WLiuTable_getWord(JNIEnv *env, jobject self, jint mode,
                                             jbyteArray di, jcharArray key)
{
    return (*env)->NewShortArray(env, 0);
}

/* static short[] getHomo(byte[] di, byte[] phon, char ch) */
JNIEXPORT jshortArray JNICALL
Java_com_valnebex_keyboard_WLiuTable_getHomo(JNIEnv *env, jclass cls, jbyteArray di,
                                             jbyteArray phon, jchar ch)
{
    return (*env)->NewShortArray(env, 0);
}

/* static byte[] getSuggestedCode(byte[] di, char ch) */
JNIEXPORT jbyteArray JNICALL
Java_com_valnebex_keyboard_WLiuTable_getSuggestedCode(JNIEnv *env, jclass cls, jbyteArray di,
                                                      jchar ch)
{
    return (*env)->NewByteArray(env, 0);
}
