/*
 * LineappOpus - the JNI library behind AudioSenderWrapper and AudioReceiverWrapper
 * (package at.lineapp.lineapplib.audio). It encodes and decodes Opus through the
 * system libopus. PCM is passed as 16-bit signed little-endian bytes, the
 * samples of all channels interleaved. The Java "long" handles point to a small
 * struct holding the libopus state and its channel count. On failure, libopus's
 * own error codes (negative) are returned as they are.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *        LineappOpus.c -o LineappOpus.so -lopus
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <opus/opus.h>

typedef struct { OpusEncoder *enc; int channels; } Encoder;
typedef struct { OpusDecoder *dec; int channels; } Decoder;

/* ---- AudioSenderWrapper ---- */

JNIEXPORT jlong JNICALL Java_at_lineapp_lineapplib_audio_AudioSenderWrapper_createOpusEncoder
  (JNIEnv *env, jobject self, jint frequency, jint channels, jint mode)
{
    int err;
    Encoder *e = malloc(sizeof *e);
    if (!e) return 0;
    e->enc = opus_encoder_create(frequency, channels, mode, &err);
    if (err != OPUS_OK) { free(e); return 0; }
    e->channels = channels;
    return (jlong)(intptr_t)e;
}

JNIEXPORT void JNICALL Java_at_lineapp_lineapplib_audio_AudioSenderWrapper_destroyOpusEncoder
  (JNIEnv *env, jobject self, jlong handle)
{
    Encoder *e = (Encoder *)(intptr_t)handle;
    if (!e) return;
    opus_encoder_destroy(e->enc);
    free(e);
}

JNIEXPORT jint JNICALL Java_at_lineapp_lineapplib_audio_AudioSenderWrapper_encodeOpusEncoder
  (JNIEnv *env, jobject self, jlong handle, jbyteArray buffer, jint inLength,
   jbyteArray result, jint outLength)
{
    Encoder *e = (Encoder *)(intptr_t)handle;
    int samples = inLength / 2, frameSize = samples / e->channels, i, ret;
    jbyte *in = malloc(inLength > 0 ? inLength : 1);
    opus_int16 *pcm = malloc((samples > 0 ? samples : 1) * sizeof *pcm);
    unsigned char *out = malloc(outLength > 0 ? outLength : 1);
    if (!in || !pcm || !out) { free(in); free(pcm); free(out); return OPUS_ALLOC_FAIL; }

    (*env)->GetByteArrayRegion(env, buffer, 0, inLength, in);
    for (i = 0; i < samples; i++)
        pcm[i] = (opus_int16)((in[2 * i] & 0xff) | (in[2 * i + 1] << 8));
    ret = opus_encode(e->enc, pcm, frameSize, out, outLength);
    if (ret > 0)
        (*env)->SetByteArrayRegion(env, result, 0, ret, (jbyte *)out);
    free(in); free(pcm); free(out);
    return ret;
}

JNIEXPORT void JNICALL Java_at_lineapp_lineapplib_audio_AudioSenderWrapper_setComplexityOpusEncoder
  (JNIEnv *env, jobject self, jlong handle, jint complexity)
{
    opus_encoder_ctl(((Encoder *)(intptr_t)handle)->enc, OPUS_SET_COMPLEXITY(complexity));
}

JNIEXPORT jint JNICALL Java_at_lineapp_lineapplib_audio_AudioSenderWrapper_getComplexityOpusEncoder
  (JNIEnv *env, jobject self, jlong handle)
{
    opus_int32 complexity;
    int ret = opus_encoder_ctl(((Encoder *)(intptr_t)handle)->enc, OPUS_GET_COMPLEXITY(&complexity));
    return ret == OPUS_OK ? complexity : ret;
}

JNIEXPORT jint JNICALL Java_at_lineapp_lineapplib_audio_AudioSenderWrapper_setPacketLossPercOpusEncoder
  (JNIEnv *env, jobject self, jlong handle, jint percent)
{
    return opus_encoder_ctl(((Encoder *)(intptr_t)handle)->enc, OPUS_SET_PACKET_LOSS_PERC(percent));
}

/* ---- AudioReceiverWrapper ---- */

