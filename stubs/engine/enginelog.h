/*
 * Shared by the stand-ins for the game engine's native libraries (the engine is not
 * rebuilt). Every native call appends one line "Class.method(arg, arg, ...)" to the file
 * named by ENGINE_LOG (stderr when unset or empty). The file is opened, appended to with
 * one write of the whole line (O_APPEND), and closed per call, so lines from the main, GL,
 * "checkupdate" and "WorkThread" threads never interleave.
 *
 * elog type letters: i jint, j jlong, f jfloat, z jboolean, s jstring.
 * Strings: verbatim UTF-8 ("null" for null), newline written as \n, carriage return as \r.
 * Floats: %.1f as Java formats it (see el_float).
 */
#ifndef ENGINELOG_H
#define ENGINELOG_H

#ifndef _GNU_SOURCE
#define _GNU_SOURCE /* newlocale/uselocale; include this header first */
#endif
#include <jni.h>
#include <fcntl.h>
#include <locale.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define EL_FN static __attribute__((unused))

typedef struct { char *p; size_t n, cap; int bad; } el_buf;

EL_FN void el_put(el_buf *b, const char *s, size_t len)
{
    if (b->bad) return;
    if (b->n + len + 1 > b->cap) {
        size_t cap = (b->n + len + 1) * 2;
        char *p = realloc(b->p, cap);
        if (!p) { b->bad = 1; return; }
        b->p = p; b->cap = cap;
    }
    memcpy(b->p + b->n, s, len);
    b->n += len;
    b->p[b->n] = 0;
}

EL_FN void el_puts(el_buf *b, const char *s) { el_put(b, s, strlen(s)); }

/* The string's UTF-8 bytes via String.getBytes("UTF-8") (real UTF-8, not JNI's modified
 * UTF-8), malloc'd and NUL-terminated; NULL with the Java exception pending on failure. */
EL_FN char *el_utf8(JNIEnv *env, jstring s, jsize *len)
{
    jclass cls = (*env)->GetObjectClass(env, s);
    jmethodID mid = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    (*env)->DeleteLocalRef(env, cls);
    if (!mid) return NULL;
    jstring cs = (*env)->NewStringUTF(env, "UTF-8");
    if (!cs) return NULL;
    jbyteArray arr = (*env)->CallObjectMethod(env, s, mid, cs);
    (*env)->DeleteLocalRef(env, cs);
    if (!arr || (*env)->ExceptionCheck(env)) return NULL;
    jsize n = (*env)->GetArrayLength(env, arr);
    char *out = malloc((size_t)n + 1);
    if (out) {
        (*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *)out);
        out[n] = 0;
        *len = n;
    } else {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/OutOfMemoryError"), "enginelog");
    }
    (*env)->DeleteLocalRef(env, arr);
    return out;
}

EL_FN void el_str(JNIEnv *env, el_buf *b, jstring s)
{
    if (!s) { el_puts(b, "null"); return; }
    jsize n = 0;
    char *u = el_utf8(env, s, &n);
    if (!u) { (*env)->ExceptionClear(env); el_puts(b, "<?>"); return; }
    for (jsize i = 0, start = 0; i <= n; i++) {
        if (i == n || u[i] == '\n' || u[i] == '\r') {
            el_put(b, u + start, (size_t)(i - start));
            if (i < n) el_puts(b, u[i] == '\n' ? "\\n" : "\\r");
            start = i + 1;
        }
    }
    free(u);
}

EL_FN void el_write(const char *line, size_t len)
{
    const char *path = getenv("ENGINE_LOG");
    int fd = 2;
    if (path && *path) {
        fd = open(path, O_WRONLY | O_APPEND | O_CREAT | O_CLOEXEC, 0644);
        if (fd < 0) return;
    }
    while (len > 0) {
        ssize_t w = write(fd, line, len);
        if (w <= 0) break;
        line += w; len -= (size_t)w;
    }
    if (fd != 2) close(fd);
}

/* A float as Java's String.format("%.1f") writes it: '.' whatever the process locale (the
 * JVM calls setlocale(LC_ALL, "")), exact ties rounded away from zero (HALF_UP, where C
 * rounds half to even), NaN and Infinity spelled as Java does. */
EL_FN void el_float(el_buf *b, double d)
{
    char num[64];
    if (d != d) { el_puts(b, "NaN"); return; }
    if (d > 1e300 || d < -1e300) { el_puts(b, d > 0 ? "Infinity" : "-Infinity"); return; }
    double t = d * 10; /* exact for a float promoted to double */
    if (t > -4e15 && t < 4e15 && (t - (double)(long long)t == 0.5 || t - (double)(long long)t == -0.5)) {
        long long r = (long long)t + (t > 0 ? 1 : -1);
        if (r < 0) r = -r;
        snprintf(num, sizeof num, "%s%lld.%d", t < 0 ? "-" : "", r / 10, (int)(r % 10));
    } else {
        locale_t c = newlocale(LC_NUMERIC_MASK, "C", (locale_t)0);
        locale_t old = c ? uselocale(c) : (locale_t)0;
        snprintf(num, sizeof num, "%.1f", d);
        if (c) { uselocale(old); freelocale(c); }
    }
    el_puts(b, num);
}

/* elog(env, "Class.method", "types", args...) appends "Class.method(args)\n". */
EL_FN void elog(JNIEnv *env, const char *name, const char *types, ...)
{
    el_buf b = {0};
    char num[64];
    va_list ap;
    el_puts(&b, name);
    el_puts(&b, "(");
    va_start(ap, types);
    for (const char *t = types; *t; t++) {
        if (t != types) el_puts(&b, ", ");
        switch (*t) {
        case 'i': snprintf(num, sizeof num, "%d", (int)va_arg(ap, jint)); el_puts(&b, num); break;
        case 'j': snprintf(num, sizeof num, "%lld", (long long)va_arg(ap, jlong)); el_puts(&b, num); break;
        case 'z': el_puts(&b, va_arg(ap, int) ? "true" : "false"); break;
        case 's': el_str(env, &b, va_arg(ap, jstring)); break;
        case 'f': el_float(&b, va_arg(ap, double)); break;
        }
    }
    va_end(ap);
    el_puts(&b, ")\n");
    if (!b.bad) el_write(b.p, b.n);
    free(b.p);
}

#endif
