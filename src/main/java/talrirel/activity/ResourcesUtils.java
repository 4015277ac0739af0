/*
 * Looks up resources by name at run time through Resources.getIdentifier in the app's own package.
 * When a lookup fails it returns a default, 0 or an empty string.
 */
package talrirel.activity;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * 資源工具
 *
 */
public final class ResourcesUtils {
    private ResourcesUtils() {
    }

    /**
     * @return 找不到資源時回傳defaultValue，否則回傳色碼
     */
    public static int getResourceColor(Context context, String rName, int defaultValue) {
        Resources resources = context.getResources();
        int rInt = resources.getIdentifier(rName, "color", context.getPackageName());
        // getIdentifier returns 0 when no color of that name exists, so the default is returned
        // without calling getColor.
        if (rInt != 0) {
            try {
                return resources.getColor(rInt, context.getTheme());
            } catch (Resources.NotFoundException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static int getResourceId(Field field) {
        int result = 0;
        try {
            // Reads a static field holding an int resource id. Any failure, such as a non-static
            // field or a non-numeric value, yields 0.
            result = Integer.parseInt(field.get(null).toString());
        } catch (Exception e) {
        }
        return result;
    }

    public static String getResourceString(Context context, String rName) {
        String result = "";
        try {
            int strOutId = context.getResources().getIdentifier(rName, "string", context.getPackageName());
            // An unknown name gives identifier 0, which getString rejects by throwing; the catch
            // turns that into the empty string.
            result = context.getResources().getString(strOutId);
        } catch (Exception e) {
        }
        return result;
    }
}
