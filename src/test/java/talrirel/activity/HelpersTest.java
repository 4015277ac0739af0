/*
 * Robolectric tests of the screen library's helpers: parameter storage under generated keys,
 * BaseAppInfo creation and its device id, and permission checks and requests. They also cover
 * message dialogs, the external storage path and resource lookup by name. Each test drives a
 * helper through the shadowed platform and checks what it returns or shows.
 */
package talrirel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;

import com.eltalia.bpbodemo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Records the hooks that init calls, so the test can check that onInitialize runs before
     * onLoadData.
     */
    public static class AppInfo extends BaseAppInfo {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onInitialize() {
            calls.add("initialize");
        }

        @Override
        public void onLoadData(Context cContext) {
            calls.add("load");
        }
    }

    /**
     * Has only a String constructor, so init cannot build it with no arguments and falls back to
     * BaseAppInfo.
     */
    public static class UnbuildableAppInfo extends BaseAppInfo {
        public UnbuildableAppInfo(String name) {
        }
    }

    @Test
    public void paramsAreKeptUnderGeneratedKeysAndTrimmedServiceNames() {
        ActivityParamsManager params = ActivityParamsManager.getInstance();
        // Each stored value gets its own generated key.
        String first = params.setParamValue("one");
        String second = params.setParamValue("two");
        assertFalse(first.equals(second));
        assertEquals("one", params.getParamValue(first, false));
        // Reading with true removes the entry, so a third read returns null.
        assertEquals("one", params.getParamValue(first, true));
        assertNull(params.getParamValue(first, true));
        // A null value and an empty key both read back as null.
        assertNull(params.getParamValue(params.setParamValue(null), false));
        assertNull(params.getParamValue("", false));
        params.removeParamValue(second);
        assertNull(params.getParamValue(second, false));

        // Service names are trimmed, so " svc ", "svc" and "  svc" share one entry, and the later
        // null does not replace "value".
        params.setServiceParamValue(" svc ", "value");
        params.setServiceParamValue("svc", null);
        assertEquals("value", params.getServiceParamValue("svc", false));
        assertEquals("value", params.getServiceParamValue("  svc", true));
        assertNull(params.getServiceParamValue("svc", false));

        params.setSingleParamValue("single");
        assertEquals("single", params.getSingleParamValue());
        params.clearSingleParamValue();
        assertNull(params.getSingleParamValue());
    }

    @Test
    public void appInfoInitCreatesTheSubclassOrFallsBackToTheBase() {
        Context context = RuntimeEnvironment.getApplication();
        BaseAppInfo.init(context, AppInfo.class);
        assertEquals(List.of("initialize", "load"), ((AppInfo) BaseAppInfo.getInstance()).calls);
        BaseAppInfo.init(context, UnbuildableAppInfo.class);
        // init with a class it cannot build leaves a plain BaseAppInfo as the instance.
        assertSame(BaseAppInfo.class, BaseAppInfo.getInstance().getClass());
    }

    @Test
    public void udidComesFromTheSharedIdThenWifiThenAndroidIdElseRandom() {
        Application context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        // deviceId caches the base id across calls, so it is reset before each case.
        ScreenHelper.deviceId = null;
        prefs.edit().putString("openudid", "shared-1").commit();
        BaseAppInfo.init(context, BaseAppInfo.class);
        BaseAppInfo info = BaseAppInfo.getInstance();
        // Without a context the id is an empty string.
        assertEquals("", info.getUDID(null));
        String udid = info.getUDID(context);
        assertEquals("df07c9a029ec6b6ccf5247215e9517d7" /* MD5 of "app.shared-1" */, udid);
        prefs.edit().putString("openudid", "shared-2").commit();
        // A changed shared id is not picked up, because the cached deviceId is used.
        assertEquals(udid, info.getUDID(context));

        WifiManager wifi = context.getSystemService(WifiManager.class);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(wifi).setConnectionInfo(wifiInfo);
        // With prefs cleared and a Wi-Fi MAC present, the base id is built from the MAC and
        // written back under openudid.
        assertEquals("e43365937f925134ffcd6148a0168fb3" /* MD5 of "app.WIFIMAC:aa:bb:cc:dd:ee:ff" */, newUdid(context, prefs));
        assertEquals("WIFIMAC:aa:bb:cc:dd:ee:ff", prefs.getString("openudid", null));

        shadowOf(wifiInfo).setMacAddress(null);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "ABCDEF0123456789");
        // Without a MAC, ANDROID_ID is used next.
        assertEquals("b68af1eeda8bdff844d2b1efe8aa1a29" /* MD5 of "app.ANDROID:abcdef0123456789" */, newUdid(context, prefs));

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // With this ANDROID_ID a random 32-digit hex id is stored instead, so two fresh ids
        // differ.
        String random = newUdid(context, prefs);
        assertTrue(prefs.getString("openudid", "").matches("[0-9a-f]{32}"));
        assertFalse(random.equals(newUdid(context, prefs)));
    }

    /**
     * Clears both the cached deviceId and the stored id, so getUDID has to work out a new one.
     */
    private static String newUdid(Context context, SharedPreferences prefs) {
        ScreenHelper.deviceId = null;
        prefs.edit().clear().commit();
        BaseAppInfo.init(context, BaseAppInfo.class);
        return BaseAppInfo.getInstance().getUDID(context);
    }

    @Test
    public void permissionsAreCheckedAndRequested() {
        // Results count as granted only if there is at least one and every entry is
        // PERMISSION_GRANTED.
        assertFalse(PermissionHelper.checkOnRequestPermissionsResult(new int[0]));
        assertTrue(PermissionHelper.checkOnRequestPermissionsResult(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
        assertFalse(PermissionHelper.checkOnRequestPermissionsResult(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionHelper.checkPermissions(app, new String[]{Manifest.permission.CAMERA}));
        assertFalse(PermissionHelper.checkPermissions(app, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}));
        // An empty list passes, while a null name throws NullPointerException.
        assertTrue(PermissionHelper.checkPermissions(app, new String[0]));
        assertThrows(NullPointerException.class, () -> PermissionHelper.checkPermissions(app, new String[]{null}));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS};
        PermissionHelper.requestPermissions(activity, wanted, 3);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(List.of(wanted), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // An empty permission name throws before any request is made, so the last request code
        // stays 3.
        assertThrows(IllegalArgumentException.class,
                () -> PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, ""}, 4));
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void msgHelperDialogsRunTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        MsgHelper.showConfirmMsg(activity, "Title", "Sure?", (d, w) -> clicks.add("ok"), (d, w) -> clicks.add("no"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        // The confirm dialog cannot be cancelled, and its negative button runs the second
        // listener.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MsgHelper.showMsg(activity, "Done", (d, w) -> clicks.add("done"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("no", "done"), clicks);

        MsgHelper.showAppSrvcRPCErrorMsg(activity);
        assertEquals(MsgHelper.DIALOG_APPSRVCRPC_ERROR_MSG,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void externalStorageNeedsAllFilesAccess() {
        Application app = RuntimeEnvironment.getApplication();
        File sdcard = ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", sdcard, "Card", UserHandle.SYSTEM, Environment.MEDIA_MOUNTED).build());
        // While all-files access is allowed, the path of the mounted primary volume comes back
        // with a trailing slash.
        assertEquals(sdcard.getAbsolutePath() + "/", StorageUtil.getExternalStorageDirectory(app));
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // With MANAGE_EXTERNAL_STORAGE set to ignored, the helper returns an empty string.
        assertEquals("", StorageUtil.getExternalStorageDirectory(app));
    }

    @Test
    public void resourcesAreLookedUpByName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("BPBO Demo", ResourcesUtils.getResourceString(context, "app_name"));
        // Unknown names give an empty string for strings and the given default, 7, for colours.
        assertEquals("", ResourcesUtils.getResourceString(context, "missing"));
        assertEquals(0xff9e9e9e, ResourcesUtils.getResourceColor(context, "notification_icon_bg_color", 7));
        assertEquals(7, ResourcesUtils.getResourceColor(context, "missing", 7));
        assertEquals(R.id.innerActivityContainer, ResourcesUtils.getResourceId(R.id.class.getField("innerActivityContainer")));
        // getResourceId reads the static int field's value. A field that is not an int, such as
        // String.CASE_INSENSITIVE_ORDER, gives 0.
        assertEquals(0, ResourcesUtils.getResourceId(String.class.getField("CASE_INSENSITIVE_ORDER")));
    }
}
