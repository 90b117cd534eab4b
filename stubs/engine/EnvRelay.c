/*
 * Stand-in for libEnvRelay.so, the game engine's native library (the engine is not rebuilt).
 * Packed into the resource apk as assets/libs/armeabi-v7a/, extracted, copied and loaded by
 * the app itself. Holds RelayNative (except SetFullResPackage and
 * TrySendMsgUserPercentCoversion, which are in libEnvRelayUpdate), the MyNdlhAPI.native*
 * callbacks and MainActivityBase.sinaWeiboShareResponse. Every call logs one line
 * (enginelog.h); InitEngine answers 1, the touch/gesture calls false.
 */
#include "enginelog.h"

#define RN(ret, name) JNIEXPORT ret JNICALL Java_com_tq_impt_RelayNative_##name
#define API(name) JNIEXPORT void JNICALL Java_com_tq_my_MyNdlhAPI_##name

RN(void, InitSystemInfo)(JNIEnv *env, jclass cls, jstring s1, jstring s2, jstring s3, jstring s4, jstring s5,
        jstring s6, jstring s7, jstring s8, jstring s9, jstring s10)
{
    elog(env, "RelayNative.InitSystemInfo", "ssssssssss", s1, s2, s3, s4, s5, s6, s7, s8, s9, s10);
}

RN(void, SetDeviceInfo)(JNIEnv *env, jclass cls, jstring gpu) { elog(env, "RelayNative.SetDeviceInfo", "s", gpu); }

RN(jint, InitEngine)(JNIEnv *env, jclass cls, jint w, jint h, jint os, jboolean retina,
        jstring sdRes, jstring appRes, jstring param)
{
    elog(env, "RelayNative.InitEngine", "iiizsss", w, h, os, retina, sdRes, appRes, param);
    return 1;
}

RN(void, Render)(JNIEnv *env, jclass cls) { elog(env, "RelayNative.Render", ""); }

RN(jboolean, OnTouchBegin)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jlong t)
{
    elog(env, "RelayNative.OnTouchBegin", "ffj", x, y, t);
    return JNI_FALSE;
}

RN(jboolean, OnTouchMove)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jlong t)
{
    elog(env, "RelayNative.OnTouchMove", "ffj", x, y, t);
    return JNI_FALSE;
}

RN(jboolean, OnTouchEnd)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jlong t)
{
    elog(env, "RelayNative.OnTouchEnd", "ffj", x, y, t);
    return JNI_FALSE;
}

RN(jboolean, OnFling)(JNIEnv *env, jclass cls, jfloat x1, jfloat y1, jfloat x2, jfloat y2, jfloat vx, jfloat vy)
{
    elog(env, "RelayNative.OnFling", "ffffff", x1, y1, x2, y2, vx, vy);
    return JNI_FALSE;
}

RN(jboolean, OnSingleTap)(JNIEnv *env, jclass cls, jfloat x, jfloat y)
{
    elog(env, "RelayNative.OnSingleTap", "ff", x, y);
    return JNI_FALSE;
}

RN(jboolean, OnDoubleTap)(JNIEnv *env, jclass cls, jfloat x, jfloat y)
{
    elog(env, "RelayNative.OnDoubleTap", "ff", x, y);
    return JNI_FALSE;
}

RN(void, OnLongPress)(JNIEnv *env, jclass cls, jfloat x, jfloat y) { elog(env, "RelayNative.OnLongPress", "ff", x, y); }
RN(void, OnScale)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat s) { elog(env, "RelayNative.OnScale", "fff", x, y, s); }
RN(void, DestroyEngine)(JNIEnv *env, jclass cls) { elog(env, "RelayNative.DestroyEngine", ""); }
RN(void, onConfigurationChanged)(JNIEnv *env, jclass cls) { elog(env, "RelayNative.onConfigurationChanged", ""); }
RN(void, nativeInsertText)(JNIEnv *env, jclass cls, jstring text, jint finish) { elog(env, "RelayNative.nativeInsertText", "si", text, finish); }
RN(void, nativeOnKeyBack)(JNIEnv *env, jclass cls) { elog(env, "RelayNative.nativeOnKeyBack", ""); }
RN(void, nativeOnNetWorkChange)(JNIEnv *env, jclass cls, jint type) { elog(env, "RelayNative.nativeOnNetWorkChange", "i", type); }
RN(void, KeyboardHeightChangeTo)(JNIEnv *env, jclass cls, jint h) { elog(env, "RelayNative.KeyboardHeightChangeTo", "i", h); }
RN(void, OnInputString)(JNIEnv *env, jclass cls, jstring s) { elog(env, "RelayNative.OnInputString", "s", s); }
RN(void, OnPlayVideoEvent)(JNIEnv *env, jclass cls, jint status) { elog(env, "RelayNative.OnPlayVideoEvent", "i", status); }

API(nativeOnInitResult)(JNIEnv *env, jclass cls, jint code) { elog(env, "MyNdlhAPI.nativeOnInitResult", "i", code); }
API(nativeOnExtraData)(JNIEnv *env, jclass cls, jint code, jstring msg) { elog(env, "MyNdlhAPI.nativeOnExtraData", "is", code, msg); }

API(nativeOnLogin)(JNIEnv *env, jclass cls, jint code, jint channel, jstring accountId, jstring accountName,
        jstring token, jstring secret, jstring appId)
{
    elog(env, "MyNdlhAPI.nativeOnLogin", "iisssss", code, channel, accountId, accountName, token, secret, appId);
}

API(nativeOnLogout)(JNIEnv *env, jclass cls, jint result) { elog(env, "MyNdlhAPI.nativeOnLogout", "i", result); }
API(nativeOnRecharge)(JNIEnv *env, jclass cls, jint result) { elog(env, "MyNdlhAPI.nativeOnRecharge", "i", result); }

JNIEXPORT void JNICALL Java_com_tq_my_MainActivityBase_sinaWeiboShareResponse(JNIEnv *env, jclass cls, jint code)
{
    elog(env, "MainActivityBase.sinaWeiboShareResponse", "i", code);
}
