/*
 * Stand-in for the native game engine libCQ2ClientEn (a whole engine, not rebuilt here).
 * Every native of com.Tq.C3Engine.RelayNative: it keeps what it is given (screen, frames,
 * touches, the text being edited) and logs each call through android.util.Log with tag
 * "C3Engine", so a run prints it and a test reads it. nativeChannelSign is the engine's check of
 * the official APK signature: the stand-in cannot confirm that signature and answers 0.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define FN(name) Java_com_Tq_C3Engine_RelayNative_##name

static int g_width, g_height;
static long g_frames;
static char g_text[4096];

static void logcall(JNIEnv *env, const char *fmt, ...) {
    char msg[8192];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(msg, sizeof msg, fmt, ap);
    va_end(ap);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "C3Engine");
    jstring text = (*env)->NewStringUTF(env, msg);
    (*env)->CallStaticIntMethod(env, log, i, tag, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

/* Copies a Java string (or "null") into buf. */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size) {
    if (s == NULL) {
        snprintf(buf, size, "null");
        return buf;
    }
    const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", utf);
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return buf;
}

/* "id:x,y;..." for the first num pointers. */
static void touches(JNIEnv *env, const char *name, jint num, jintArray ids, jfloatArray xs, jfloatArray ys) {
    char buf[2048] = "";
    jint n = (*env)->GetArrayLength(env, ids);
    if (num < 0 || num > n) num = n;
    jint *pid = (*env)->GetIntArrayElements(env, ids, NULL);
    jfloat *px = (*env)->GetFloatArrayElements(env, xs, NULL);
    jfloat *py = (*env)->GetFloatArrayElements(env, ys, NULL);
    for (jint k = 0; k < num; k++) {
        size_t len = strlen(buf);
        snprintf(buf + len, sizeof buf - len, "%d:%.0f,%.0f;", pid[k], px[k], py[k]);
    }
    (*env)->ReleaseIntArrayElements(env, ids, pid, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, xs, px, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, ys, py, JNI_ABORT);
    logcall(env, "%s %d %s", name, num, buf);
}

JNIEXPORT jint JNICALL FN(InitC3Engine)(JNIEnv *env, jclass c, jint w, jint h, jint format, jboolean full,
        jstring sdPath, jstring dataDir, jstring osSdk, jint versionCode) {
    char a[1024], b[1024], d[64];
    g_width = w;
    g_height = h;
    g_frames = 0;
    logcall(env, "InitC3Engine %dx%d format=%d fullscreen=%d sd=%s data=%s os=%s version=%d", w, h, format, full,
         str(env, sdPath, a, sizeof a), str(env, dataDir, b, sizeof b), str(env, osSdk, d, sizeof d), versionCode);
    return 1;
}

JNIEXPORT void JNICALL FN(RenderC3Engine)(JNIEnv *env, jclass c) {
    g_frames++;
    logcall(env, "RenderC3Engine frame=%ld %dx%d", g_frames, g_width, g_height);
}

JNIEXPORT void JNICALL FN(nativeSetMac)(JNIEnv *env, jclass c, jstring mac) {
    char a[256];
    logcall(env, "nativeSetMac %s", str(env, mac, a, sizeof a));
}

JNIEXPORT jstring JNICALL FN(nativeGetClientVersion)(JNIEnv *env, jclass c) {
    logcall(env, "nativeGetClientVersion");
    return (*env)->NewStringUTF(env, "C3Engine-standin-1");
}

JNIEXPORT void JNICALL FN(nativeTouchesBegin)(JNIEnv *env, jclass c, jint n, jintArray ids, jfloatArray xs, jfloatArray ys) {
    touches(env, "nativeTouchesBegin", n, ids, xs, ys);
}

JNIEXPORT void JNICALL FN(nativeTouchesEnd)(JNIEnv *env, jclass c, jint n, jintArray ids, jfloatArray xs, jfloatArray ys) {
    touches(env, "nativeTouchesEnd", n, ids, xs, ys);
}

JNIEXPORT void JNICALL FN(nativeTouchesMove)(JNIEnv *env, jclass c, jint n, jintArray ids, jfloatArray xs, jfloatArray ys) {
    touches(env, "nativeTouchesMove", n, ids, xs, ys);
}

