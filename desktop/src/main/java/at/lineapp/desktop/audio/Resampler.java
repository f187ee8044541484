/*
 * Resamples little-endian 16-bit PCM bytes: it decodes byte pairs into shorts, interpolates them
 * from prevRate to newRate, and re-encodes the result in the same byte order.
 */
package at.lineapp.desktop.audio;

public class Resampler {

    public byte[] reSample(byte inData[], int prevRate, int newRate) {
        // An odd trailing byte is dropped, since only whole two-byte samples are read.
        short[] input = new short[inData.length / 2];

        final int length = input.length;
        for (int i = 0; i < length; i++) {
            // Low byte first; masking it with 0xFF stops sign extension, while the high byte keeps
            // its sign so negative samples survive.
            input[i] = (short) (inData[i * 2 + 1] << 8 | inData[i * 2] & 0xFF);
        }

        LinearInterpolation resampler = new LinearInterpolation();
        short[] resampled = resampler.interpolate(prevRate, newRate, input);

        byte[] out = new byte[resampled.length * 2];
        for (int i = 0; i < resampled.length; i++) {
            // Writes the low byte and then the high byte, matching the decoding order above.
            out[i * 2] = (byte) (resampled[i] & 0xff);
            out[i * 2 + 1] = (byte) ((resampled[i] >> 8) & 0xff);
        }

        return out;
    }
}
