/*
 * libmessagecenter: the native key store of com.syvadex.device.maintenance.MaintainanceClass.
 * It keeps the key that it is given in a file under the folder that MaintainanceClass.garp()
 * names (the app's files folder) and gives it back; no key is built into it.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define KEY_FILE "/messagecenter.key"

/* the path of the key file, from garp(); the caller frees it */
static char *key_path(JNIEnv *env, jobject self)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID garp = (*env)->GetMethodID(env, cls, "garp", "()Ljava/lang/String;");
    jstring dir = garp ? (jstring) (*env)->CallObjectMethod(env, self, garp) : NULL;
    if (dir == NULL || (*env)->ExceptionCheck(env))
        return NULL;
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    char *path = malloc(strlen(d) + sizeof(KEY_FILE));
    if (path != NULL) {
        strcpy(path, d);
        strcat(path, KEY_FILE);
    }
    (*env)->ReleaseStringUTFChars(env, dir, d);
    return path;
}

JNIEXPORT jstring JNICALL
Java_com_syvadex_device_maintenance_MaintainanceClass_getMaintainanceFlag(JNIEnv *env, jobject self)
{
    char *path = key_path(env, self);
    FILE *f = path ? fopen(path, "rb") : NULL;
    free(path);
    if (f == NULL)
        return NULL;
    fseek(f, 0, SEEK_END);
    long n = ftell(f);
    rewind(f);
    char *buf = malloc(n + 1);
    size_t got = buf ? fread(buf, 1, n, f) : 0;
    fclose(f);
    if (buf == NULL)
        return NULL;
    buf[got] = '\0';
    jstring key = (*env)->NewStringUTF(env, buf);
    free(buf);
    return key;
}

JNIEXPORT void JNICALL
Java_com_syvadex_device_maintenance_MaintainanceClass_initiateMaintenanceProcess(JNIEnv *env, jobject self, jstring key)
{
    char *path = key_path(env, self);
    if (path == NULL || key == NULL) {
        free(path);
        return;
    }
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    FILE *f = fopen(path, "wb");
    if (f != NULL) {
        fputs(k, f);
        fclose(f);
    }
    (*env)->ReleaseStringUTFChars(env, key, k);
    free(path);
}
