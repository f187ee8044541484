/*
 * Static helpers that widen signed Java bytes, chars and ints to their unsigned values and read
 * single bits. They also split values into big-endian byte arrays and compute Adler-32 checksums
 * over byte ranges.
 */
package at.lineapp.lineapplib.utils.network;

import java.util.zip.Adler32;

/**
 * Byte helpers of the UDP and audio packets, big-endian (network byte order)
 */
public class NetworkUtils {

    public static int getUInt8(byte value) {
        // Masking removes the sign extension: byte -1 (0xFF) gives 255.
        return value & 0xFF;
    }

    public static int getUInt16(char value) {
        return value & 0xFFFF;
    }

    public static long getUInt32(int value) {
        return value & 0xFFFFFFFFL;
    }

    public static boolean getBit(byte value, int position) {
        return ((value >> position) & 1) == 1;
    }

    public static byte[] getUnsignedShort(int value) {
        // Keeps only the low 16 bits, high byte first: 40123 gives 0x9C, 0xBB.
        return new byte[] { (byte) (value >> 8), (byte) value };
    }

    public static byte[] getUnsignedInt(long value) {
        // Bits above the lowest 32 are dropped.
        return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
    }

    public static long getAdler32Checksum(byte[] data) {
        return getAdler32Checksum(data, 0, data.length);
    }

    public static long getAdler32Checksum(byte[] data, int offset, int length) {
        Adler32 adler = new Adler32();
        adler.update(data, offset, length);
        return adler.getValue();
    }
}
