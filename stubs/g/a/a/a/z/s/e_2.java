package g.a.a.a.z.s;

import g.a.a.a.t;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the HTTP library's URL-encoding utilities. */
public class e_2 {

    private static final String SUB_DELIMS = "!$&'()*+,;=";

    /** Parses "a=1&b=x+y" into pairs, decoding '+' and %XX; a name without '=' gets a null value. */
    public static List<t> f(String query, Charset charset) {
        List<t> list = new ArrayList<>();
        for (String token : query.split("&")) {
            if (token.isEmpty()) continue;
            int eq = token.indexOf('=');
            if (eq < 0) list.add(new t(decode(token, charset), null));
            else list.add(new t(decode(token.substring(0, eq), charset), decode(token.substring(eq + 1), charset)));
        }
        return list;
    }

    /** Formats pairs as form-encoded text: name=value joined by '&', spaces as '+'. */
    public static String a(List<t> params, Charset charset) {
        StringBuilder sb = new StringBuilder();
        for (t p : params) {
            if (sb.length() > 0) sb.append('&');
            sb.append(encode(p.name, charset, "", true));
            if (p.value != null) sb.append('=').append(encode(p.value, charset, "", true));
        }
        return sb.toString();
    }

    /** Encodes a path, keeping '/' and the characters a path segment allows. */
    public static String b(String path, Charset charset) {
        return encode(path, charset, SUB_DELIMS + ":@/", false);
    }

    /** Encodes query or fragment text, keeping the characters these parts allow. */
    public static String c(String s, Charset charset) {
        return encode(s, charset, SUB_DELIMS + ":@/?", false);
    }

    /** Encodes user info, keeping the characters it allows. */
    public static String d(String userInfo, Charset charset) {
        return encode(userInfo, charset, SUB_DELIMS + ":", false);
    }

    /** Percent-encodes every byte except letters, digits, "-._~" and the given safe characters. */
    static String encode(String s, Charset charset, String safe, boolean plusForSpace) {
        StringBuilder sb = new StringBuilder();
        for (byte b : s.getBytes(charset)) {
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "-._~".indexOf(c) >= 0 || (c < 128 && safe.indexOf(c) >= 0)) {
                sb.append(c);
            } else if (c == ' ' && plusForSpace) {
                sb.append('+');
            } else {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
            }
        }
        return sb.toString();
    }

    /** Decodes '+' and %XX; a malformed escape is kept as written. */
    static String decode(String s, Charset charset) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int hi = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1;
            int lo = hi >= 0 ? Character.digit(s.charAt(i + 2), 16) : -1;
            if (c == '%' && lo >= 0) {
                out.write(hi << 4 | lo);
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else {
                int cp = s.codePointAt(i);
                byte[] bytes = new String(Character.toChars(cp)).getBytes(charset);
                out.write(bytes, 0, bytes.length);
                i += Character.charCount(cp) - 1;
            }
        }
        return new String(out.toByteArray(), charset);
    }
}
