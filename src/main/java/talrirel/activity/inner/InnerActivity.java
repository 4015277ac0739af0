/*
 * Makes a FrameLayout behave like a screen hosted by an InnerActivityContainer inside a real
 * Activity. init wires in the container, request code and intent. It creates the UI-update
 * handler, then calls onCreate, clears the intent, and calls onAfterCreate and setupOrientation in
 * that order. onResume decides when onUIShown fires, either at once or after a delay on a helper
 * thread. runThread and threadUIUpdate let work leave the UI thread and report back through the
 * handler. Single progress dialog, orientation requests to the host Activity, and finish/setResult
 * all go through the container.
 */
package talrirel.activity.inner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import talrirel.activity.BaseAppInfo;
import talrirel.activity.DispatchBlock;

public class InnerActivity extends FrameLayout {   
    /** 
     * threadUIUpdate 所送出 Message 的 what 值
     * */    
    final private static int HANDLER_ON_THREAD_UI_UPDATE_EVENT = -49641;
    /**
     * Makes init one-shot, so a second call cannot rerun onCreate or replace the container.
     */
    private boolean _isInit = false;
    private int _requestCode = 0;
    private InnerActivityContainer _innerActivityContainer = null;
    private View _contentView = null;
    /**
     * Read by setupOrientation when init finishes. Calling setOrienation inside onCreate therefore
     * changes the first orientation request.
     */
    private int _orienation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private Handler _orientationHandler = new Handler();
	
	public InnerActivity( Context obj ) {	
		super(obj);
		if( BaseAppInfo.isDebug  )System.out.println( this.getClass().getName()+"觸發建構子");
	}
	
	/**
	 * The closed flag is set even when the container is gone, for example after onDestroy; in that
	 * case nothing else happens. The container is asked to close by class, not by instance.
	 */
	public void finish(){
		_isClose = true;
		InnerActivityContainer  container = this.getInnerActivityContainer();
		if(container==null)return;
		container.closeInnerActivity( this.getClass() );
	}
	
	/**
     * 返回目前的Activity Content View
     * @return
     */
    public final View getContentView() {    return _contentView;    }
    public final int getDelayTimeForOnUIShown(){  return this._delayOnUIShownTime;  }
    /**
     * 返回InnerActivity容器
     * @return
     */
    public final InnerActivityContainer getInnerActivityContainer(){    return this._innerActivityContainer;    }
    /**
     * This is non-null only during onCreate, because init clears the intent right after onCreate
     * returns.
     */
    public final Intent getIntent(){ return _intent;  }
    /**
     * 目前裝置螢幕顯示方向
     * 參考ActivityInfo 所有值.
     * @return
     */
    public final int getOrienation(){   return this._orienation;    }
    public final int getRequestCode(){  return this._requestCode;   }

    /**
     * At most one dialog exists: both show methods dismiss any previous one first.
     */
    private ProgressDialog _innerProgressDialog = null;

    /**
     * 強制隱藏Progress Dialog
     */
    public void hideProgressDialog(){

    	if( this._innerProgressDialog !=null )
    	{    		
    		this._innerProgressDialog.dismiss();
    		this._innerProgressDialog = null;    		
    	}
    }
	

