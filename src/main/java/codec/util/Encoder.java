package codec.util;

import android.util.Base64;

/**
 * Base64 text for the Basic authorization header.
 */
public final class Encoder {

    private Encoder() {
    }

    /**
     * Encodes on one line, as a header value needs.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
