/*
 * Robolectric tests of BaseActivity through Screen, a subclass that logs each hook it receives.
 * They cover starting other activities, the child-to-parent callback, and RPC and thread results
 * moved onto the main looper. They also cover when onUIShown fires, back-key and close handling,
 * the edited-data warning, and the JSON, network and progress-dialog helpers.
 */
package talrirel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talrirel.activity.inner.InnerScreens.onFourThreadsAtOnce;
import static talrirel.activity.inner.InnerScreens.waitFor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * A screen of the app, recording the hooks BaseActivity calls.
     */
    public static class Screen extends BaseActivity {
        /**
         * Synchronized because entries are appended from several threads while the test thread
         * reads the list.
         */
        final List<String> log = Collections.synchronizedList(new ArrayList<>());
        boolean backKeyHandled;
        boolean hasEditData;

        @Override
        public void onUIShown(boolean createdShown) {
            log.add("shown " + createdShown);
        }

        @Override
        public void onThreadUIUpdate(int iThreadTag, Bundle bundle) {
            // The last word records whether the update ran on the main looper, and the tests
            // expect true.
            log.add("thread " + iThreadTag + " " + bundle.getString("v") + " " + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        public void onRPCResult(int iTag, Object objResult, Object objData, HashMap params) {
            log.add("rpc " + iTag + " " + objResult + " " + objData + " " + params);
        }

        @Override
        public void onRPCError(int iTag, Object objReason, HashMap params) {
            log.add("rpcError " + iTag + " " + objReason + " " + params);
        }

        @Override
        public void onChildCallback(int iTag, Object objectToRequestActivity) {
            log.add("child " + iTag + " " + objectToRequestActivity);
        }

        /**
         * A test sets this to say the screen consumed back itself.
         */
        @Override
        public boolean onBackKeyDown() {
            return backKeyHandled;
        }

        /**
         * A test sets this to report unsaved edits, which should lead to the warning hook instead
         * of closing.
         */
        @Override
        public boolean onCheckEditData() {
            return hasEditData;
        }

        @Override
        public void onHasEditDataWarnning() {
            log.add("warn");
        }

        @Override
        public void onClose() {
            log.add("close");
        }

        public void work(String value) {
            log.add("work " + value);
        }

        public void work() {
            log.add("work");
        }
    }

    /**
     * Clears the log after setup so the "shown true" from the first resume does not enter the
     * assertions.
     */
    private static Screen start() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.log.clear();
        return screen;
    }

    private static boolean back(Screen screen) {
        return screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showActivityFinishesUnlessToldNotTo() {
        Screen screen = start();
        Intent next = new Intent("next");
        // By default, showing another activity also finishes this one.
        screen.showActivity(next);
        assertTrue(screen.isFinishing());
        assertSame(next, shadowOf(screen).getNextStartedActivity());

        Screen staying = start();
        staying.setAutoFinish(false);
        staying.showActivity(next);
        assertFalse(staying.isFinishing());
        // The request code must reach the started-for-result intent unchanged.
        staying.showActivityForResult(next, 42);
        ShadowActivity.IntentForResult forResult = shadowOf(staying).getNextStartedActivityForResult();
        assertEquals(42, forResult.requestCode);
    }

    @Test
    public void childCallbackReachesTheParentOnce() {
        Screen parent = start();
        Screen child = start();
        child.notifyParentActivityCallback(5, "payload");
        int resultCode = shadowOf(child).getResultCode();
        Intent result = shadowOf(child).getResultIntent();
        // Three deliveries give two callbacks, and only the first carries the payload, so the
        // payload is handed over once and the later callback sees null.
        parent.onActivityResult(5, resultCode, result);
        parent.onActivityResult(5, resultCode, result);
        parent.onActivityResult(5, -1, result);
        assertEquals(List.of("child 5 payload", "child 5 null"), parent.log);
    }

    @Test
    public void backgroundWorkReportsOnTheUiThread() throws Exception {
        Screen screen = start();
        Thread worker = new Thread(() -> {
            // The boolean picks the hook. False reports result and data to onRPCResult, and true
            // reports the reason to onRPCError, where "dropped" is not passed on.
            screen.notifyRPCResult(1, false, "r", "d", null);
            screen.notifyRPCResult(2, true, "why", "dropped", new HashMap<>());
        });
        worker.start();
        worker.join();
        // Nothing reaches the log until the main looper runs the posted callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("rpc 1 r d null", "rpcError 2 why {}"), screen.log);

        // Results posted by several threads at once all arrive.
        screen.log.clear();
        onFourThreadsAtOnce(i -> screen.notifyRPCResult(i, false, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        // Each call must arrive exactly once, with no entry lost to the concurrent appends.
        assertEquals(20000, screen.log.size());

        screen.log.clear();
        Bundle bundle = new Bundle();
        bundle.putString("v", "x");
        // threadUIUpdate is called off the main thread, yet the log must read true, so the update
        // is reposted to the main looper.
        screen.runThread(() -> screen.threadUIUpdate(3, bundle));
        waitFor(() -> screen.log.contains("thread 3 x true"));
        // The method name with "p" must reach work(String), and with no arguments it must reach
        // work(). Both are awaited because they finish asynchronously.
        screen.performInBackground(screen, "work", "p");
        screen.performInBackground(screen, "work");
        waitFor(() -> screen.log.contains("work p") && screen.log.contains("work"));
    }

    @Test
    public void onUIShownFiresOnFirstResumeAndLaterOnlyWhenAsked() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        // The first resume after creation reports true, and a later pause and resume stays silent
        // by default.
        assertEquals(List.of("shown true"), screen.log);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("shown true"), screen.log);

        screen.setAlwaysOnUIShownForOnResume(true);
        screen.setDelayTimeForOnUIShown(20);
        controller.pause().resume();
        // With the 20 ms delay, the second onUIShown, which reports false, has not run yet right
        // after resume.
        assertEquals(1, screen.log.size());
        waitFor(() -> screen.log.contains("shown false"));
    }

    @Test
    public void backAsksBeforeClosingOrGoesToTheScreen() {
        Screen asking = start();
        asking.setAskOnClose(true);
        // With askOnClose set, back returns true and shows the app-close dialog instead of
        // finishing. Only the dialog's positive button finishes the screen, and back still returns
        // true once the screen is closing.
        assertTrue(back(asking));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(MsgHelper.DIALOG_APP_CLOSE_MSG, shadowOf(dialog).getMessage().toString());
        assertFalse(asking.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asking.isFinishing());
        assertTrue(asking.isClosing());
        assertTrue(back(asking));

        Screen handling = start();
        handling.backKeyHandled = true;
        // When onBackKeyDown returns true, the key is consumed and the screen stays open.
        assertTrue(back(handling));
        assertFalse(handling.isFinishing());

        Screen closing = start();
        closing.close();
        assertTrue(closing.isClosing());
        assertTrue(closing.isFinishing());
        Screen closingForResult = start();
        closingForResult.closeForResult();
        assertTrue(closingForResult.isFinishing());
        // A result that arrives after closeForResult is dropped, so the log stays empty even after
        // the looper runs.
        closingForResult.notifyRPCResult(1, false, "late", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closingForResult.log.isEmpty());
    }

    @Test
    public void onBackEventWarnsAboutEditedData() {
        Screen screen = start();
        screen.hasEditData = true;
        // With edits pending, onBackEvent warns and returns false; without them it closes and
        // returns true.
        assertFalse(screen.onBackEvent());
        screen.hasEditData = false;
        assertTrue(screen.onBackEvent());
        assertEquals(List.of("warn", "close"), screen.log);
    }

    @Test
    public void jsonNetworkAndProgressDialogs() throws Exception {
        Screen screen = start();
        JSONObject o = new JSONObject("{\"i\":3,\"d\":1.5,\"e\":\"\"}");
        // Defaulted getters treat a missing key or an empty value as absent: "e" holds "", so 7
        // and "d" come back. Plain getters fall back to 0 and "".
        assertEquals(3, screen.getJsonIntValue(o, "i"));
        assertEquals(7, screen.getJsonIntValue(o, "e", 7));
        assertEquals(0, screen.getJsonDoubleValue(o, "missing"), 0);
        assertEquals(1.5, screen.getJsonDoubleValue(o, "d", 9), 0);
        assertEquals("", screen.getJsonStrValue(o, "missing"));
        assertEquals("d", screen.getJsonStrValue(o, "e", "d"));

        // The check passes with the default network. Once there is no active network it fails and,
        // given true, shows the network error dialog.
        assertTrue(screen.checkNetworkOK(true));
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(screen.checkNetworkOK(true));
        assertEquals(MsgHelper.DIALOG_NETWORK_ERROR_MSG,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        screen.showProgressBarDialog("", "Step 1");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress value, 30 here, goes onto the bar dialog.
        screen.updateProgressBarDialogMsg("Step 2", 30);
        assertEquals(30, dialog.getProgress());
        screen.showProgressDialog("Loading");
        // Showing the plain progress dialog hides the bar dialog and opens a new one, which
        // hideProgressDialog then hides.
        assertFalse(dialog.isShowing());
        dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        screen.hideProgressDialog();
        assertFalse(dialog.isShowing());
    }
}
