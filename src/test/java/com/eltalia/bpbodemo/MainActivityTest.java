/*
 * Drives the whole demo activity through Robolectric. It must open InputAct in its inner-screen
 * container, register one broadcast receiver, route activity results to InputAct, and pass pause,
 * resume and key events to the current inner screen. Destroy must then undo the receiver, the
 * container's activity and the inner screen's link to its container.
 */
package com.eltalia.bpbodemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talrirel.activity.inner.InnerScreens.LOG;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import talrirel.activity.MsgHelper;
import talrirel.activity.inner.InnerActivityContainer;
import talrirel.activity.inner.InnerScreens.ProbeA;
import talrirel.activity.inner.InnerScreens.ProbeB;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsInputActAndPassesResultsKeysAndDestroy() throws InterruptedException {
        // setup() runs create, start and resume, so the first resume has already happened at this
        // point.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        InnerActivityContainer container = activity.findViewById(R.id.innerActivityContainer);

        assertEquals("BPBO Demo", MsgHelper.DIALOG_APP_TITLE);
        assertTrue(MsgHelper.DIALOG_APP_CLOSE_MSG.contains("BPBO Demo"));
        assertTrue(container.getNowInnerActivity() instanceof InputAct);
        assertSame(activity, container.getActivity());
        // The first resume after creation has fired onUIShown(true).
        assertFalse((Boolean) ReflectionHelpers.getField(container.getNowInnerActivity(), "bFirstCreatedShown"));
        Intent broadcast = new Intent("talrirel.activity.inner.broadcast");
        // Exactly one receiver must listen for the inner-screen broadcast action while the
        // activity lives.
        assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(broadcast).size());
        EditText field = activity.findViewById(R.id.inputField);

        Intent data = new Intent().setData(Uri.parse("content://picked/1"));
        // Request codes 1 and 2 with RESULT_OK both reach InputAct, which shows the data URI as
        // text.
        activity.onActivityResult(1, Activity.RESULT_OK, data);
        assertEquals("content://picked/1", field.getText().toString());
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/2")));
        assertEquals("content://picked/2", field.getText().toString());

        activity.onActivityResult(1, Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("content://cancelled")));
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://other")));
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals("content://picked/2", field.getText().toString());

        // Pause and resume reach the current inner screen. Back goes to the top inner screen
        // unless it comes within 100 ms of the last one; other keys go to the current one.
        container.showInnerActivity(ProbeA.class, null, false);
        // LOG is a shared static list, so it is cleared before each step that reads it.
        LOG.clear();
        controller.pause().resume();
        assertEquals(List.of("ProbeA pause", "ProbeA resume"), LOG);
        LOG.clear();
        Thread.sleep(150);
        // Both presses return true, yet LOG records only one back. The 150 ms sleep lets the first
        // press through, and the second comes well within 100 ms of it.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, key(KeyEvent.KEYCODE_MENU)));
        assertEquals(List.of("ProbeA back", "ProbeA key " + KeyEvent.KEYCODE_MENU), LOG);
        // ... and is swallowed while a transition runs.
        container.showInnerActivity(ProbeB.class, android.R.anim.fade_in, android.R.anim.fade_out, null);
        // Sleeping past 100 ms rules out the back-key window, so the running fade is the only
        // reason ProbeB gets no back.
        Thread.sleep(150);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.KEYCODE_BACK)));
        assertFalse(LOG.contains("ProbeB back"));

        controller.pause().stop().destroy();
        // After destroy the container drops its activity, the receiver count falls to 0, and the
        // inner screen loses its container.
        assertNull(container.getActivity());
        assertEquals(0, shadowOf(activity.getApplication()).getReceiversForIntent(broadcast).size());
        assertNull(container.getNowInnerActivity().getInnerActivityContainer());
    }

    private static KeyEvent key(int keyCode) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    }
}