JNIEXPORT jlong JNICALL Java_at_lineapp_lineapplib_audio_AudioReceiverWrapper_createOpusDecoder
  (JNIEnv *env, jobject self, jint frequency, jint channels)
{
    int err;
    Decoder *d = malloc(sizeof *d);
    if (!d) return 0;
    d->dec = opus_decoder_create(frequency, channels, &err);
    if (err != OPUS_OK) { free(d); return 0; }
    d->channels = channels;
    return (jlong)(intptr_t)d;
}

JNIEXPORT void JNICALL Java_at_lineapp_lineapplib_audio_AudioReceiverWrapper_destroyOpusDecoder
  (JNIEnv *env, jobject self, jlong handle)
{
    Decoder *d = (Decoder *)(intptr_t)handle;
    if (!d) return;
    opus_decoder_destroy(d->dec);
    free(d);
}

/* Decodes packet (NULL: lost packet, concealed) into buffer as 16-bit LE PCM;
 * returns the samples per channel decoded, or a libopus error code. */
static jint decode(JNIEnv *env, Decoder *d, jbyteArray packet, jint packetLength,
                   jbyteArray buffer, jint bufferLength, jint numberOfSamples, jint isBroken)
{
    int frameSize = bufferLength / (2 * d->channels), i, ret;
    jbyte *data = NULL;
    opus_int16 *pcm;
    jbyte *out;

    if (numberOfSamples > 0 && numberOfSamples < frameSize)
        frameSize = numberOfSamples;
    if (frameSize <= 0) return OPUS_BUFFER_TOO_SMALL;
    pcm = malloc(frameSize * d->channels * sizeof *pcm);
    out = malloc(frameSize * d->channels * 2);
    if (packet) data = malloc(packetLength > 0 ? packetLength : 1);
    if (!pcm || !out || (packet && !data)) { free(pcm); free(out); free(data); return OPUS_ALLOC_FAIL; }
    if (packet)
        (*env)->GetByteArrayRegion(env, packet, 0, packetLength, data);

    ret = opus_decode(d->dec, (unsigned char *)data, packet ? packetLength : 0,
                      pcm, frameSize, isBroken ? 1 : 0);
    if (ret > 0) {
        for (i = 0; i < ret * d->channels; i++) {
            out[2 * i] = (jbyte)(pcm[i] & 0xff);
            out[2 * i + 1] = (jbyte)((pcm[i] >> 8) & 0xff);
        }
        (*env)->SetByteArrayRegion(env, buffer, 0, ret * d->channels * 2, out);
    }
    free(pcm); free(out); free(data);
    return ret;
}

JNIEXPORT jint JNICALL Java_at_lineapp_lineapplib_audio_AudioReceiverWrapper_decodeOpusDecoder
  (JNIEnv *env, jobject self, jlong handle, jbyteArray packet, jint packetLength,
   jbyteArray buffer, jint bufferLength, jint numberOfSamples, jint isBroken)
{
    return decode(env, (Decoder *)(intptr_t)handle, packet, packetLength,
                  buffer, bufferLength, numberOfSamples, isBroken);
}

JNIEXPORT jint JNICALL Java_at_lineapp_lineapplib_audio_AudioReceiverWrapper_decodeLostOpusDecoder
  (JNIEnv *env, jobject self, jlong handle, jbyteArray buffer, jint bufferLength,
   jint numberOfSamples, jint isBroken)
{
    return decode(env, (Decoder *)(intptr_t)handle, NULL, 0,
                  buffer, bufferLength, numberOfSamples, isBroken);
}

JNIEXPORT jint JNICALL Java_at_lineapp_lineapplib_audio_AudioReceiverWrapper_getNumberOfSamples
  (JNIEnv *env, jobject self, jbyteArray packet, jint packetLength, jint frequency)
{
    int ret;
    jbyte *data = malloc(packetLength > 0 ? packetLength : 1);
    if (!data) return OPUS_ALLOC_FAIL;
    (*env)->GetByteArrayRegion(env, packet, 0, packetLength, data);
    ret = opus_packet_get_nb_samples((unsigned char *)data, packetLength, frequency);
    free(data);
    return ret;
}
