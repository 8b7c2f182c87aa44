package e.f.a.a;

import g.a.a.a.d_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for the async HTTP client's file response handler: the body is written to the given file. */
public abstract class p extends c_2 {

    public final File file;

    public p(File file) {
        // The library's constructor checks that the file is not null and creates its parent
        // folders, and neither happens here.
        this.file = file;
    }

    public abstract void a(int statusCode, d_2[] headers, File file);

    public abstract void a(int statusCode, d_2[] headers, Throwable throwable, File file);

    @Override
    public final void a(int statusCode, d_2[] headers, byte[] responseBody) {
        a(statusCode, headers, file);
    }

    @Override
    public final void b(int statusCode, d_2[] headers, byte[] responseBody, Throwable error) {
        a(statusCode, headers, error, file);
    }

    /** Writes the body to the file (replacing it) and keeps no bytes. */
    @Override
    byte[] read(InputStream in, long total, q call) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            copy(in, out, total, call);
        }
        return null;
    }
}
