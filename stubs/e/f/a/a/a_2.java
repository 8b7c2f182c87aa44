package e.f.a.a;

import com.loopj.android.http.RequestParams;

import g.a.a.a.d_2;
import g.a.a.a.t;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the async HTTP client: GET and POST through HttpURLConnection on a small pool of
 * worker threads, with the handler's callbacks posted to the main thread.
 */
public class a_2 {

    private static final int TIMEOUT = 10000;
    private static final int MAX_REDIRECTS = 5;

    /**
     * At most four requests run at once here, where the library's default pool is a cached one
     * that grows as needed.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "http-client");
        thread.setDaemon(true);
        return thread;
    });
    private volatile int maxRetries = 5;
    private volatile int retrySleep = 1500;
    private volatile boolean followRedirects = true;
    private volatile boolean relativeRedirects = true;
    private volatile boolean circularRedirects = false;

    /** Sets how often a request is retried after an I/O error, and the pause in ms before each retry. */
    public void a(int retries, int sleepMillis) {
        maxRetries = retries;
        retrySleep = sleepMillis;
    }

    /** Sets whether redirects are followed, and whether relative and circular ones are allowed. */
    public void a(boolean follow, boolean allowRelative, boolean allowCircular) {
        followRedirects = follow;
        relativeRedirects = allowRelative;
        circularRedirects = allowCircular;
    }

    /** GET with the params as the query string. */
    public q a(String url, RequestParams params, c_2 handler) {
        return start(url, params, false, handler);
    }

    /** GET, the same as a(url, params, handler). */
    public q get(String url, RequestParams params, c_2 handler) {
        return a(url, params, handler);
    }

    /** GET without params. */
    public q a(String url, c_2 handler) {
        return a(url, null, handler);
    }

    /** POST of the params as a form, or as multipart/form-data when they hold a file or stream. */
    public q b(String url, RequestParams params, c_2 handler) {
        return start(url, params, true, handler);
    }

    private q start(final String url, final RequestParams params, final boolean post, final c_2 handler) {
        final q call = new q();
        call.post(handler::h);
        call.future = pool.submit(() -> run(call, url, params, post, handler));
        return call;
    }

