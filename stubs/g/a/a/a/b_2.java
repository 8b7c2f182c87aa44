package g.a.a.a;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Stand-in for the HTTP library's charset constants. */
public class b_2 {

    /** UTF-8 */
    public static final Charset a = StandardCharsets.UTF_8;
}
