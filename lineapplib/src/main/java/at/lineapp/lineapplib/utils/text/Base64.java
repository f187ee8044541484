package at.lineapp.lineapplib.utils.text;

import java.io.UnsupportedEncodingException;

/**
 * Base64 coding of avatars, keys and signatures
 */
public class Base64 {

    /** @return the decoded bytes, null for no data */
    public static byte[] decode(String data) throws UnsupportedEncodingException {
        return data == null ? null : java.util.Base64.getMimeDecoder().decode(data);
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