    private void run(final q call, String url, RequestParams params, boolean post, final c_2 handler) {
        int status = 0;
        d_2[] headers = null;
        byte[] body = null;
        Throwable error = null;
        try {
            Map<String, Object> values = params == null ? new LinkedHashMap<String, Object>() : params.values;
            List<t> pairs = new ArrayList<>();
            boolean multipart = false;
            for (Map.Entry<String, Object> e : values.entrySet()) {
                if (e.getValue() instanceof String) pairs.add(new t(e.getKey(), (String) e.getValue()));
                else multipart = true;
            }
            String query = g.a.a.a.z.s.e_2.a(pairs, StandardCharsets.UTF_8);
            if (!post && !query.isEmpty()) url += (url.contains("?") ? "&" : "?") + query;
            URI uri = URI.create(url);

            // The body as pieces (byte[] or File), sent with a known length.
            List<Object> pieces = new ArrayList<>();
            String type = post ? body(values, multipart, query, pieces) : null;

            Set<URI> visited = new HashSet<>();
            int retries = 0;
            int hops = 0;
            while (true) {
                HttpURLConnection c = null;
                try {
                    c = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
                    call.connection = c;
                    if (call.cancelled) return;
                    c.setInstanceFollowRedirects(false);
                    c.setConnectTimeout(TIMEOUT);
                    c.setReadTimeout(TIMEOUT);
                    if (type != null) {
                        c.setRequestMethod("POST");
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", type);
                        writeBody(c, pieces, handler, call);
                    }
                    status = c.getResponseCode();
                    List<d_2> list = new ArrayList<>();
                    for (int i = 0; c.getHeaderField(i) != null; i++) {
                        if (c.getHeaderFieldKey(i) != null) list.add(new d_2(c.getHeaderFieldKey(i), c.getHeaderField(i)));
                    }
                    headers = list.toArray(new d_2[0]);
                    String location = c.getHeaderField("Location");
                    if (followRedirects && status >= 300 && status < 400 && location != null) {
                        URI ref = URI.create(location.trim());
                        if (!ref.isAbsolute() && !relativeRedirects) throw new ProtocolException("Relative redirect to " + ref);
                        visited.add(uri);
                        uri = g.a.a.a.z.s.d_2.a(uri, ref);
                        if (visited.contains(uri) && !circularRedirects) throw new ProtocolException("Circular redirect to " + uri);
                        if (++hops > MAX_REDIRECTS) throw new ProtocolException("Too many redirects");
                        // 307 and 308 repeat the request as it was; the others continue with a GET.
                        if (status != 307 && status != 308) type = null;
                        continue;
                    }
                    body = handler.read(status < 400 ? c.getInputStream() : c.getErrorStream(), c.getContentLengthLong(), call);
                    if (status < 200 || status >= 300) {
                        error = new IOException("HTTP " + status + " " + c.getResponseMessage());
                    }
                    break;
                } catch (IOException e) {
                    if (call.cancelled) return;
                    // Timeouts and SSL failures are retried here like other I/O errors, where the
                    // library's retry handler never retries either.
                    if (e instanceof ProtocolException || e instanceof MalformedURLException || retries++ >= maxRetries) {
                        throw e;
                    }
                    status = 0;
                    headers = null;
                    Thread.sleep(retrySleep);
                } finally {
                    if (c != null) c.disconnect();
                }
            }
        } catch (Exception e) {
            status = 0;
            headers = null;
            body = null;
            error = e;
        }
        if (call.cancelled) return;
        call.finished = true;
        final int s = status;
        final d_2[] h = headers;
        final byte[] b = body;
        final Throwable err = error;
        call.post(() -> {
            if (err == null) handler.a(s, h, b);
            else handler.b(s, h, b, err);
            handler.i();
        });
    }

    /** Fills pieces with the POST body and returns its content type. */
    private static String body(Map<String, Object> values, boolean multipart, String form, List<Object> pieces) {
        if (!multipart) {
            pieces.add(utf8(form));
            return "application/x-www-form-urlencoded";
        }
        String boundary = "----boundary" + Long.toHexString(System.nanoTime());
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
            if (v instanceof String) {
                pieces.add(utf8(head + "\r\n\r\n" + v + "\r\n"));
                continue;
            }
            // A file goes with its own name and a type guessed from it; a stream is (name, bytes).
            String name = v instanceof File ? ((File) v).getName() : ((Map.Entry<?, ?>) v).getKey().toString();
            // A file's type is guessed from its name here, while the library sends
            // application/octet-stream unless a type was given with the file.
            String mime = v instanceof File ? URLConnection.guessContentTypeFromName(name) : null;
            pieces.add(utf8(head + "; filename=\"" + name + "\"\r\nContent-Type: "
                    + (mime == null ? "application/octet-stream" : mime) + "\r\n\r\n"));
            pieces.add(v instanceof File ? v : ((Map.Entry<?, ?>) v).getValue());
            pieces.add(utf8("\r\n"));
        }
        pieces.add(utf8("--" + boundary + "--\r\n"));
        return "multipart/form-data; boundary=" + boundary;
    }

    /** Sends the pieces with a fixed length, posting upload progress after each chunk. */
    private static void writeBody(HttpURLConnection c, List<Object> pieces, c_2 handler, q call) throws IOException {
        long total = 0;
        for (Object piece : pieces) total += piece instanceof File ? ((File) piece).length() : ((byte[]) piece).length;
        c.setFixedLengthStreamingMode(total);
        long sent = 0;
        byte[] buf = new byte[8192];
        try (OutputStream out = c.getOutputStream()) {
            for (Object piece : pieces) {
                try (InputStream in = piece instanceof File ? new FileInputStream((File) piece)
                        : new ByteArrayInputStream((byte[]) piece)) {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        sent += n;
                        handler.progress(call, sent, total);
                    }
                }
            }
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
