/*
 * Clones any Cloneable object by reflectively calling its public clone method, returning null for
 * null input. A CloneNotSupportedException thrown by clone is rethrown as is and other failures
 * become Error; a missing public clone gives NoSuchMethodError and denied access
 * IllegalAccessError.
 */
package g.a.a.a.z.s;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class a_2 {
	public static <T> T a (T o) throws CloneNotSupportedException {
		if (o == null) {
			return null;
		} else if (o instanceof Cloneable == false) {
			throw new CloneNotSupportedException ();
		}

		Class cls = o.getClass ();
		Method method;

		try {
			method = cls.getMethod ("clone", null);
		} catch (NoSuchMethodException ex) {
			throw new NoSuchMethodError (ex.getMessage ());
		}

		try {
			return (T) method.invoke (o, null);
		} catch (InvocationTargetException ex) {
			Throwable t = ex.getCause ();

			if (t instanceof CloneNotSupportedException) {
				throw (CloneNotSupportedException) t;
			} else {
				throw new Error ("Unexpected exception", t);
			}
		} catch (IllegalAccessException ex) {
			throw new IllegalAccessError (ex.getMessage ());
		}
	}
}
