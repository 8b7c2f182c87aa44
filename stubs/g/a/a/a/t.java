package g.a.a.a;

/** Stand-in for the HTTP library's name/value pair (a query or form parameter). */
public class t {

    public final String name;
    public final String value;

    public t(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? name : name + "=" + value;
    }
}
