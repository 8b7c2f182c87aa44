package g.a.a.a.m0;

/** Stand-in for the HTTP library's text checks. */
public class f_2 {

    /** True for null, empty or whitespace-only text. */
    public static boolean a(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    /** True for null or empty text. */
    public static boolean b(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
