/*
 * Test screens and helpers shared by the inner-activity tests. Each screen writes "SimpleClassName
 * event" to LOG from its lifecycle methods and callbacks, so a test can compare the exact sequence
 * of what the container did. Subclasses such as ProbeB, DelayedProbe and DialogB inherit that
 * logging but appear in LOG under their own names. LOG is a synchronized list because callbacks
 * can arrive from several threads. waitFor and onFourThreadsAtOnce support tests whose work is
 * posted to the main looper from other threads.
 */
package talrirel.activity.inner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;

/**
 * Inner screens for the tests, as the library's callers write them: each records in LOG what the
 * container does to it.
 */
public final class InnerScreens {

    /**
     * Shared by every test and never reset here, so each test clears it itself; synchronization
     * keeps concurrent adds from dropping entries.
     */
    public static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());

    private InnerScreens() {
    }

    static void log(Object screen, String event) {
        // getClass() is the runtime class, so a ProbeB logs as "ProbeB" even though the logging
        // methods are declared in ProbeA.
        LOG.add(screen.getClass().getSimpleName() + " " + event);
    }

    static String onMain() {
        // Appended to entries to show which thread ran a callback.
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "background";
    }

    /**
     * Runs the main looper until the condition holds, for work that other threads post to it.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds with 10 ms sleeps gives other threads about five seconds of real time
        // to post their work before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // The message includes the log, showing what did happen.
        fail("condition not met; log: " + LOG);
    }

    /**
     * Calls work(0) to work(4999) on each of four threads running at once, and waits for them.
     */
    public static void onFourThreadsAtOnce(IntConsumer work) throws InterruptedException {
        Thread[] workers = new Thread[4];
        for (int t = 0; t < workers.length; t++) {
            // Every thread calls work with the same range, so each i is passed four times and
            // there are 20000 calls in all.
            workers[t] = new Thread(() -> {
                for (int i = 0; i < 5000; i++)
                    work.accept(i);
            });
            workers[t].start();
        }
        // Joining all four means every call has returned before the caller continues.
        for (Thread t : workers)
            t.join();
    }

    public static class ProbeA extends BaseInnerActivity {
        public ProbeA(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Context obj) {
            super.onCreate(obj);
            Intent intent = getIntent();
            // The intent is null when a screen is shown without one, so the extra is read only
            // when it exists.
            log(this, "create " + (intent == null ? null : intent.getStringExtra("k")));
        }

        @Override
        public void onAfterCreate() {
            super.onAfterCreate();
            // getIntent is logged as it stands, which the container test expects to be null
            // already at this point.
            log(this, "afterCreate " + getIntent());
        }

        @Override
        public void onPause() {
            // Only logs, without calling the base onPause.
            log(this, "pause");
        }

        @Override
        public void onResume() {
            log(this, "resume");
            super.onResume();
        }

        @Override
        public void onUIShown(boolean createdShown) {
            log(this, "shown " + createdShown);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            log(this, "result " + requestCode + " " + resultCode);
        }

        @Override
        public void onRefresh(int cmdType, Intent intent, Uri data) {
            log(this, "refresh " + cmdType);
        }

        @Override
        public boolean onBackEvent() {
            log(this, "back");
            return true;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            log(this, "key " + keyCode);
            return true;
        }

        @Override
        public void onOrientationChanged() {
            log(this, "orientation");
        }

        @Override
        public void onThreadUIUpdate(int runThreadTag, Bundle bundle) {
            log(this, "thread " + runThreadTag + " " + bundle.getString("v") + " " + onMain());
        }

        @Override
        public void onRPCResult(int cmdType, Object data, Object returnObj, HashMap var) {
            // Objects are logged through string concatenation, so a null map prints "null" and a
            // map prints as {p=1}.
            log(this, "rpc " + cmdType + " " + data + " " + returnObj + " " + var + " " + onMain());
        }

        @Override
        public void onRPCError(int cmdType, Object data, HashMap var) {
            log(this, "rpcError " + cmdType + " " + data + " " + var + " " + onMain());
        }
    }

    public static class ProbeB extends ProbeA {
        public ProbeB(Context context) {
            super(context);
        }
    }

    /**
     * Fires onUIShown 50 ms after each resume.
     */
    public static class DelayedProbe extends ProbeA {
        public DelayedProbe(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Context obj) {
            super.onCreate(obj);
            // Asks for onUIShown 50 ms after it would fire, and on every resume rather than only
            // after creation.
            setDelayOnUIShown(true);
            setDelayTimeForOnUIShown(50);
            setAlwaysOnUIShownForOnResume(true);
        }
    }

    public static class DialogA extends InnerDialog {
        public DialogA(Context context) {
            super(context);
        }

        @Override
        public void onPause() {
            log(this, "pause");
        }

        @Override
        public void onResume() {
            // Only logs; the base onResume is not called.
            log(this, "resume");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            log(this, "result " + requestCode + " " + resultCode);
        }

        @Override
        public void onOrientationChanged() {
            log(this, "orientation");
        }
    }

    /**
     * Differs only in its class name, so two stacked dialogs can be told apart in LOG.
     */
    public static class DialogB extends DialogA {
        public DialogB(Context context) {
            super(context);
        }
    }
}
