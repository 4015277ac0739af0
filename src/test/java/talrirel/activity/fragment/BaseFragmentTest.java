/*
 * Checks that a BaseFragment subclass takes the layout it sets in onCreate as its view, reaches
 * the screen shown in a MainActivity's inner container, receives results through onFragmentResult,
 * and drops its screen references on release. The fragment is built from the container and its
 * current screen first. Only then is it committed to a separate plain FragmentActivity host, so
 * the view it shows belongs to one activity while its screens come from another.
 */
package talrirel.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.eltalia.bpbodemo.InputAct;
import com.eltalia.bpbodemo.MainActivity;
import com.eltalia.bpbodemo.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talrirel.activity.inner.InnerActivity;
import talrirel.activity.inner.InnerActivityContainer;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Records each delivered result as "requestCode resultCode", so the test can compare the exact
     * values and their order.
     */
    public static class InputFragment extends BaseFragment {
        final List<String> results = new ArrayList<>();

        public InputFragment(InnerActivityContainer innerContainer, InnerActivity parentInnerActivity) {
            super(innerContainer, parentInnerActivity);
        }

        @Override
        public void onCreate(Context context) {
            super.onCreate(context);
            // The test expects this layout's root to be an EditText, and expects getView and
            // getContentView to return that same object.
            setContentView(R.layout.input_act);
        }

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Intent innerResult) {
            results.add(requestCode + " " + resultCode);
        }
    }

    @Test
    public void fragmentShowsItsContentAndReachesItsContainer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InnerActivityContainer container = main.findViewById(R.id.innerActivityContainer);
        InnerActivity parent = container.getNowInnerActivity();
        InputFragment fragment = new InputFragment(container, parent);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the fragment's creation before returning, so getView is already set when
        // the assertions below run.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(fragment.getView() instanceof EditText);
        assertSame(fragment.getContentView(), fragment.getView());
        // This is asked through the container, whose current screen after MainActivity's setup is
        // expected to be an InputAct.
        assertTrue(fragment.getNowInnerActivity() instanceof InputAct);
        assertSame(CreationExtras.Empty.INSTANCE, fragment.getDefaultViewModelCreationExtras());

        // The code and result reach onFragmentResult unchanged; -1 is the value of
        // Activity.RESULT_OK.
        fragment.notifyFragmentResult(2, -1, null);
        assertEquals(List.of("2 -1"), fragment.results);

        // After release, both the parent screen and the current screen read back as null.
        fragment.release();
        assertNull(fragment.getParentInnerActivity());
        assertNull(fragment.getNowInnerActivity());
    }
}
