/*
 * Runnable that, when run, requests sensor-driven screen orientation on its Activity and ignores
 * any exception from doing so.
 */
package talrirel.activity.inner;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationSensorTask2 implements Runnable {
	
	public final InnerActivity outer;
	public final Activity act;
	public OrientationSensorTask2(InnerActivity o,Activity act){outer= o;this.act=act;}
	@Override
	public void run() {
		try{
			act.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );
		}
		catch(Exception ex){}
	}	
}
