/*
 * Static entry point that forwards each file helper unchanged to FileOps or FileUtils, whose
 * results and exceptions pass straight back to the caller.
 */
package fileio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

public abstract class Files extends FileUtils {
    /**
     * The $default forms follow the Kotlin default-argument convention: each bit of mask marks a
     * parameter that takes its default value, and obj is forwarded as given.
     */
    public static List readLines$default(File file, Charset charset, int mask, Object obj) throws FileNotFoundException {
        return FileOps.readLines$default(file, charset, mask, obj);
    }

    public static String readToString$default(File file, Charset charset, int mask, Object obj) {
        return FileOps.readToString$default(file, charset, mask, obj);
    }

    /**
     * The write helpers declare IOException, while readToString$default declares no checked
     * exception.
     */
    public static void writeBytes(File file, byte[] array) throws IOException {
        FileOps.writeBytes(file, array);
    }

    public static void writeString(File file, String str, Charset charset) throws IOException {
        FileOps.writeString(file, str, charset);
    }

    public static void writeStringWithOptions$default(File file, String str, Charset charset, int mask, Object obj) throws IOException {
        FileOps.writeStringWithOptions$default(file, str, charset, mask, obj);
    }

    public static File copyFile$default(File file, File file2, boolean overwrite, int bufferSize, int mask, Object obj) throws IOException {
        return FileUtils.copyFile$default(file, file2, overwrite, bufferSize, mask, obj);
    }

    public static String getNameWithoutExtension(File file) {
        return FileUtils.getNameWithoutExtension(file);
    }

    public static File resolve(File file, String str) {
        return FileUtils.resolve(file, str);
    }
}
