/*
 * Runnable whose run asks the given Activity to follow the sensor for screen orientation and
 * swallows any exception that request throws.
 */
package talrirel.activity.inner;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationSensorTask implements Runnable {
    public final InnerActivity outer;
	public final Activity act;
	public OrientationSensorTask(InnerActivity o,Activity act){outer= o;this.act=act;}
	@Override
	public void run() {
		try{
			act.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );
		}
		catch(Exception ex){}
	}
}
