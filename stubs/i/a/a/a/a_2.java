/*
 * Copies a file's bytes and timestamp; unlike commons-io's copyFile, it never compares the lengths
 * afterwards.
 */
package i.a.a.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for commons-io's file utilities. */
public class a_2 {

    /** Copies src to dest, creating dest's parent dirs and keeping src's last-modified time. */
    public static void b(File src, File dest) throws IOException {
        if (!src.isFile()) throw new FileNotFoundException("Source '" + src + "' is not a file");
        if (src.getCanonicalPath().equals(dest.getCanonicalPath())) {
            throw new IOException("Source '" + src + "' and destination are the same");
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create directory '" + parent + "'");
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        dest.setLastModified(src.lastModified());
    }
}
