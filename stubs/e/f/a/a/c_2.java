/*
 * There are no retry or cancel callbacks, unlike the library's AsyncHttpResponseHandler, which
 * reports both.
 */
package e.f.a.a;

import g.a.a.a.d_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the async HTTP client's base response handler: the body as bytes. The client
 * delivers every callback on the main thread: h() start, b(long, long) progress, a(...) success
 * or b(...) failure, then i() finish.
 */
public abstract class c_2 {

    /** Success: a 2xx status with the response body. */
    public abstract void a(int statusCode, d_2[] headers, byte[] responseBody);

    /** Failure: status 0 and null headers and body when no response came. */
    public abstract void b(int statusCode, d_2[] headers, byte[] responseBody, Throwable error);

    /** The request is starting. */
    public void h() {
    }

    /** The request is over (after success or failure). */
    public void i() {
    }

    /** Bytes sent of the request body, or received of the response body; total is -1 when unknown. */
    public void b(long bytesWritten, long totalSize) {
    }

    /** Reads the response body on the worker thread; the result goes to success or failure. */
    byte[] read(InputStream in, long total, q call) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out, total, call);
        return out.toByteArray();
    }

    /** Copies the body, posting download progress after each chunk. */
    final void copy(InputStream in, OutputStream out, long total, q call) throws IOException {
        if (in == null) return;
        byte[] buf = new byte[8192];
        long done = 0;
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
            done += n;
            progress(call, done, total);
        }
    }

    final void progress(q call, final long done, final long total) {
        call.post(new Runnable() {
            @Override
            public void run() {
                b(done, total);
            }
        });
    }
}
