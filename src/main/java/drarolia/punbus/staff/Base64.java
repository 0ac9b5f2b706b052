package drarolia.punbus.staff;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Decodes standard Base64 text (A-Z a-z 0-9 + /, with '=' padding). Whitespace is skipped; any other
 * character, or padding in the wrong place, is an IOException.
 */
public class Base64 {

    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static byte[] decode(String s) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bits = 0;
        int count = 0;
        int pad = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            if (c == '=') {
                pad++;
                continue;
            }
            int value = ALPHABET.indexOf(c);
            if (value < 0) {
                throw new IOException("Invalid Base64 character '" + c + "' at " + i);
            }
            if (pad > 0) {
                throw new IOException("Base64 data after padding at " + i);
            }
            bits = (bits << 6) | value;
            count++;
            if (count == 4) {
                out.write(bits >> 16);
                out.write((bits >> 8) & 0xff);
                out.write(bits & 0xff);
                bits = 0;
                count = 0;
            }
        }
        if (count == 1 || (pad > 0 && count + pad != 4)) {
            throw new IOException("Invalid Base64 length or padding");
        }
        if (count == 2) {
            out.write(bits >> 4);
        } else if (count == 3) {
            out.write(bits >> 10);
            out.write((bits >> 2) & 0xff);
        }
        return out.toByteArray();
    }
}
