/*
 * Drives InnerActivityContainer inside a MainActivity: showing, bringing forward and closing inner
 * screens, animated transitions, stacked inner dialogs, delivery of results and broadcasts,
 * orientation requests, and delayed UI-shown callbacks with progress dialogs. Each test starts
 * from a fresh activity and an empty LOG. The class names the container reports through its event
 * listener are collected in closed. Lifecycle calls are checked as exact LOG sequences, so the
 * order in which the old screen pauses and the new one resumes is part of what is tested. idle
 * runs two seconds of fake main-looper time, enough for the built-in fade animations and posted
 * work.
 */
package talrirel.activity.inner;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talrirel.activity.inner.InnerScreens.LOG;
import static talrirel.activity.inner.InnerScreens.waitFor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.EditText;

import com.eltalia.bpbodemo.MainActivity;
import com.eltalia.bpbodemo.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import talrirel.activity.ActivityParamsManager;
import talrirel.activity.SendBroadcastHelper;
import talrirel.activity.inner.InnerScreens.DelayedProbe;
import talrirel.activity.inner.InnerScreens.DialogA;
import talrirel.activity.inner.InnerScreens.DialogB;
import talrirel.activity.inner.InnerScreens.ProbeA;
import talrirel.activity.inner.InnerScreens.ProbeB;

@RunWith(RobolectricTestRunner.class)
public class InnerActivityContainerTest {

    private MainActivity activity;
    private InnerActivityContainer container;
    /**
     * Holds the class name of each screen or dialog the container reports as closed, in the order
     * reported.
     */
    private final List<String> closed = new ArrayList<>();

    @Before
    public void setUp() {
        LOG.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        container = activity.findViewById(R.id.innerActivityContainer);
        container.setOnInnerActivityContainerEvent(closed::add);
    }

