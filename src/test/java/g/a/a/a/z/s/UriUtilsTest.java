/*
 * Pins exact string results of d_2's methods for inputs built with URI.create, one test per method
 * group, so any change in case, slash, query or fragment handling shows up as a string mismatch.
 */
package g.a.a.a.z.s;

import static org.junit.Assert.*;

import java.net.URI;

import org.junit.Test;

import cz.msebera.android.httpclient.HttpHost;

public class UriUtilsTest {

    @Test
    public void normalisingDropsDotSegmentsAndKeepsQueryAndFragmentAsSent() {
        assertEquals("http://example.com/a/c/?q=%20X#F", d_2.b(URI.create("HTTP://Example.COM/../a/b/./../c/?q=%20X#F")).toString());
        assertEquals("http://h/", d_2.b(URI.create("http://h")).toString());
        URI file = URI.create("file:/a/../b");
        // assertSame demands that the very object passed in comes back, not an equal copy.
        assertSame(file, d_2.b(file));
    }

    @Test
    public void resolvingKeepsTheBasePathForQueryOnlyAndTheWholeBaseForEmpty() {
        URI base = URI.create("http://h/a/b?x=1");
        assertEquals("http://h/a/b?y=2", d_2.a(base, URI.create("?y=2")).toString());
        assertEquals("http://h/a/b?x=1", d_2.a(base, URI.create("")).toString());
        assertEquals("http://h/c", d_2.a(base, URI.create("../c")).toString());
    }

    @Test
    public void rewritingTakesSchemeHostAndPortFromTheTarget() throws Exception {
        URI uri = URI.create("http://user@old:80//p?q=1#frag");
        assertEquals("https://user@new:8080/p?q=1", d_2.a(uri, new HttpHost("new", 8080, "https"), true).toString());
        assertEquals("/p?q=1#frag", d_2.a(uri, null, false).toString());
        // An HttpHost port of -1 means no port, so none appears in the expected string.
        assertEquals("http://new/", d_2.a(URI.create("http://old"), new HttpHost("new", -1, "http"), false).toString());
    }

    @Test
    public void targetHostFallsBackToTheAuthority() {
        HttpHost host = d_2.a(URI.create("http://user@my_host:8080/x"));
        assertEquals("http://my_host:8080", host.toString());
        assertEquals("http://my_host:80", d_2.a(URI.create("http://my_host:80x/")).toString());
        assertNull(d_2.a(URI.create("/relative")));
        assertNull(d_2.a((URI) null));
    }
}
