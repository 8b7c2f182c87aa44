package g.a.a.a.z.s;

import cz.msebera.android.httpclient.HttpHost;

import g.a.a.a.m0.f_2;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Stack;

public class d_2 {

	/**
	* This class offers some utility functionality that 
	* will help simplify in the construction of Uri
	*/

	/**
	 * Rewrites the a {@code URI} by taking the elements form a giving {@code HttpHost}.
	 * The Uri fragment is dropped optionally.
	 * @param uri
	 *	.A URI
	 * @param target
	 *	The host to be rewriten to the uri.
	 * @param dropFragment
	 *
	 * @return The Uri
	 * @throws URISyntaxException
	 */
	public static URI a (final URI uri, final HttpHost target, final boolean dropFragment) throws URISyntaxException {
		g.a.a.a.m0.a_2.a (uri, "URI");
		// Opaque URIs such as mailto: have no host or path, so they are returned unchanged.
		if (uri.isOpaque ()) {
			return uri;
		}
		final c_2 uribuilder = new c_2(uri);
		if (target != null) {
			// The target supplies scheme, host and port. With no target all three are cleared,
			// which leaves a relative URI.
			uribuilder.g (target.c ());
			uribuilder.e (target.a ());
			uribuilder.a (target.b ());
		} else {
			uribuilder.g (null);
			uribuilder.e ((String) null);
			uribuilder.a (-1);
		}
		if (dropFragment) {
			uribuilder.d(null);
		}
		if (f_2.b (uribuilder.d ())) {
			uribuilder.f ("/");
		}
		return uribuilder.a();
	}
	/**
	 * Rewrites the a {@code URI} with canonical values.
	 * This rules aply:
	 * - Remove user info from the Uri
	 * - Make sure the path is not empty.
	 * - Make sure the Uri hostname is in lower case.
	 * - Remove the URI fragment.
	 * @param uri
	 *	A URI
	 * @return An rewriten URI
	 * @throws URISyntaxException
	 */
	public static URI c (final URI uri) throws URISyntaxException {
		g.a.a.a.m0.a_2.a (uri, "URI");
		if (uri.isOpaque ()) {
			return uri;
		}
		final c_2 uribuilder = new c_2(uri);
		// Clearing the user info also clears the raw authority and the raw scheme-specific part,
		// so the rebuilt URI has no user info.
		if (uribuilder.e () != null) {
			uribuilder.h (null);
		}

		if (f_2.b (uribuilder.d ())) {
			uribuilder.f ("/");
		}
		
		if (uribuilder.c () != null) {
			// Locale.ENGLISH keeps the lowercasing independent of the device locale, for example a
			// Turkish dotless i.
			uribuilder.e (uribuilder.c ().toLowerCase(Locale.ENGLISH));
		}
		
		// This clears both the decoded and the raw fragment.
		uribuilder.d (null);
		return uribuilder.a();
	}
    /**
     * Rewrites the URI by removing, if possible, any dot-segments. 
     * Example: suppose the URI <'http://www.example.com/../a/b/../c'> is 
     * denormalized, this method will rewrite it to <'http://www.example.com/a/c'>.
     * @param uri
     *	The URI to be rewritten.
     * @return The normalized URI.
     */
    public static URI b (final URI uri) {
    	// URIs without an authority, such as file: URIs, are left unnormalized.
    	if (uri.isOpaque () || uri.getAuthority () == null) {
            // opaque and file: URIs
            return uri;
        }
    	g.a.a.a.m0.a_2.a(uri.isAbsolute(), "Base URI must be absolute");
    	
        String path = uri.getPath() == null ? "" : uri.getPath();
        // Remove dot segments
        final String[] inputSegments = path.split("/");
        final Stack<String> outputSegments = new Stack<String>();
        for (String inputSegment : inputSegments) {
            if ((inputSegment.length() == 0) || (".".equals(inputSegment))) {
                ;
            } else if ("..".equals(inputSegment)) {
                if (!outputSegments.isEmpty()) {
                    outputSegments.pop();
                }
            } else {
                outputSegments.push(inputSegment);
            }
        }
        final StringBuilder outputBuffer = new StringBuilder();
        for (String outputSegment : outputSegments) {
            outputBuffer.append('/').append(outputSegment);
        }
        // This restores a trailing slash. An empty path also matches here, because both sides are
        // -1, so it becomes "/".
        if (path.lastIndexOf('/') == path.length() - 1) {
            outputBuffer.append('/');
        }
		try {
			// The whole authority is lowercased, including any user info.
			final String scheme = uri.getScheme().toLowerCase(Locale.ENGLISH);
			final String authority = uri.getAuthority().toLowerCase(Locale.ENGLISH);
			final URI resolved = new URI(scheme, authority,
			        outputBuffer.toString(), null, null);
			// The query and fragment are appended raw to the ASCII form, so their existing
			// encoding is kept rather than quoted again by the multi-argument constructor.
			if (uri.getQuery() == null && uri.getFragment() == null) {
			    return resolved;
			}
			StringBuilder plainUri = new StringBuilder(resolved.toASCIIString());
			if (uri.getQuery() != null) {
			    plainUri.append('?').append(uri.getRawQuery());
			}
			if (uri.getFragment() != null) {
			    plainUri.append('#').append(uri.getRawFragment());
			}
			return URI.create(plainUri.toString());
		} catch (URISyntaxException ex) {
		    // Syntax errors are turned into an unchecked exception.
		    throw new IllegalArgumentException(ex);
		}
    }
	/**
	 * Resolves a URI reference with respect to a basee URI.
	 * @param basee
	 *	Basee URI
 	 * @param reference
	 *	URI with a particular location.
	 * @return The resolved URI.
	 */
	public static URI a (final URI basee, URI reference) {
		g.a.a.a.m0.a_2.a(basee, "Base URI");
		g.a.a.a.m0.a_2.a(reference, "Reference URI");
		String s = reference.toString();
		// A query-only reference keeps the whole base path by splicing strings rather than calling
		// URI.resolve.
		if (s.startsWith("?")) {
			return b(basee, reference);
		}
		boolean emptyReference = s.length() == 0;
		if (emptyReference) {
			reference = URI.create("#");
		}
		URI resolved = basee.resolve(reference);
		if (emptyReference) {
			final String resolvedString = resolved.toString();
			resolved = URI.create(resolvedString.substring(0, resolvedString.indexOf('#')));
		}
		return b(resolved);
	}
	/**
	 * Replaces the query string on the URI with query string.
	 * @param basee
	 *	The specific URI
	 * @param reference
	 *	The new query string
	 * @return The resolved URI
	 */
	public static URI b (final URI basee, final URI reference) {
		String baseString = basee.toString();
		if (baseString.indexOf('?') > -1) {
			baseString = baseString.substring(0, baseString.indexOf('?'));
		}
		baseString += reference.toString();
		return URI.create(baseString);
	}
	/**
	 * Extracts the {@code HttpHost} from the uri in order to extract the target host of the
	 * request made.
	 * @param uri
     *	URI. A {@code null} value is accepted to allow passing values which has not yet been validated.
	 * @return The {@code HttpHost} instance.
	 */
	public static HttpHost a (final URI uri) {
		if (uri == null) {
			return null;
		}
		HttpHost target = null;
		// Relative URIs give a null target.
		if (uri.isAbsolute ()) {
			int port = uri.getPort ();	// It may be -1 if not explicitly specified.
			String hostname = uri.getHost ();
			// When the host cannot be parsed (for example "user@my_host:8080"), it is taken from
			// the authority. Text up to '@' is removed, and digits after ':' become the port,
			// which gives my_host and 8080.
			if (hostname == null) {		// The host could not be parsed, fall back to the authority
				hostname = uri.getAuthority ();
				if (hostname != null) {
					final int at = hostname.indexOf ('@');
					if (at >= 0) {
						if (hostname.length () > at + 1) {
							hostname = hostname.substring (at + 1);
						} else {
							hostname = null;
						}
					}
					if (hostname != null) {
						final int colon = hostname.indexOf (':');
						if (colon >= 0) {
							int pos = colon + 1;
							int n = 0;
							// Only the leading run of digits counts, so "h:80x" gives port 80.
							while (pos < hostname.length () && Character.isDigit (hostname.charAt (pos))) {
								n++;
								pos++;
							}
							if (n > 0) {
								try {
									// A digit run too long for an int keeps the port the URI
									// reported.
									port = Integer.parseInt (hostname.substring (colon + 1, colon + 1 + n));
								} catch (NumberFormatException ex) {
									// keep the port reported by the URI
								}
							}
							hostname = hostname.substring (0, colon);
						}
					}
				}
			}
			final String scheme = uri.getScheme ();
			if (!f_2.a (hostname)) {
				target = new HttpHost (hostname, port, scheme);
			}
		}
		return target;
	}
}
