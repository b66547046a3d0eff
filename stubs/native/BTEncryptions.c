/*
 * Stand-in for the native library BTEncryptions (outside code that can't be had): the one JNI
 * function that com.example.administrator.btencryption.BTEncryption calls. GetEncryData(int[] d)
 * takes d[0] = the 4 bytes given by the caller, d[1] and d[2] = the command's two arguments, and
 * writes back into d[0] a keyed 32-bit code over d[1] and d[2] (XOR the caller's bytes), which the
 * lamp checks. The stand-in speaker (stubs/com/actions/ibluz) recomputes it through the same call.
 * The build compiles it with gcc against the JDK's JNI headers (pom.xml, execution native-lib).
 */
#include <jni.h>
#include <stdint.h>

static uint32_t code_of(uint32_t a, uint32_t b) {
    static const uint32_t key[4] = {0x424C5445u, 0x6E637279u, 0x70743031u, 0x4C616D70u};
    uint32_t sum = 0;
    for (int i = 0; i < 16; i++) { /* XTEA rounds over the two arguments */
        a += (((b << 4) ^ (b >> 5)) + b) ^ (sum + key[sum & 3]);
        sum += 0x9E3779B9u;
        b += (((a << 4) ^ (a >> 5)) + a) ^ (sum + key[(sum >> 11) & 3]);
    }
    return a ^ b;
}

JNIEXPORT void JNICALL
Java_com_example_administrator_btencryption_BTEncryption_GetEncryData(JNIEnv *env, jobject self, jintArray data) {
    (void) self;
    if (data == NULL || (*env)->GetArrayLength(env, data) < 3) return;
    jint d[3];
    (*env)->GetIntArrayRegion(env, data, 0, 3, d);
    d[0] ^= (jint) code_of((uint32_t) d[1], (uint32_t) d[2]);
    (*env)->SetIntArrayRegion(env, data, 0, 1, d);
}
