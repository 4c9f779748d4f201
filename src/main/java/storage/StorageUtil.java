package storage;

import android.os.Environment;

import common.AppConstants;

/**
 * Where the app's pictures are saved.
 */
public class StorageUtil {

    /** The folder under external storage that the editor saves into. */
    public static String getSaveDirectory() {
        return Environment.getExternalStorageDirectory() + AppConstants.appFolder;
    }
}
