/*
 * Accepts a file when its name, not its full path, fully matches the regex. Directories pass
 * whatever their name when filterDirectories is false. With ".*\\.pdf" and false, both folder
 * "Docs" and "a.pdf" pass.
 */
package file_picker.a;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.regex.Pattern;

public class PatternFileFilter implements FileFilter, Serializable {

    private Pattern pattern;
    private boolean filterDirectories;

    public PatternFileFilter(Pattern pattern, final boolean filterDirectories) {
        this.pattern = pattern;
        this.filterDirectories = filterDirectories;
    }

    @Override
    public boolean accept(final File path) {
        return (path.isDirectory() && !filterDirectories) || pattern.matcher(path.getName()).matches();
    }

}
