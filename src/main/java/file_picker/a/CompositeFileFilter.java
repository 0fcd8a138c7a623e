/*
 * Combines file filters with logical AND. A file passes only if every filter in the list accepts
 * it, checked in list order and stopping at the first rejection. An empty list accepts every file.
 */
package file_picker.a;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;

public class CompositeFileFilter implements FileFilter, Serializable {

    private ArrayList<FileFilter> filters;

    public CompositeFileFilter(ArrayList<FileFilter> filters) {
        this.filters = filters;
    }

    @Override
    public boolean accept(File path) {
        for (FileFilter filter : filters) {
            if (!filter.accept(path)) {
                return false;
            }
        }
        return true;
    }

}
