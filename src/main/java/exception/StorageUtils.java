/*
 * Reports whether external storage is currently mounted by comparing the platform's storage-state
 * string.
 */
package exception;

import android.os.Environment;

public class StorageUtils
{
    public boolean isExternalStorageMounted()
    {
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        else
            return false;

    }
}
