/*
 * Exercises helpers that BaseInnerActivity gives its subclasses, through a ProbeA shown in a real
 * MainActivity: JSON getters with defaults, the network check and its dialog, and delivery of RPC
 * results. showProbe clears LOG after showing the screen, so each test's LOG holds only what its
 * own calls cause. RPC callbacks are queued to the main looper and run only when the test idles
 * it, which is how the tests tell posting apart from direct calls.
 */
package talrirel.activity.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talrirel.activity.inner.InnerScreens.LOG;
import static talrirel.activity.inner.InnerScreens.onFourThreadsAtOnce;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.eltalia.bpbodemo.MainActivity;
import com.eltalia.bpbodemo.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import talrirel.activity.MsgHelper;
import talrirel.activity.inner.InnerScreens.ProbeA;

@RunWith(RobolectricTestRunner.class)
public class BaseInnerActivityTest {

    private BaseInnerActivity showProbe(MainActivity activity) {
        InnerActivityContainer container = activity.findViewById(R.id.innerActivityContainer);
        container.showInnerActivity(ProbeA.class, null, false);
        // Clearing here drops the create, resume and shown entries that showing ProbeA writes.
        LOG.clear();
        return (BaseInnerActivity) container.getNowInnerActivity();
    }

    @Test
    public void jsonGettersFallBackToDefaults() throws Exception {
        BaseInnerActivity probe = showProbe(Robolectric.buildActivity(MainActivity.class).setup().get());
        // "bad" holds a non-numeric string, "e" an empty string, and "missing" is absent from the
        // object.
        JSONObject o = new JSONObject("{\"i\":3,\"d\":1.5,\"s\":\"x\",\"e\":\"\",\"bad\":\"q\"}");
        assertEquals(3, probe.getJsonIntValue(o, "i"));
        // A value that can't be read as a number gives 0 with the two-argument getter instead of
        // throwing; the three-argument forms return the caller's default instead, 9 and 2.5 here.
        assertEquals(0, probe.getJsonIntValue(o, "bad"));
        assertEquals(9, probe.getJsonIntValue(o, "missing", 9));
        assertEquals(1.5, probe.getJsonDoubleValue(o, "d"), 0);
        // A null object also gives 0 rather than an exception.
        assertEquals(0, probe.getJsonDoubleValue(null, "d"), 0);
        assertEquals(2.5, probe.getJsonDoubleValue(o, "bad", 2.5), 0);
        assertEquals("x", probe.getJsonStrValue(o, "s"));
        assertEquals("", probe.getJsonStrValue(o, "missing"));
        // The two-argument string getter keeps an empty value as it is, but the default form
        // treats it like a missing key and returns "d"; a non-empty value such as "x" beats the
        // default.
        assertEquals("", probe.getJsonStrValue(o, "e"));
        assertEquals("d", probe.getJsonStrValue(o, "e", "d"));
        assertEquals("d", probe.getJsonStrValue(o, "missing", "d"));
        assertEquals("x", probe.getJsonStrValue(o, "s", "d"));
    }

    @Test
    public void checkNetworkOkShowsTheDialogOnlyWhenOfflineAndAsked() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseInnerActivity probe = showProbe(activity);
        // Robolectric reports a connected network by default, so the check passes and no alert
        // dialog is created.
        assertTrue(probe.checkNetworkOK(true));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Clearing the active network info makes the device look offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Offline, the check fails either way, but only the call with true shows a dialog, which
        // carries MsgHelper.DIALOG_NETWORK_ERROR_MSG.
        assertFalse(probe.checkNetworkOK(false));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(probe.checkNetworkOK(true));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(MsgHelper.DIALOG_NETWORK_ERROR_MSG, shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void rpcResultsFromAnyThreadArriveOnTheUiThreadOnce() throws Exception {
        BaseInnerActivity probe = showProbe(Robolectric.buildActivity(MainActivity.class).setup().get());
        HashMap<String, String> params = new HashMap<>();
        params.put("p", "1");
        // Both calls run on a worker thread: a success carrying params, then an error.
        Thread worker = new Thread(() -> {
            probe.notifyRPCResult(1, false, "r", "d", params);
            probe.notifyRPCResult(2, true, "why", "dropped", null);
        });
        worker.start();
        worker.join();
        // Nothing is logged while only the worker has run, so results are posted to the main
        // looper rather than handled on the calling thread.
        assertTrue(LOG.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The error callback gets the command, "why" as data and a null map, without the fourth
        // argument; both entries end in "main". The second idle leaves two entries, so each result
        // is delivered once.
        assertEquals(List.of("ProbeA rpc 1 r d {p=1} main", "ProbeA rpcError 2 why null main"), LOG);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, LOG.size());

        // Results posted by several threads at once all arrive.
        LOG.clear();
        // Four threads each post 5000 results, 4 × 5000 = 20000, and a single idle must deliver
        // them all, so none are lost when threads post at the same time.
        onFourThreadsAtOnce(i -> probe.notifyRPCResult(i, false, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20000, LOG.size());
    }
}