    private boolean touchesBlocked() {
        // The container blocks input during a transition by setting FLAG_NOT_TOUCHABLE on the host
        // window, and this reads that bit.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    private void idle() {
        // Moves Robolectric's main-looper clock forward two seconds, running every animation end
        // and delayed post that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void showsBringsForwardAndClosesInnerActivities() {
        // The create entry reads "v" from the intent, yet afterCreate already logs null and
        // getIntent returns null afterwards, so the intent is only seen during onCreate.
        container.showInnerActivity(ProbeA.class, 7, new Intent().putExtra("k", "v"), false);
        InnerActivity a = container.findInnerActivity(ProbeA.class);
        assertEquals(List.of("ProbeA create v", "ProbeA afterCreate null", "ProbeA resume", "ProbeA shown true"), LOG);
        assertNull(a.getIntent());
        assertEquals(7, a.getRequestCode());
        assertSame(activity, a.getActivity());
        // The first show leaves the host activity asking for portrait.
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        LOG.clear();
        // ProbeA pauses before ProbeB is created, and with these arguments ProbeB logs no resume
        // or shown.
        container.showInnerActivity(ProbeB.class, null, true);
        assertEquals(List.of("ProbeA pause", "ProbeB create null", "ProbeB afterCreate null"), LOG);
        assertEquals(ProbeB.class.getName(), container.getNowInnerActivityClassName());

        LOG.clear();
        // Showing a class already present brings the existing instance forward: no create, only
        // ProbeB pausing and ProbeA resuming, and the same object is returned.
        container.showInnerActivity(ProbeA.class, null, false);
        assertEquals(List.of("ProbeB pause", "ProbeA resume"), LOG);
        assertSame(a, container.getNowInnerActivity());
        assertEquals(3, container.getChildCount());

        LOG.clear();
        // Finishing the front screen pauses it, resumes the screen below with a shown call,
        // reports its class to the listener, and detaches it so it can no longer be found.
        a.finish();
        assertEquals(List.of("ProbeA pause", "ProbeB resume", "ProbeB shown true"), LOG);
        assertEquals(List.of(ProbeA.class.getName()), closed);
        assertTrue(a.isClosed());
        assertNull(a.getInnerActivityContainer());
        assertNull(container.findInnerActivity(ProbeA.class));
        assertEquals(ProbeB.class.getName(), container.getNowInnerActivityClassName());

        // A class that can't be built from a Context shows nothing.
        container.showInnerActivity(InnerActivityContainer.class, null, false);
        // The count went from 3 to 2 when ProbeA closed and stays 2, so the failed show added no
        // child.
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void animatedShowsKeepTheContainerBusyUntilTheAnimationEnds() {
        container.showInnerActivity(ProbeA.class, null, false);
        LOG.clear();
        boolean[] completed = {false};
        // With enter and exit animations, ProbeB is created at once but resumed only when the
        // animation ends.
        container.showInnerActivity(ProbeB.class, android.R.anim.fade_in, android.R.anim.fade_out, null);
        // The callback runs once the container stops being busy, which here happens during idle.
        container.waitingForCompleted(() -> completed[0] = true);
        assertTrue(container.isBusy());
        assertTrue(touchesBlocked());
        assertEquals(List.of("ProbeA pause", "ProbeB create null", "ProbeB afterCreate null"), LOG);

        idle();
        assertFalse(container.isBusy());
        assertFalse(touchesBlocked());
        assertTrue(completed[0]);
        // Index 3, since ProbeA's pause and ProbeB's create and afterCreate come first.
        assertEquals("ProbeB resume", LOG.get(3));

        LOG.clear();
        // Bringing an existing screen forward with animation also keeps the container busy, and it
        // logs only pause and resume, no create.
        container.showInnerActivity(ProbeA.class, android.R.anim.fade_in, android.R.anim.fade_out, null);
        assertTrue(container.isBusy());
        idle();
        assertFalse(container.isBusy());
        assertEquals(List.of("ProbeB pause", "ProbeA resume"), LOG);
        assertEquals(ProbeA.class.getName(), container.getNowInnerActivityClassName());
    }

    @Test
    public void dialogsStackOnTopAndCloseInOrder() {
        container.showInnerActivity(ProbeA.class, null, false);
        LOG.clear();
        // A dialog pauses the screen under it and resumes itself; these dialogs log no create.
        container.showInnerDialog(DialogA.class, 3, null);
        assertEquals(List.of("ProbeA pause", "DialogA resume"), LOG);

        LOG.clear();
        // The extra argument is an enter animation, so the container stays busy until the looper
        // runs.
        container.showInnerDialog(DialogB.class, 4, null, android.R.anim.fade_in);
        assertTrue(container.isBusy());
        idle();
        assertFalse(container.isBusy());
        assertEquals(List.of("DialogA pause", "DialogB resume"), LOG);

        LOG.clear();
        InnerDialog dialogB = (InnerDialog) container.getNowInnerActivity();
        // The result is set before finish, so DialogA receives DialogB's request code 4 with
        // RESULT_OK (-1) before DialogB pauses and DialogA resumes.
        dialogB.setResult(Activity.RESULT_OK, null);
        dialogB.finish();
        assertEquals(List.of("DialogA result 4 -1", "DialogB pause", "DialogA resume"), LOG);

        LOG.clear();
        ((InnerDialog) container.getNowInnerActivity()).finish();
        assertEquals(List.of("DialogA pause", "ProbeA resume"), LOG);
        // Closed dialogs are reported top first, in the order they were finished.
        assertEquals(List.of(DialogB.class.getName(), DialogA.class.getName()), closed);
        assertEquals(ProbeA.class.getName(), container.getNowInnerActivityClassName());

        // With no dialog left, closing one does nothing.
        container.closeInnerDialog();
        // closed still has two entries and the container is not left busy.
        assertEquals(2, closed.size());
        assertFalse(container.isBusy());
    }

    @Test
    public void resultsAndBroadcastsReachTheirScreens() {
        container.showInnerActivity(ProbeA.class, null, false);
        container.showInnerActivity(ProbeB.class, 5, null, false);
        BaseInnerActivity a = (BaseInnerActivity) container.findInnerActivity(ProbeA.class);
        BaseInnerActivity b = (BaseInnerActivity) container.findInnerActivity(ProbeB.class);
        LOG.clear();
        // In LOG, ProbeA receives request code 5, which ProbeB was shown with, together with
        // RESULT_OK, before ProbeB gets the result sent to it by class.
        b.setResult(Activity.RESULT_OK, null);
        container.sendResult(ProbeB.class, 6, 1, null);
        // Only ProbeB logs code 7, and only ProbeA logs refresh 8, so the screen passed as the
        // last argument is left out of each broadcast.
        container.sendBroadcastResult(7, 2, null, a);
        container.sendBroadcastOnRefresh(8, null, null, b);
        assertEquals(List.of("ProbeA result 5 -1", "ProbeB result 6 1", "ProbeB result 7 2", "ProbeA refresh 8"), LOG);

        LOG.clear();
        Intent data = new Intent().setData(Uri.parse("content://shared/9"));
        // The intent goes into ActivityParamsManager's single slot at once, but screens get it
        // only after the looper runs, bottom screen first; the host's input field then shows the
        // data URI.
        SendBroadcastHelper.sendBroadcastToAllInnerActivity(activity, 9, Activity.RESULT_OK, data);
        assertSame(data, ActivityParamsManager.getInstance().getSingleParamValue());
        idle();
        assertEquals(List.of("ProbeA result 9 -1", "ProbeB result 9 -1"), LOG);
        EditText field = activity.findViewById(R.id.inputField);
        assertEquals("content://shared/9", field.getText().toString());

        // The id " svc " is trimmed to "svc", written with the request code into the extras of an
        // intent with the service action, and the data is stored in ActivityParamsManager under
        // "svc".
        SendBroadcastHelper.sendBroadcastToService(activity, " svc ", 1, 2, data);
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent toService = sent.get(sent.size() - 1);
        assertEquals("talrirel.service.broadcast", toService.getAction());
        assertEquals("svc", toService.getStringExtra("talrirel.service.broadcast.param_id"));
        assertEquals(1, toService.getIntExtra("talrirel.service.broadcast.requestCode", 0));
        assertSame(data, ActivityParamsManager.getInstance().getServiceParamValue("svc", true));
        // An id that is blank after trimming sends nothing, so the number of broadcasts stays the
        // same.
        SendBroadcastHelper.sendBroadcastToService(activity, "  ", 1, 2, data);
        assertEquals(sent.size(), shadowOf(activity.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void orientationRequestsReachTheHostActivity() {
        container.showInnerActivity(ProbeA.class, null, false);
        InnerActivity a = container.getNowInnerActivity();
        int[] orientations = {SCREEN_ORIENTATION_LANDSCAPE, SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                SCREEN_ORIENTATION_SENSOR, SCREEN_ORIENTATION_REVERSE_PORTRAIT, SCREEN_ORIENTATION_PORTRAIT};
        for (int orientation : orientations) {
            // For each constant, storing it and then applying it must set the host's requested
            // orientation to that same value.
            a.setOrienation(orientation);
            a.setupOrientation();
            assertEquals(orientation, activity.getRequestedOrientation());
        }
        a.setOrienation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        a.setupOrientationWithNoAnim();
        assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        a.setOrienation(SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        a.setupOrientationWithNoAnim();
        assertEquals(SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());

        // The container's landscape setter asks for SENSOR_LANDSCAPE rather than plain landscape.
        container.setOrintationForLandscape();
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        container.setOrintationForReverseLandscapeWithNoAnim();
        assertTrue(container.isOrientationLandscapeByActivity());
        container.setOrintationForPortraitWithNoAnim();
        assertTrue(container.isOrientationPortraitByActivity());

        container.showInnerDialog(DialogA.class, 0, null);
        LOG.clear();
        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A landscape configuration flips the container's orientation queries and is passed on to
        // every screen and dialog, bottom one first.
        container.onOrientationChanged(landscape);
        assertTrue(container.isOrientationLandscape());
        assertFalse(container.isOrientationPortrait());
        assertEquals(List.of("ProbeA orientation", "DialogA orientation"), LOG);
    }

    @Test
    public void uiShownThreadUpdatesAndProgressDialogs() {
        // DelayedProbe delays onUIShown by 50 ms, so nothing is logged right after showing;
        // waitFor runs the looper while real time passes.
        container.showInnerActivity(DelayedProbe.class, null, false);
        assertFalse(LOG.contains("DelayedProbe shown true"));
        waitFor(() -> LOG.contains("DelayedProbe shown true"));
        // Because DelayedProbe asks for onUIShown on every resume, this pause and resume fires it
        // again, with createdShown false.
        container.onPause();
        container.onResume();
        waitFor(() -> LOG.contains("DelayedProbe shown false"));

        InnerActivity probe = container.getNowInnerActivity();
        Bundle bundle = new Bundle();
        bundle.putString("v", "x");
        // The bundle and tag 4 reach onThreadUIUpdate, which the log shows running on the main
        // thread.
        probe.runThread(() -> probe.threadUIUpdate(4, bundle));
        waitFor(() -> LOG.contains("DelayedProbe thread 4 x main"));

        probe.showProgressDialog("Loading");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        probe.hideProgressDialog();
        assertFalse(dialog.isShowing());
        probe.showProgressBarDialog("Title", "Step 1");
        dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Progress 40 is set on a bar whose maximum is 100.
        probe.updateProgressBarDialogMsg("Step 2", 40);
        assertEquals(40, dialog.getProgress());
        assertEquals(100, dialog.getMax());
        probe.hideProgressDialog();
        assertFalse(dialog.isShowing());
    }
}
