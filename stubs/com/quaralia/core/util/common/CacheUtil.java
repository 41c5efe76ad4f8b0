// Stand-in for the framework's data cache: the app's files/cache folder.
package com.quaralia.core.util.common;

import com.quaralia.core.application.AppManager;
import com.quaralia.core.util.file.FileUtil;

import java.io.File;

public class CacheUtil {
    private static File folder() {
        return new File(AppManager.getInstance().getApplication().getFilesDir(), "cache");
    }

    public static long getCacheSize() {
        return FileUtil.getFileSize(folder());
    }

    public static void clearCache() {
        FileUtil.deleteFile(folder());
    }
}
