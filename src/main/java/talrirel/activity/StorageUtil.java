/*
 * Returns the primary external storage root as an absolute path ending in "/". On API 30 and above
 * it returns an empty string when the app lacks all-files access.
 */
package talrirel.activity;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

/**
 * 儲存工具
 *
 */
public final class StorageUtil {
    private StorageUtil() {
    }

    /**
     * 取得外部儲存裝置的路徑
     */
    public static String getExternalStorageDirectory(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        // On API 30 and above this check runs first, so a path is produced only when
        // isExternalStorageManager() is true.
        if (sdk >= Build.VERSION_CODES.R) {
            //SDK>=30 需要有管理外部儲存的權限
            if (!Environment.isExternalStorageManager()) {
                //無權限時返回空
                //否則走下面
                return "";
            }
        }
        String rv;
        if (sdk >= Build.VERSION_CODES.R) {
            //改由 StorageManager 取得主要儲存空間
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // Falls back to the deprecated Environment path when the storage service is not
            // available.
            if (storageManager == null) {
                rv = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            } else {
                rv = storageManager.getPrimaryStorageVolume().getDirectory().getAbsolutePath() + "/";
            }
        } else {
            //回傳外部儲存裝置的路徑
            rv = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        }
        return rv;
    }
}
