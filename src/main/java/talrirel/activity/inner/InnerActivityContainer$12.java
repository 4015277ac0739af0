/*
 * When run, switches the host activity of the given container to sensor-driven orientation; the
 * container needs its activity set first, since run reads it directly.
 */
package talrirel.activity.inner;

import android.content.pm.ActivityInfo;

public class InnerActivityContainer$12 implements Runnable
{
    public final InnerActivityContainer container;

    public InnerActivityContainer$12( InnerActivityContainer innerActivityContainer )
    {
        this.container = innerActivityContainer;
    }

    @Override
    public void run()
    {
        this.container._activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );
    }
}