    /**
     * 初始InnerActivity
     * @param innerActivityContainer
     * @param requestCode
     * @param intent
     */
    @SuppressLint("HandlerLeak")
	public final void init( InnerActivityContainer innerActivityContainer , int requestCode  , Intent intent ){
    	// A repeated init returns here without touching any state.
    	if( _isInit )   return;    	
        if( BaseAppInfo.isDebug  )System.out.println( this.getClass().getName()+"觸發init");    	
        _isInit = true;        
        this._requestCode = requestCode;
        this._innerActivityContainer = innerActivityContainer;
        this._intent = intent;
        // The handler binds to the Looper of the thread calling init. onThreadUIUpdate therefore
        // runs on that thread, whichever thread called threadUIUpdate.
        this._runThreadHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try{
                    if( msg.what == HANDLER_ON_THREAD_UI_UPDATE_EVENT ) {
                    	int tag = 0;
                    	Bundle bundle = msg.getData();    	
                    	if( bundle != null  ){
                    		// A message without a bundle reports tag 0. threadUIUpdate itself
                    		// always attaches a bundle.
                    		tag = bundle.getInt("run_thread_tag");	                    		
                    	}       	
                       onThreadUIUpdate( tag , bundle );                    	
                    }
                }
                catch(Exception ex){}
            }
        };
        // The container's Activity is passed as the Context. The intent is cleared only after
        // onCreate, and orientation is applied last so that settings made in onCreate or
        // onAfterCreate take effect.
        this.onCreate( innerActivityContainer.getActivity());
        this._intent = null; //onCreate後自動把intent清為null
        this.onAfterCreate();
        this.setupOrientation();
    }
    
    
    /**
     * 檢查視窗是否已關閉
     * @return
     */
    private boolean _isClose = false;
    public final boolean isClosed(){   return _isClose;    }
    public final void setCloseFlag(boolean close){_isClose = close;}
  

    
    private Handler _runThreadHandler = null;
    /**
     * 返回鍵事件，預設返回true
     */
    public boolean onBackEvent(){

    	return true;
    }

    public void onOrientationChanged(){
    	if( BaseAppInfo.isDebug  )System.out.println( this.getClass().getName()+"觸發onOrientationChanged");
    }
    /**
     * Activity被銷毀了 ActivityOnDestroy
     */
    public void onDestroy() {
        // Dismisses any dialog, detaches the content and drops the container. Afterwards
        // getActivity returns null, and finish and setResult do nothing beyond their flags.
        if( BaseAppInfo.isDebug  )System.out.println( this.getClass().getName()+"觸發onDestroy");
        this.hideProgressDialog();
        if(_contentView != null ){
            this.removeAllViews();
            _contentView = null;
        }
        this._innerActivityContainer = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                               final Intent data) {
        //覆寫做些事....
    }
    
    
    public void onAfterCreate(){
        if( BaseAppInfo.isDebug  )System.out.println( this.getClass().getName()+"觸發onAfterCreate");
        // Clears any click or touch listener set on the inflated root view.
        if(this.getContentView()!=null){
            this.getContentView().setOnClickListener(null);
            this.getContentView().setOnTouchListener(null);
        }
    }
    
    /**
     *  Activity建構方法 ActivityOnCreate
     * @param obj 容器所在的Activity
     */
    public void onCreate( Context obj ) {
        if( BaseAppInfo.isDebug  )System.out.println( this.getClass().getName()+"觸發onCreate");
    }    
    
    /**
     * Activity暫停 ActivityOnPause
     */
    public void onPause() {
        if( BaseAppInfo.isDebug  )System.out.println( this.getClass().getName()+"觸發onPause");
    }

    /**
     * Activity繼續執行後從新顯示 ActivityOnResume
     */
    public void onResume() {
        if( BaseAppInfo.isDebug  )System.out.println( this.getClass().getName()+"觸發onResume");
        // On the first resume, onUIShown(true) fires at once, or after _delayOnUIShownTime ms when
        // delaying is on. Later resumes fire onUIShown(false) only if bAlwaysFireOnUIShown is set,
        // and always with the delay; with the default 250 that is about a quarter second.
        if(this.bFirstCreatedShown){
            this.bFirstCreatedShown = false;
            if(!this.bDelayUIShown)    this.onUIShown( true );
            else{
                this.fireOnUIShownInThread(true);
            }
        }else if( this.bAlwaysFireOnUIShown ){
            this.fireOnUIShownInThread(false);
        }
    }

    private boolean bFirstCreatedShown = true;
    private boolean bDelayUIShown = false;
    private int _delayOnUIShownTime = 250;

    private boolean bAlwaysFireOnUIShown = false;
    private Intent _intent = null;
    
    /**
     * Sleeps on a new thread, then posts onUIShown to the UI thread. If the container is gone by
     * then, getActivity returns null, the resulting exception is caught and the callback is
     * skipped.
     */
    private void fireOnUIShownInThread(final boolean createdShown ){
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(_delayOnUIShownTime);
                    InnerActivity.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            InnerActivity.this.onUIShown(createdShown);
                        }
                    });
                }catch (Exception ex){}
            }
        }.start();
    }
    
    /**
     * Activity視窗顯示完成但未有動畫顯示
     */
    public  void onUIShown(boolean createdShown ) {
        if( BaseAppInfo.isDebug  )System.out.println( this.getClass().getName()+"觸發onUIShown:createdShown=" + createdShown );
    }
    
    
    
    /**
     * 重新整理時呼叫
     * @param cmdType
     * @param intent
     * @param data
     */    
    public void onRefresh( int cmdType , Intent intent , Uri data ) {
        if( BaseAppInfo.isDebug  )System.out.println( this.getClass().getName()+"觸發onRefresh");
        
    }
    
    /**
     * InnerActivity 啟動新的Thread並執行callback
     * @param block
     */
    public final void runThread(  final DispatchBlock block  ){    
        // A null block is ignored. Exceptions from the block are swallowed, so failures are silent
        // unless the block reports them itself, for example through threadUIUpdate.
        if(block==null)return;
        Thread thread = new Thread() {
            public void run() {
                super.run();
                try{ block.run();  }
                catch(Exception  ex){   }
            }
        };
        thread.start();
    }
    
    
    /**
    * Orientation變更
    * @param orientation
    */
    public final void setOrienation(int orientation){ 
       _orienation = orientation;
    }
    
    
    public void setResult( int resultCode , Intent intent ){
       InnerActivityContainer container = this.getInnerActivityContainer();
       if(container==null)return;   
       container.setResultForInnerActivity(this.getRequestCode(), resultCode, intent);
    }
    
    /**
     * send event done to run thread
     * 背景Thread如在onThreadUIUpdate則是 UI THREAD
     * 不用再執行runOnUiThread
     * @param tag
     * @param b
     */
    public final void threadUIUpdate(int tag , Bundle b ){
    	// The caller's Bundle is modified: its "run_thread_tag" entry is overwritten with tag.
    	// This works only after init has created the handler, and it can be called from any
    	// thread.
    	if(b==null)b=new Bundle();
    	b.putInt("run_thread_tag", tag);    	
		Message msg = new Message();
        msg.what = HANDLER_ON_THREAD_UI_UPDATE_EVENT ;
        msg.setData(b);
        this._runThreadHandler.sendMessage(msg);
        //注意 onThreadUI完成後是UI
    }
    
    /**
     * 在Thread中執行完成要回來UiThread通知事件，就覆寫他不用再去執行這行:  runOnUiThread( obj  );
     *
     * @param runThreadTag
     * @param bundle
     */
    public void onThreadUIUpdate( int runThreadTag , Bundle bundle ) {
        if( BaseAppInfo.isDebug  )System.out.println( this.getClass().getName()+"觸發onThreadUIUpdate");
    }    
    



    public final boolean isAlwaysOnUIShownForResume() {
        return bAlwaysFireOnUIShown;
    }
    public final boolean isDelayOnUIShown() {
        return bDelayUIShown;
    }

    /**
     *  設定進入下一個視窗開啟時是否再次觸發 onUIShown
     *  false: 則onResume()不會幫你呼叫onUIShown()
     *  true: onResume()執行完會　延遲此時間後(setDelayTimeForOnUIShown)再呼叫恢復時呼叫onUIShown
     * @param _isAlwaysOnUIShownForResume
     */
    public final void setAlwaysOnUIShownForOnResume(boolean _isAlwaysOnUIShownForResume) {
        this.bAlwaysFireOnUIShown = _isAlwaysOnUIShownForResume;
    }
    /**
     * onResume呼叫後視窗馬上onUIShown 還是要 delay
     * @param isDelayUIShown
     */
    public final  void setDelayOnUIShown(boolean isDelayUIShown) {
        this.bDelayUIShown = isDelayUIShown;
    }

    /**
     * onResume呼叫後視窗馬上onUIShown 還是要 delay
     * @param delayTime    miliseconds time
     */
    public final void setDelayTimeForOnUIShown(int delayTime) {
        this._delayOnUIShownTime = delayTime;
    }
    
    
    public final void setContentView(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added as a child. A second call adds another child, and
        // getContentView then returns only the newest one.
        _contentView    = inflater.inflate(layoutResID, null);
        this.addView( _contentView );
    }
    
	public final void setOrintationForLandscape(){ //橫
		// A request is made only when the stored value is LANDSCAPE or REVERSE_LANDSCAPE; other
		// values, including SENSOR_LANDSCAPE, leave the Activity unchanged.
		Activity act = this.getActivity();
		if( act == null )   return;
		if( this._orienation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			act.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );			   
		else if( this._orienation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
			act.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE );
		if( this._orienation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			act.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
		else if( this._orienation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
			act.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE );
	}
	
	public final void setOrintationForLandscapeWithNoAnim(){  
		Activity act = this.getActivity();
		if( act == null )   return;		
		if( this._orienation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			act.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );			   
		else if( this._orienation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
			act.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE );	
	}
	
	public final void setOrintationForPortrait(){ //直	
	   // A request is made only for PORTRAIT or REVERSE_PORTRAIT. Any other value that
	   // setupOrientation routes here, such as an unspecified one, makes no request.
	   Activity act = this.getActivity();
	   if( act == null )   return;
	   if( this._orienation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
		   act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);			   
	   else if( this._orienation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		   act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
	   if( this._orienation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
		   act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	   else if( this._orienation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		   act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	public final void setOrintationForPortraitWithNoAnim(){  
		Activity act = this.getActivity();
		if( act == null )   return;
		if( this._orienation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);			   
		else if( this._orienation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);					
	}	
    
    
    /**
     * 回傳目前視窗ACTIVITY
     * @return
     */
    public final  Activity getActivity(){
    	// Returns null instead of throwing when no container is attached, for example before init
    	// or after onDestroy.
    	try{            
            return this._innerActivityContainer.getActivity();
        }catch(Exception ex){
            
        }
        return null;
    }    
    
    
    /**
     * 目前視窗oriation
     */
    public final  void setupOrientation(){
       
    	Activity act = this.getActivity();
    	if( act == null )   return;
    	// The landscape family goes to setOrintationForLandscape and SENSOR is requested directly.
    	// Every other value falls to the portrait setter.
    	if( this._orienation ==  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE  ) this.setOrintationForLandscape();
    	else if( this._orienation ==  ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE  )this.setOrintationForLandscape();
    	else if( this._orienation ==  ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE  )this.setOrintationForLandscape();
    	else if( this._orienation ==  ActivityInfo.SCREEN_ORIENTATION_SENSOR  )
    		act.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR  );		
    	else this.setOrintationForPortrait(); //default    	
    }
    
    
    public final void setupOrientationWithNoAnim(){  
       
    	// Variant of setupOrientation that uses the WithNoAnim setters.
    	Activity act = this.getActivity();
    	if( act == null )   return;
    	if( this._orienation ==  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE  ) this.setOrintationForLandscapeWithNoAnim ();
    	if( this._orienation ==  ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE  ) this.setOrintationForLandscapeWithNoAnim (); 
    	if( this._orienation ==  ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE  ) this.setOrintationForLandscapeWithNoAnim (); 
    	else if( this._orienation ==  ActivityInfo.SCREEN_ORIENTATION_SENSOR  ) 
    		act.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR  );	    	
    	else this.setOrintationForPortraitWithNoAnim(); //default
    }
    
    
    

    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Logs in debug builds, then keeps FrameLayout's normal key handling.
    	if( BaseAppInfo.isDebug  )System.out.println( this.getClass().getName()+"觸發onKeyDown");
        return super.onKeyDown(keyCode, event);
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if( BaseAppInfo.isDebug  )System.out.println( this.getClass().getName()+"觸發onKeyUp");
        return super.onKeyUp(keyCode, event);
    }
    
    public void showProgressBarDialog(String title  , String msgString ){
    	
    	// Replaces any current dialog. The dialog cannot be dismissed by back or by touching
    	// outside, and it shows a horizontal bar on a 0 to 100 scale. title must be non-null, and
    	// an empty title leaves the dialog untitled.
    	if( this._innerProgressDialog != null )
    	{    		
    		this._innerProgressDialog.dismiss();
    		this._innerProgressDialog = null;
    	}
    	this._innerProgressDialog = new ProgressDialog(this.getActivity());
    	_innerProgressDialog.setCancelable(false);   
    	_innerProgressDialog.setCanceledOnTouchOutside(false);
    	
        if( ! title.equals("") )
        	this._innerProgressDialog.setTitle( title ); 
        
        this._innerProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);   
        this._innerProgressDialog.setMax(100);   
        
        this._innerProgressDialog.setMessage( msgString ); 
        
        this._innerProgressDialog.show();
    }
    
    
    public void showProgressDialog(String msgString){
    	if( this._innerProgressDialog != null )
    	{    		
    		this._innerProgressDialog.dismiss();
    		this._innerProgressDialog = null;
    	}
        // Shows a plain message dialog with an empty title; the false argument asks for a
        // determinate indicator.
        this._innerProgressDialog = ProgressDialog.show(
        		this.getActivity(), ""
        		, msgString
        		, false);
    }
    
    public void updateProgressBarDialogMsg(String msg , int position ){
    	
    	// Does nothing when no dialog is shown. position is on the 0 to 100 scale set by
    	// showProgressBarDialog.
    	if( this._innerProgressDialog == null )return;
    	
    	this._innerProgressDialog.setMessage(msg);
    	this._innerProgressDialog.setProgress(position);  
    	
    }
    
    public void updateProgressDialogMsg(String msg  ){
    	
    	// Does nothing when no dialog is shown; otherwise only the text changes.
    	if( this._innerProgressDialog == null )return;
    	
    	this._innerProgressDialog.setMessage(msg);

    }
    
    	
}
