package cz.msebera.android.httpclient;

/** Stand-in for the HTTP library's target host: host name, port (-1 for the default) and scheme. */
public class HttpHost {

    public final String hostName;
    public final int port;
    public final String schemeName;

    public HttpHost(String hostName, int port, String schemeName) {
        this.hostName = hostName;
        this.port = port;
        // Unlike the library, a null or blank host is accepted here and the scheme is not
        // lower-cased.
        this.schemeName = schemeName == null ? "http" : schemeName;
    }

    /** Host name */
    public String a() {
        return hostName;
    }

    /** Port, -1 when not given */
    public int b() {
        return port;
    }

    /** Scheme name, "http" when not given */
    public String c() {
        return schemeName;
    }

    @Override
    public String toString() {
        return schemeName + "://" + hostName + (port >= 0 ? ":" + port : "");
    }
}
