/*
 * Abstract base for File comparators whose toString returns the subclass's simple name.
 */
package app.file.sort;

import java.io.File;
import java.util.Comparator;

public abstract class a_2 implements Comparator<File> {
	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