JNIEXPORT void JNICALL FN(nativeTouchesCancel)(JNIEnv *env, jclass c, jintArray ids, jfloatArray xs, jfloatArray ys) {
    touches(env, "nativeTouchesCancel", -1, ids, xs, ys);
}

JNIEXPORT void JNICALL FN(nativeInsertText)(JNIEnv *env, jclass c, jstring text) {
    char a[4096];
    str(env, text, a, sizeof a);
    strncat(g_text, a, sizeof g_text - strlen(g_text) - 1);
    logcall(env, "nativeInsertText %s -> %s", a, g_text);
}

JNIEXPORT void JNICALL FN(nativeDeleteBackward)(JNIEnv *env, jclass c) {
    size_t len = strlen(g_text);
    /* drops one whole UTF-8 character */
    while (len > 0 && ((unsigned char) g_text[--len] & 0xC0) == 0x80) {
    }
    g_text[len] = '\0';
    logcall(env, "nativeDeleteBackward -> %s", g_text);
}

JNIEXPORT jstring JNICALL FN(nativeGetContentText)(JNIEnv *env, jclass c) {
    logcall(env, "nativeGetContentText %s", g_text);
    return (*env)->NewStringUTF(env, g_text);
}

JNIEXPORT void JNICALL FN(nativeReceiveRegister)(JNIEnv *env, jclass c, jstring s) {
    char a[4096];
    logcall(env, "nativeReceiveRegister %s", str(env, s, a, sizeof a));
}

JNIEXPORT void JNICALL FN(nativeSendLoginInfoToServer)(JNIEnv *env, jclass c, jstring s) {
    char a[4096];
    logcall(env, "nativeSendLoginInfoToServer %s", str(env, s, a, sizeof a));
}

JNIEXPORT void JNICALL FN(nativeChannelCommonSdkOnInit)(JNIEnv *env, jclass c, jint result) {
    logcall(env, "nativeChannelCommonSdkOnInit %d", result);
}

JNIEXPORT jint JNICALL FN(nativeChannelSign)(JNIEnv *env, jclass c, jobject context) {
    logcall(env, "nativeChannelSign 0");
    return 0;
}

JNIEXPORT void JNICALL FN(nativeChannelCommonSdkOnLogin)(JNIEnv *env, jclass c, jint result, jstring accountId,
        jstring accountName, jstring token, jstring username) {
    char a[512], b[512], t[1024], u[512];
    logcall(env, "nativeChannelCommonSdkOnLogin %d %s %s %s %s", result, str(env, accountId, a, sizeof a),
         str(env, accountName, b, sizeof b), str(env, token, t, sizeof t), str(env, username, u, sizeof u));
}

JNIEXPORT void JNICALL FN(nativeChannelCommonSdkOnLogout)(JNIEnv *env, jclass c, jint result) {
    logcall(env, "nativeChannelCommonSdkOnLogout %d", result);
}

JNIEXPORT void JNICALL FN(nativeChannelCommonSdkOnPay)(JNIEnv *env, jclass c, jint result) {
    logcall(env, "nativeChannelCommonSdkOnPay %d", result);
}

JNIEXPORT void JNICALL FN(nativeChannelCommonSdkBinds)(JNIEnv *env, jclass c, jstring binds) {
    char a[512];
    logcall(env, "nativeChannelCommonSdkBinds %s", str(env, binds, a, sizeof a));
}

JNIEXPORT void JNICALL FN(nativeChannelCommonSdkLoginTpy)(JNIEnv *env, jclass c, jint type) {
    logcall(env, "nativeChannelCommonSdkLoginTpy %d", type);
}

JNIEXPORT void JNICALL FN(nativeUpdateEmoneyUI)(JNIEnv *env, jclass c) {
    logcall(env, "nativeUpdateEmoneyUI");
}

JNIEXPORT void JNICALL FN(nativeSendReceiptDataToServer)(JNIEnv *env, jclass c, jstring receipt, jstring sku) {
    char a[4096], b[256];
    logcall(env, "nativeSendReceiptDataToServer %s %s", str(env, receipt, a, sizeof a), str(env, sku, b, sizeof b));
}
