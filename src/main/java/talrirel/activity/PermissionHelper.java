/*
 * Checks and requests Android runtime permissions, with special handling of POST_NOTIFICATIONS
 * below API 33 (TIRAMISU). On those systems checkPermissions asks whether notifications are
 * enabled instead, and requestPermissions removes that entry from the request.
 * checkOnRequestPermissionsResult reads the grant array that onRequestPermissionsResult receives
 * after requestPermissions.
 */
package talrirel.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Arrays;
import java.util.HashSet;

/**
 * 權限小幫手
 *
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /**
     * Returns true only when the array is non-empty and every entry is PERMISSION_GRANTED. For
     * example, {GRANTED, DENIED} returns false at the second entry, and an empty array returns
     * false.
     */
    public static boolean checkOnRequestPermissionsResult(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Stops at the first denied permission. An empty array returns true, and a null entry throws
     * before any later entry is checked.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String p : permissions) {
            if (p == null) {
                throw new NullPointerException("permission must be non-null");
            }
            boolean denied;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, p)) {
                // 舊版系統沒有通知權限，改看通知是否已開啟
                denied = !NotificationManagerCompat.from(context).areNotificationsEnabled();
            } else {
                denied = context.checkPermission(p, android.os.Process.myPid(), android.os.Process.myUid())
                        != PackageManager.PERMISSION_GRANTED;
            }
            if (denied) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Collects the positions of POST_NOTIFICATIONS entries to drop on pre-33 systems. A null
        // or empty entry aborts the whole request with an exception.
        HashSet<Integer> indexes = new HashSet<>();
        for (int i = 0; i < permissions.length; i++) {
            String p = permissions[i];
            if (TextUtils.isEmpty(p)) {
                throw new IllegalArgumentException("Permission request for permissions " +
                        Arrays.toString(permissions) + " must not contain null or empty values");
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (TextUtils.equals(permissions[i], Manifest.permission.POST_NOTIFICATIONS)) {
                    indexes.add(i);
                }
            }
        }
        // Compacts the array while keeping the original order. For example, on API 32 with
        // {CAMERA, POST_NOTIFICATIONS, RECORD_AUDIO}, indexes is {1} and ps becomes {CAMERA,
        // RECORD_AUDIO}. If every entry is removed, the method returns without requesting, so no
        // result callback arrives for this requestCode.
        String[] ps = permissions;
        int size = indexes.size();
        if (size > 0) {
            ps = new String[permissions.length - size];
        }
        if (size > 0) {
            if (size == permissions.length) {
                return;
            }
            int psIndex = 0;
            for (int index = 0; index < permissions.length; index++) {
                if (!indexes.contains(index)) {
                    ps[psIndex] = permissions[index];
                    psIndex++;
                }
            }
        }
        // Request the permission. The result will be received in onRequestPermissionsResult().
        ActivityCompat.requestPermissions(activity, ps, requestCode);
    }
}
