package g.a.a.a;

/** Stand-in for the HTTP library's response header: a name/value pair. */
public class d_2 extends t {

    public d_2(String name, String value) {
        super(name, value);
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
