package com.loopj.android.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the async HTTP client's request parameters: text values, files and streams by name.
 * Putting a name again replaces its value.
 */
public class RequestParams {

    /** In insertion order: a String, a File, or a stream as a (file name, bytes) entry. */
    public final Map<String, Object> values = new LinkedHashMap<>();

    /** Adds the value as text; a null key or value is ignored. */
    public void put(String key, Object value) {
        if (key != null && value != null) values.put(key, String.valueOf(value));
    }

    /** Adds the value as text, the same as put. */
    public void a(String key, Object value) {
        put(key, value);
    }

    /** Adds a file part; throws when the file does not exist. */
    public void a(String key, File file) throws FileNotFoundException {
        if (file == null || !file.exists()) throw new FileNotFoundException(String.valueOf(file));
        // A name reused across kinds replaces its value, where the library keeps text, files and
        // streams in separate maps.
        if (key != null) values.put(key, file);
    }

    /** Adds a stream part sent under the given file name; the stream is read at once so a retry can resend it. */
    public void a(String key, InputStream stream, String name) {
        if (key == null || stream == null) return;
        try {
            // The library keeps the stream and reads it only while sending.
            values.put(key, new AbstractMap.SimpleEntry<>(name, stream.readAllBytes()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "name=value&..." with files shown as FILE and streams as STREAM. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            Object v = e.getValue();
            sb.append(e.getKey()).append('=').append(v instanceof String ? v : v instanceof File ? "FILE" : "STREAM");
        }
        return sb.toString();
    }
}
