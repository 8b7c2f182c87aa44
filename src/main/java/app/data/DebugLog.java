/*
 * Static logging entry points, both gated by one shared static enabled flag.
 */
package app.data;

public class DebugLog {

    public static boolean enabled;

    public static void log(String tag, String message) {
        if (enabled) {
        }
    }
    public static void logQuiet(String tag, String message) {
        if (enabled) {
        }
    }
}
