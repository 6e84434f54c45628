/*
 * Reads a whole file as UTF-8 text and returns null for a missing path, so callers can tell
 * absence from an empty file; read errors still throw.
 */
package led.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    /**
     * The file's text, or null when there is no such file.
     */
    public static String readFile(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
