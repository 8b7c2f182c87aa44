package g.a.a.a.c0.u;

/** Stand-in for the HTTP library's IP address checks. */
public class a_2 {

    /** True for an IPv6 literal without brackets, full ("1:2:3:4:5:6:7:8") or compressed ("::1"). */
    public static boolean b(String s) {
        if (s == null || s.indexOf(':') < 0) return false;
        int gap = s.indexOf("::");
        if (gap < 0) return groups(s) == 8;
        int left = groups(s.substring(0, gap));
        int right = groups(s.substring(gap + 2));
        return left >= 0 && right >= 0 && left + right < 8;
    }

    /** The number of colon-separated hex groups, 0 for "", or -1 when one is malformed. */
    private static int groups(String s) {
        if (s.isEmpty()) return 0;
        String[] parts = s.split(":", -1);
        for (String p : parts) {
            if (!p.matches("[0-9a-fA-F]{1,4}")) return -1;
        }
        return parts.length;
    }
}
