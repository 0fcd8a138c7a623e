/*
 * Sorts directories before files, and sorts each group by name without regard to case. The raw
 * compare casts both arguments to File, and two references to the same object compare equal at
 * once.
 */
package file_picker.b;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator
{
    @Override
    public int compare(Object o1, Object o2)
    {
        return compareFiles((File) o1, (File) o2);
    }
    public int compareFiles(File file1, File file2)
    {
        if (file1 == file2) {
            return 0;
        }
        if (file1.isDirectory() && file2.isFile()) {
            return -1;
        }
        if (file1.isFile() && file2.isDirectory()) {
            return 1;
        }
        // Two directories or two files are ordered by name alone, so "apple" comes before
        // "Banana".
        return file1.getName().compareToIgnoreCase(file2.getName());
    }
}
