/*
 * Runs an inner screen as a dialog. Closing and results go through the container's dialog methods
 * instead of the activity ones, and finish(resultCode) passes a result code on close. The closed
 * flag is set before the container is asked to close. These methods expect a container to be
 * attached.
 */
package talrirel.activity.inner;

import android.content.Context;
import android.content.Intent;

public class InnerDialog extends BaseInnerActivity{
	
	public InnerDialog(Context obj) {	super(obj); }
	
	public final void finish(){
		this.setCloseFlag(true);
		InnerActivityContainer container = this.getInnerActivityContainer();
        container.closeInnerDialog();
	}
	
	public final void finish( final int resultCode ){
		this.setCloseFlag(true);
		InnerActivityContainer container = this.getInnerActivityContainer();
		container.closeInnerDialog(resultCode);  
	}
	
	/**
	 * Routes the result to the container's dialog result handling under this screen's request
	 * code.
	 */
	public final void setResult( int resultCode , Intent intent ){
        InnerActivityContainer container = this.getInnerActivityContainer();
        container.setResultForDialog(this.getRequestCode(), resultCode, intent);
     }
	
	public void onAfterCreate(){
        super.onAfterCreate();
        if(this.getContentView()!=null){
            this.getContentView().setOnClickListener(null);
            this.getContentView().setOnTouchListener(null);
        }
    }
	
}
