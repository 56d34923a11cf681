// Stand-in for KJFrameForAndroid's file helpers (org.kymjs.kjframe.utils.FileUtils): folders on the device's
// external storage.
package org.kymjs.kjframe.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    /** The external storage's path, without a trailing separator. */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The folder folderName on external storage, made if missing. */
    public static File getSaveFolder(String folderName) {
        File file = new File(getSDCardPath() + File.separator + folderName + File.separator);
        file.mkdirs();
        return file;
    }
}
