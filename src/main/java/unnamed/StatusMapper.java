/*
 * Drains an input stream into memory and decodes the bytes as text in one call.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a whole stream as text. */
public final class StatusMapper {
    /**
     * Reads in 4096-byte chunks until end of stream and leaves the stream open; an empty charset
     * name means UTF-8, and an unknown name makes toString throw.
     */
    public static String readText(InputStream in, String charsetName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return charsetName.isEmpty() ? out.toString("UTF-8") : out.toString(charsetName);
    }
}
