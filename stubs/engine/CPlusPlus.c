/*
 * Stand-in for libCPlusPlus.so, the game engine's native library behind
 * com.lh.cn.NdlhAPICreatorbase.encrypt/decrypt (the engine is not rebuilt). Loaded from
 * java.library.path. encrypt returns the ASCII bytes of the standard padded one-line Base64
 * of the string's UTF-8 bytes; decrypt returns the Base64-decoded bytes, ignoring whitespace
 * (assets/ChannelConfigEncrypt.xml is made this way). Every call logs one line (enginelog.h).
 */
#include "enginelog.h"

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

/* out must hold 4 * ((n + 2) / 3) bytes; returns the length written */
static size_t b64_encode(const unsigned char *in, size_t n, char *out)
{
    size_t o = 0;
    for (size_t i = 0; i < n; i += 3) {
        unsigned v = in[i] << 16 | (i + 1 < n ? in[i + 1] << 8 : 0) | (i + 2 < n ? in[i + 2] : 0);
        out[o++] = B64[v >> 18 & 63];
        out[o++] = B64[v >> 12 & 63];
        out[o++] = i + 1 < n ? B64[v >> 6 & 63] : '=';
        out[o++] = i + 2 < n ? B64[v & 63] : '=';
    }
    return o;
}

/* Decodes into out (at most 3 * n / 4 bytes); skips whitespace and any other
 * non-alphabet character, stops at '='. Returns the length written. */
static size_t b64_decode(const char *in, size_t n, unsigned char *out)
{
    size_t o = 0;
    unsigned acc = 0;
    int bits = 0;
    for (size_t i = 0; i < n && in[i] != '='; i++) {
        const char *p = in[i] ? strchr(B64, in[i]) : NULL;
        if (!p) continue;
        acc = acc << 6 | (unsigned)(p - B64);
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[o++] = (unsigned char)(acc >> bits);
        }
    }
    return o;
}

static jbyteArray to_array(JNIEnv *env, const void *p, size_t n)
{
    jbyteArray a = (*env)->NewByteArray(env, (jsize)n);
    if (a) (*env)->SetByteArrayRegion(env, a, 0, (jsize)n, (const jbyte *)p);
    return a;
}

JNIEXPORT jbyteArray JNICALL Java_com_lh_cn_NdlhAPICreatorbase_encrypt(JNIEnv *env, jclass cls, jstring data)
{
    elog(env, "NdlhAPICreatorbase.encrypt", "s", data);
    if (!data) return NULL;
    jsize n = 0;
    char *in = el_utf8(env, data, &n);
    if (!in) return NULL;
    char *out = malloc(4 * (((size_t)n + 2) / 3) + 1);
    jbyteArray a = out ? to_array(env, out, b64_encode((unsigned char *)in, (size_t)n, out)) : NULL;
    free(out);
    free(in);
    return a;
}

JNIEXPORT jbyteArray JNICALL Java_com_lh_cn_NdlhAPICreatorbase_decrypt(JNIEnv *env, jclass cls, jstring data)
{
    elog(env, "NdlhAPICreatorbase.decrypt", "s", data);
    if (!data) return NULL;
    jsize n = 0;
    char *in = el_utf8(env, data, &n);
    if (!in) return NULL;
    unsigned char *out = malloc((size_t)n * 3 / 4 + 1);
    jbyteArray a = out ? to_array(env, out, b64_decode(in, (size_t)n, out)) : NULL;
    free(out);
    free(in);
    return a;
}
