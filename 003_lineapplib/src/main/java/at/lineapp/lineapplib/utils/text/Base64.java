package at.lineapp.lineapplib.utils.text;

/**
 * Base64 coding of avatars, keys and signatures
 */
public class Base64 {

    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
