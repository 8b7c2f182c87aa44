/*
 * Turns byte bodies into UTF-8 text, ignoring the charset the library's handler would use.
 */
package e.f.a.a;

import g.a.a.a.d_2;

import java.nio.charset.StandardCharsets;

/** Stand-in for the async HTTP client's text response handler: the body decoded as UTF-8. */
public abstract class u extends c_2 {

    public abstract void a(int statusCode, d_2[] headers, String responseString);

    public abstract void a(int statusCode, d_2[] headers, String responseString, Throwable throwable);

    @Override
    public final void a(int statusCode, d_2[] headers, byte[] responseBody) {
        a(statusCode, headers, text(responseBody));
    }

    @Override
    public final void b(int statusCode, d_2[] headers, byte[] responseBody, Throwable error) {
        a(statusCode, headers, text(responseBody), error);
    }

    private static String text(byte[] body) {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }
}
