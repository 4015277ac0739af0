/*
 * Checks the web file chooser. It must start an ACTION_CHOOSER for images under
 * WEB_FILE_CHOOSER_REQUEST_CODE. Each result goes to whichever upload callback is waiting and then
 * clears that callback, so a repeated result is ignored.
 */
package talrirel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {

    private static final int CHOOSER = BaseWebViewActivity.WEB_FILE_CHOOSER_REQUEST_CODE;

    @Test
    public void chooserResultsReachTheWaitingCallbackOnce() {
        BaseWebViewActivity activity = Robolectric.buildActivity(BaseWebViewActivity.class).setup().get();
        activity._openImageFileChooserType = "";
        activity.webHTMLOpenImageChooserActivity();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CHOOSER, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent content = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/*", content.getType());

        Uri a = Uri.parse("content://pick/a");
        Uri b = Uri.parse("content://pick/b");
        List<Uri[]> received = new ArrayList<>();
        // The two clip items arrive as one array in order. The repeated result finds the callback
        // null and adds nothing, so received holds one entry.
        activity.webFileUploadMessageAboveL = received::add;
        Intent clips = new Intent();
        clips.setClipData(ClipData.newRawUri("", a));
        clips.getClipData().addItem(new ClipData.Item(b));
        activity.onActivityResult(CHOOSER, Activity.RESULT_OK, clips);
        activity.onActivityResult(CHOOSER, Activity.RESULT_OK, clips);
        assertEquals(1, received.size());
        assertArrayEquals(new Uri[]{a, b}, received.get(0));
        assertNull(activity.webFileUploadMessageAboveL);

        activity.webFileUploadMessageAboveL = received::add;
        // A plain data URI gives a one-element array, and a cancelled result gives null even
        // though clip data is present.
        activity.onActivityResult(CHOOSER, Activity.RESULT_OK, new Intent().setData(a));
        activity.webFileUploadMessageAboveL = received::add;
        activity.onActivityResult(CHOOSER, Activity.RESULT_CANCELED, clips);
        assertArrayEquals(new Uri[]{a}, received.get(1));
        assertNull(received.get(2));

        List<Uri> older = new ArrayList<>();
        // The older single-URI callback gets the data URI, or null when the intent is null, and is
        // cleared the same way.
        activity.webFileUploadMessage = older::add;
        activity.onActivityResult(CHOOSER, Activity.RESULT_OK, new Intent().setData(b));
        activity.webFileUploadMessage = older::add;
        activity.onActivityResult(CHOOSER, Activity.RESULT_OK, null);
        assertEquals(b, older.get(0));
        assertNull(older.get(1));
        assertNull(activity.webFileUploadMessage);
    }
}
