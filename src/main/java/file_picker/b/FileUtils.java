/*
 * Lists a directory's entries through a filter and sorts them, and finds a parent path from a
 * slash-separated string. If the path is not a readable directory, listFiles gives an empty list.
 * The list it returns comes from Arrays.asList, so its size is fixed.
 */
package file_picker.b;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileUtils
{
    public static List<File> listFiles(String path, FileFilter filter)
    {
        File[] files = new File(path).listFiles(filter);
        if (files == null) {
            return new ArrayList<>();
        }
        List<File> filesList = Arrays.asList(files);
        Collections.sort(filesList, new FileComparator());
        return filesList;
    }

    public static String getParentPath(String path)
    {
        // A path with at most one slash, such as "/sdcard", has "/" as its parent.
        // "/storage/emulated/0" is cut at its last slash and then goes up one more level to
        // "/storage".
        if (path.length() - path.replace("/", "").length() <= 1) {
            return "/";
        }
        String parentPath = path.substring(0, path.lastIndexOf("/"));
        if (parentPath.equals("/storage/emulated")) {
            parentPath = "/storage";
        }

        return parentPath;
    }

}
