/*
 * Stand-in for the native library "audiomix" (com.iflytek.audiomix.AudioMix), which can't be had
 * here. build-tools/prepare.sh compiles it into target/native/libaudiomix.so, on the surefire
 * java.library.path. mix2AudioSimple mixes two 16-bit little-endian PCM files as the Java class
 * documents: the front (voice) is placed after frontBlank, frontTimes times with frontInterval
 * between copies; the background starts at bgMusicBegin of its file and loops under the whole
 * output, at bgMusicVol, lowered to lowerBgmusicVol while the voice plays, faded in over
 * fadeBeginTime and out over fadeEndTime. The output ends endBlank after the last copy, or, when
 * endBlank is not above 0, where the background ends (never before the last copy). All lengths
 * are PCM byte counts. Returns 0 on success, -1 when an input can't be read, -2 when the output
 * can't be written.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static short *read_pcm(const char *path, long *samples) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) {
        return NULL;
    }
    fseek(f, 0, SEEK_END);
    long bytes = ftell(f);
    fseek(f, 0, SEEK_SET);
    short *data = malloc(bytes > 1 ? (size_t) bytes : 2);
    *samples = bytes / 2;
    if (data != NULL && fread(data, 2, (size_t) *samples, f) != (size_t) *samples) {
        free(data);
        data = NULL;
    }
    fclose(f);
    return data;
}

JNIEXPORT jint JNICALL Java_com_iflytek_audiomix_AudioMix_mix2AudioSimple(JNIEnv *env, jclass cls,
        jstring in1Path, jstring in2Path, jstring outPath, jint frontTimes, jlong frontInterval,
        jlong bgMusicBegin, jfloat inputVol, jfloat bgMusicVol, jfloat lowerBgmusicVol,
        jlong fadeBeginTime, jlong fadeEndTime, jlong frontBlank, jlong endBlank) {
    (void) cls;
    const char *fgName = in1Path ? (*env)->GetStringUTFChars(env, in1Path, NULL) : NULL;
    const char *bgName = in2Path ? (*env)->GetStringUTFChars(env, in2Path, NULL) : NULL;
    const char *outName = outPath ? (*env)->GetStringUTFChars(env, outPath, NULL) : NULL;
    long fgLen = 0, bgLen = 0;
    short *fg = fgName ? read_pcm(fgName, &fgLen) : NULL;
    short *bg = bgName ? read_pcm(bgName, &bgLen) : NULL;
    FILE *out = NULL;
    int ret = 0;
    if (fg == NULL || (bgName != NULL && bg == NULL)) {
        ret = -1;
    } else if (outName == NULL || (out = fopen(outName, "wb")) == NULL) {
        ret = -2;
    } else {
        long times = frontTimes < 1 ? 1 : frontTimes;
        long blank = frontBlank / 2, interval = frontInterval / 2, begin = bgMusicBegin / 2;
        long fadeIn = fadeBeginTime / 2, fadeOut = fadeEndTime / 2;
        long voiceEnd = blank + times * fgLen + (times - 1) * interval;
        long total = endBlank > 0 ? voiceEnd + endBlank / 2 : bgLen - begin;
        if (total < voiceEnd) {
            total = voiceEnd;
        }
        for (long t = 0; t < total && ret == 0; t++) {
            float v = 0, level = bgMusicVol;
            long k = t - blank;
            if (fgLen > 0 && k >= 0 && t < voiceEnd && k % (fgLen + interval) < fgLen) {
                v = fg[k % (fgLen + interval)] * inputVol;
                level = lowerBgmusicVol;
            }
            if (bgLen > 0) {
                float fade = 1;
                if (fadeIn > 0 && t < fadeIn) {
                    fade = (float) t / fadeIn;
                }
                if (fadeOut > 0 && total - t < fadeOut && (float) (total - t) / fadeOut < fade) {
                    fade = (float) (total - t) / fadeOut;
                }
                v += bg[((begin + t) % bgLen + bgLen) % bgLen] * level * fade;
            }
            short s = v > 32767 ? 32767 : v < -32768 ? -32768 : (short) v;
            if (fwrite(&s, 2, 1, out) != 1) {
                ret = -2;
            }
        }
        if (fclose(out) != 0) {
            ret = -2;
        }
    }
    free(fg);
    free(bg);
    if (fgName) (*env)->ReleaseStringUTFChars(env, in1Path, fgName);
    if (bgName) (*env)->ReleaseStringUTFChars(env, in2Path, bgName);
    if (outName) (*env)->ReleaseStringUTFChars(env, outPath, outName);
    return ret;
}
