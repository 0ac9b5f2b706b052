package drarolia.punbus.staff;

import java.io.IOException;

/**
 * Decodes Base64 text (the advertisement image of the ETA and ETD screens) through Android's own
 * decoder; text that is not Base64 is an IOException.
 */
public class Base64 {

    public static byte[] decode(String s) throws IOException {
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
