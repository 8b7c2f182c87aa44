package g.a.a.a.z.s;

import g.a.a.a.t;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 	Used to build a URI
 */
public class c_2 {

	/**
	 * The raw fields hold already-encoded text and take priority in b(). Each setter clears the
	 * raw copies it affects, so the plain value is encoded again when the string is built.
	 */
	public String a;	// scheme
	public String b;	// raw scheme-specific part
	public String c;	// raw authority
	public String f;	// host
	public int g_3;	// port
	public String d;	// user info
	public String e;	// raw user info
	public String h;	// path
	public String i;	// raw path
	public List<t> k;	// query parameters
	public String l;	// query
	public String j;	// raw query
	public String m;	// fragment
	public String n;	// raw fragment

	public c_2 (final URI uri) {
		super ();
		a (uri);
	}
	/**
	 * Get host
	 * @return host
	 */
	public String c () {
		return this.f;
	}
	/**
	 * Get path
	 * @return path
	 */
	public String d () {
		return this.h;
	}
	/**
	 * Get user info
	 * @return user info
	 */
	public String e () {
		return this.d;
	}
	// Sets the fragment
	public c_2 d(final String fragment) {
		this.m = fragment;
		this.n = null;
		return this;
	}
	// Sets the host
	public c_2 e (final String host) {
		this.f = host;
		this.b = null;
		this.c = null;
		return this;
	}
	// Sets the path
	public c_2 f (final String path) {
		this.h = path;
		this.b = null;
		this.i = null;
		return this;
	}
	// Sets the scheme
	public c_2 g (final String scheme) {
		this.a = scheme;
		return this;
	}
	// Sets the user info
	public c_2 h (final String userInfo) {
		this.d = userInfo;
		this.b = null;
		this.c = null;
		this.e = null;
		return this;
	}

	/**
	 * Set port
	 * @param port
	 *   the port number, may be less than zero becomes default value.
	 * @return .
	 */
	public c_2 a (final int port) {
		// Every negative port is stored as -1, which b() leaves out of the built string.
		this.g_3 = port >= 0 ? port : -1;
		this.b = null;
		this.c = null;
		return this;
	}

	/**
	 * Adds parameters to URI query.
	 * @param nameValuePairs
	 *   the parameters to add.
	 * @return . 
	 */
	public c_2 a (final List<t> nameValuePairs) {
		// The list is created on first use. A null argument makes addAll throw.
		if (this.k == null) {
			this.k = new ArrayList<t> ();
		}
		this.k.addAll (nameValuePairs);
		// Clearing the raw query, the raw scheme-specific part and l makes b() build the query
		// from the list.
		this.j = null;
		this.b = null;
		this.l = null;
		return this;
	}

	/**
	 * return the Uri as a string
	 * {@inheritDoc}
	 */
	@Override
	public String toString () {
		return b ();
	}

	/**
	 * Builds a {@link URI} instance.
	 * @return the Uri
	 * @throws URISyntaxException
	 */
	public URI a () throws URISyntaxException {
		return new URI(b());
	}

	// Reads all parts of the given URI
	public final void a(final URI uri) {
		this.a = uri.getScheme();
		this.b = uri.getRawSchemeSpecificPart();
		this.c = uri.getRawAuthority();
		this.f = uri.getHost();
		this.g_3 = uri.getPort();
		this.e = uri.getRawUserInfo();
		this.d = uri.getUserInfo();
		this.i = uri.getRawPath();
		this.h = uri.getPath();
		this.j = uri.getRawQuery();
		// The list stays null when the URI has no query or an empty one.
		this.k = a(uri.getRawQuery(), g.a.a.a.b_2.a);
		this.n = uri.getRawFragment();
		this.m = uri.getFragment();
	}
	public final List<t> a(final String query, final Charset charset) {
		if (query != null && query.length() > 0) {
			return e_2.f(query, charset);
		}
		return null;
	}

	/**
	 * A raw scheme-specific part, when set, replaces authority, path and query entirely.
	 * Otherwise, for each part the raw form wins over the decoded form, and the query falls back
	 * from the raw text to the list and then to l.
	 */
	public final String b() {
		final StringBuilder sb = new StringBuilder();
		if (this.a != null) {
			sb.append(this.a).append(':');
		}
		if (this.b != null) {
			sb.append(this.b);
		} else {
			if (this.c != null) {
				sb.append("//").append(this.c);
			} else if (this.f != null) {
				sb.append("//");
				if (this.e != null) {
					sb.append(this.e).append("@");
				} else if (this.d != null) {
					sb.append(c(this.d)).append("@");
				}
				if (g.a.a.a.c0.u.a_2.b(this.f)) {
					sb.append("[").append(this.f).append("]");
				} else {
					sb.append(this.f);
				}
				if (this.g_3 >= 0) {
					sb.append(":").append(this.g_3);
				}
			}
			if (this.i != null) {
				sb.append(i(this.i));
			} else if (this.h != null) {
				// The decoded path has its leading slashes collapsed before it is encoded.
				sb.append(a(i(this.h)));
			}
			if (this.j != null) {
				sb.append("?").append(this.j);
			} else if (this.k != null) {
				sb.append("?").append(b(this.k));
			} else if (this.l != null) {
				sb.append("?").append(b(this.l));
			}
		}
		if (this.n != null) {
			sb.append("#").append(this.n);
		} else if (this.m != null) {
			sb.append("#").append(b(this.m));
		}
		return sb.toString();
	}

	// Collapses leading slashes of a path to a single one
	public static String i(String path) {
		if (path == null) {
			return null;
		}
		int n = 0;
		for (; n < path.length(); n++) {
			if (path.charAt(n) != '/') {
				break;
			}
		}
		// n - 1 keeps exactly one slash. For "///a", n is 3 and substring(2) gives "/a". Strings
		// of "a", "" or "/" come back unchanged.
		if (n > 1) {
			path = path.substring(n - 1);
		}
		return path;
	}
	
	public final String c(final String userInfo) {
		return e_2.d(userInfo, g.a.a.a.b_2.a);
	}

	public final String a(final String path) {
		return e_2.b(path, g.a.a.a.b_2.a);
	}

	public final String b(final String query) {
		return e_2.c(query, g.a.a.a.b_2.a);
	}

	public final String b(final List<t> params) {
		return e_2.a(params, g.a.a.a.b_2.a);
	}

}
