/*
 * Stand-in for libEnvRelayUpdate.so, the game engine's native updater library (the engine is
 * not rebuilt). Loaded from java.library.path by MyUpdateDialog's static initializer. Holds
 * the MyUpdateDialog natives plus RelayNative.SetFullResPackage and
 * RelayNative.TrySendMsgUserPercentCoversion, which the update calls before libEnvRelay is
 * loaded. Every call logs one line (enginelog.h); the updater finds nothing to update.
 */
#include "enginelog.h"

JNIEXPORT void JNICALL Java_com_tq_my_MyUpdateDialog_setMetaData(JNIEnv *env, jobject thiz,
        jint recharge, jint loginOffNetwork, jint showSwitch, jint showExitDlg, jstring channelId, jstring platformKey)
{
    elog(env, "MyUpdateDialog.setMetaData", "iiiiss", recharge, loginOffNetwork, showSwitch, showExitDlg, channelId, platformKey);
}

JNIEXPORT void JNICALL Java_com_tq_my_MyUpdateDialog_setJNIEnv(JNIEnv *env, jobject thiz,
        jstring className, jobject callback, jstring packageName, jstring notifyIds)
{
    elog(env, "MyUpdateDialog.setJNIEnv", "sss", className, packageName, notifyIds);
}

JNIEXPORT void JNICALL Java_com_tq_my_MyUpdateDialog_InitSystemInfo(JNIEnv *env, jclass cls,
        jstring s1, jstring s2, jstring s3, jstring s4, jstring s5, jstring s6, jstring s7, jstring s8, jstring s9, jstring s10)
{
    elog(env, "MyUpdateDialog.InitSystemInfo", "ssssssssss", s1, s2, s3, s4, s5, s6, s7, s8, s9, s10);
}

JNIEXPORT void JNICALL Java_com_tq_my_MyUpdateDialog_nativeInitUpdate(JNIEnv *env, jobject thiz, jstring resPath)
{
    elog(env, "MyUpdateDialog.nativeInitUpdate", "s", resPath);
    /* nothing to update: go straight to the game */
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, "startGame", "()V");
    if (mid) (*env)->CallStaticVoidMethod(env, cls, mid);
    (*env)->DeleteLocalRef(env, cls);
}

JNIEXPORT jint JNICALL Java_com_tq_my_MyUpdateDialog_nativeOnConfirm(JNIEnv *env, jobject thiz, jint type, jint btn)
{
    elog(env, "MyUpdateDialog.nativeOnConfirm", "ii", type, btn);
    return 1;
}

JNIEXPORT void JNICALL Java_com_tq_my_MyUpdateDialog_setUpBreakpad(JNIEnv *env, jobject thiz, jstring dir)
{
    elog(env, "MyUpdateDialog.setUpBreakpad", "s", dir);
}

JNIEXPORT jint JNICALL Java_com_tq_my_MyUpdateDialog_nativeWriteLibsVersion(JNIEnv *env, jobject thiz)
{
    elog(env, "MyUpdateDialog.nativeWriteLibsVersion", "");
    return 1;
}

JNIEXPORT void JNICALL Java_com_tq_impt_RelayNative_SetFullResPackage(JNIEnv *env, jclass cls, jint type)
{
    elog(env, "RelayNative.SetFullResPackage", "i", type);
}

JNIEXPORT void JNICALL Java_com_tq_impt_RelayNative_TrySendMsgUserPercentCoversion(JNIEnv *env, jclass cls, jint type)
{
    elog(env, "RelayNative.TrySendMsgUserPercentCoversion", "i", type);
}
