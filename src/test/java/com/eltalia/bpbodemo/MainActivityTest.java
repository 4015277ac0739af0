package com.eltalia.bpbodemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import talrirel.activity.MsgHelper;
import talrirel.activity.inner.InnerActivityContainer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsInputActAndPassesResultsKeysAndDestroy() {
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
        assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(broadcast).size());
        EditText field = activity.findViewById(R.id.inputField);

        Intent data = new Intent().setData(Uri.parse("content://picked/1"));
        activity.onActivityResult(1, Activity.RESULT_OK, data);
        assertEquals("content://picked/1", field.getText().toString());
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/2")));
        assertEquals("content://picked/2", field.getText().toString());

        activity.onActivityResult(1, Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("content://cancelled")));
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://other")));
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals("content://picked/2", field.getText().toString());

        // InputAct's onBackEvent returns true, so back is handled inside the container.
        SystemClock.sleep(200);
        long now = SystemClock.uptimeMillis();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)));

        controller.pause().stop().destroy();
        assertNull(container.getActivity());
        assertEquals(0, shadowOf(activity.getApplication()).getReceiversForIntent(broadcast).size());
        assertNull(container.getNowInnerActivity().getInnerActivityContainer());
    }
}
