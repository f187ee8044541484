/*
 * Changes the sample rate of a block of 16-bit samples by linear interpolation between
 * neighbouring input samples; the byte-level Resampler calls it.
 */
package at.lineapp.desktop.audio;

public class LinearInterpolation {

    public short[] interpolate(int from, int to, short[] samples) {
        // Equal rates skip the work and hand back the input array itself, not a copy.
        if (from == to) {
            return samples;
        }

        // Output length scales by to/from and is rounded; for example 960 samples from 48000 to
        // 16000 gives 320, with ratio 320/960 ≈ 0.333.
        int newLength = Math.round((float) samples.length / from * to);
        float ratio = (float) newLength / samples.length;
        short[] result = new short[newLength];

        for (int i = 0; i < result.length; i++) {
            // Maps each output index back to a fractional input position: in the example above, i
            // = 1 gives pos 3.0. The clamp below keeps pos1 in range at the end: upsampling 160
            // samples by 6 gives pos 159.83 at i = 959, and pos1 = 160 is clamped to 159.
            float pos = i / ratio;
            int pos0 = (int) pos;
            int pos1 = pos0 + 1;
            if (pos1 >= samples.length) {
                pos1 = samples.length - 1;
            }

            // Blends the two neighbours by the fractional part of pos, and the cast back to short
            // truncates toward zero.
            result[i] = (short) (samples[pos0] + (samples[pos1] - samples[pos0]) * (pos - pos0));
        }

        return result;
    }
}
