package org.apache.commons.io.comparator;

import java.io.File;

/** Stand-in for commons-io's last-modified comparator; {@link #c} puts the newest file first. */
public class LastModifiedFileComparator extends app.file.sort.a_2 {

    /**
     * Commons-io instead gets newest-first from LASTMODIFIED_REVERSE, a ReverseFileComparator.
     */
    public static final LastModifiedFileComparator c = new LastModifiedFileComparator(true);

    public final boolean newestFirst;

    public LastModifiedFileComparator(boolean newestFirst) {
        this.newestFirst = newestFirst;
    }

    @Override
    public int compare(File file1, File file2) {
        int result = Long.compare(file1.lastModified(), file2.lastModified());
        return newestFirst ? -result : result;
    }
}
