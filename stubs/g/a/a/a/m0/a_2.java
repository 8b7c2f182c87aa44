package g.a.a.a.m0;

/** Stand-in for the HTTP library's argument checks. */
public class a_2 {

    /** Returns the argument, or throws IllegalArgumentException when it is null. */
    public static <T> T a(T argument, String name) {
        if (argument == null) throw new IllegalArgumentException(name + " may not be null");
        return argument;
    }

    /** Throws IllegalArgumentException with the message when the expression is false. */
    public static void a(boolean expression, String message) {
        if (!expression) throw new IllegalArgumentException(message);
    }
}
