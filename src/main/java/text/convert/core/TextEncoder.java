package text.convert.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a keyword for a URL path segment: its UTF-8 bytes percent-encoded, a space as %20.
 */
public final class TextEncoder {
    private static final TextEncoder INSTANCE = new TextEncoder();

    private TextEncoder() {
    }

    public static TextEncoder getInstance() {
        return INSTANCE;
    }

    public String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
