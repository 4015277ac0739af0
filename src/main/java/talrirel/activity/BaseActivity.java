/*
 * Base activity that gives every screen shared helpers. It manages one progress dialog at a time
 * and reads JSON values without throwing. It runs work on background threads and passes results
 * from worker threads back to the UI thread through a main-looper handler, using a concurrent map
 * keyed by generated ids. It also handles navigation with optional transitions and auto-finish,
 * back-key and close handling guarded by a closing flag, and parent–child result passing through
 * ActivityParamsManager. An onUIShown hook fires on the first resume, optionally after a delay,
 * and on later resumes if enabled.
 */
package talrirel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BaseActivity extends Activity {
	private boolean bFirstCreatedShown = true; 			// 首次顯現。
	private boolean bDelayUIShown = false; 				// 是否延遲觸發onUIShown。
	private int _delayOnUIShownTime = 250; 				// 延遲觸發onUIShown的時間(ms)。
	private boolean bAlwaysFireOnUIShown = false; 		// 是否每次onResume都觸發onUIShown。
	private boolean bClosing = false; 					// 是否正在關閉。
	private boolean bAutoFinish = true; 				// 顯示其他活動後是否自動finish。
	private boolean bAskOnClose = false; 				// 關閉前是否詢問。
	
	private boolean bAnimTransition = true; 			// 是否場景轉換效果。
	private int resAnimShowId = 0; 						// 場景出現特效id。
	private int resAnimHideId = 0; 						// 場景消失轉場效果id。
	
	/**
	 * Custom result code, distinct from the platform's RESULT_OK (-1) and RESULT_CANCELED (0), so
	 * onActivityResult treats only results set by notifyParentActivityCallback as child callbacks.
	 */
	private static final int CALLBACK_RESULT_OK = -8345; // 確認為成功回傳的result id。
	
	private static final int HANDLER_ON_EVENT = 98423;
	private static final int HANDLER_ON_SHOW_MESSAGE_EVENT = 98523;
	private static final int HANDLER_ON_SHOW_CONFIRM_MESSAGE_EVENT = 98524;
	private static final int HANDLER_ON_THREAD_UI_UPDATE_EVENT = -49641;
	
	private ProgressDialog _innerProgressDialog = null;
	
	// rpc用變數。
	private static final int HANDLER_RPC = -9677;
	/**
	 * Created in onCreate, so threadUIUpdate and notifyRPCResult must not be called before
	 * onCreate has run.
	 */
	private Handler _rpcHandler = null;
	/**
	 * Written by notifyRPCResult from any thread and read by the handler on the main thread, hence
	 * the concurrent map; each entry lives until its message is handled.
	 */
	private Map<String,ArrayList<Object>> _rpcResultMap = new ConcurrentHashMap<String,ArrayList<Object>>();
	
	/*
	 * 變數。
	 */
	public Handler handler = null;
	
	/*
	 * 函式。
	 */
	public void showProgressDialog(String message){
		// Only one dialog is held at a time; any dialog already showing, spinner or bar, is
		// dismissed before the new one replaces it.
		if(_innerProgressDialog!=null){
			_innerProgressDialog.dismiss();
			_innerProgressDialog = null;
		}
		// Shows with an empty title and indeterminate set to false.
		_innerProgressDialog = ProgressDialog.show(this, "", message, false);
	}
	
	public void hideProgressDialog(){
		if(_innerProgressDialog!=null){
			_innerProgressDialog.dismiss();
			_innerProgressDialog = null;
		}
	}
	
	public void updateProgressDialogMsg(String message){
		if(_innerProgressDialog!=null){
			_innerProgressDialog.setMessage(message);
		}
	}
	
	public void showProgressBarDialog(String title,String message){
		if(_innerProgressDialog!=null){
			_innerProgressDialog.dismiss();
			_innerProgressDialog = null;
		}
		_innerProgressDialog = new ProgressDialog(this);
		_innerProgressDialog.setCancelable(false);
		_innerProgressDialog.setCanceledOnTouchOutside(false);
		// An empty title leaves the dialog untitled instead of showing a blank title row.
		if(!title.equals("")){
			_innerProgressDialog.setTitle(title);
		}
		_innerProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// With a max of 100, progress reads as a percentage: updateProgressBarDialogMsg(msg, 40)
		// fills the bar to 40%.
		_innerProgressDialog.setMax(100);
		_innerProgressDialog.setMessage(message);
		_innerProgressDialog.show();
	}
	
	public void updateProgressBarDialogMsg(String message, int progress){
		// Does nothing when no dialog is showing.
		if(_innerProgressDialog!=null){
			_innerProgressDialog.setMessage(message);
			_innerProgressDialog.setProgress(progress);
		}
	}
	
	public final double getJsonDoubleValue(JSONObject jsonObj,String key){
		// Returns 0 for a null object, a missing key, or a value getDouble cannot convert, because
		// every exception is swallowed.
		double dRet = 0;
		try{
			dRet = jsonObj.getDouble(key);
		}catch (Exception e) {
			
		}
		return dRet;
	}
	
	public final double getJsonDoubleValue(JSONObject jsonObj,String key,double dDefault){
		double dRet = dDefault;
		try{
			dRet = jsonObj.getDouble(key);
		}catch (Exception e) {
			
		}
		return dRet;
	}
	
	public final int getJsonIntValue(JSONObject jsonObj,String key){
		int iRet = 0;
		try{
			iRet = jsonObj.getInt(key);
		}catch (Exception e) {
			
		}
		return iRet;
	}
	
	public final int getJsonIntValue(JSONObject jsonObj,String key,int iDefault){
		int iRet = iDefault;
		try{
			iRet = jsonObj.getInt(key);
		}catch (Exception e) {
			
		}
		return iRet;
	}
	
	public final String getJsonStrValue(JSONObject jsonObj,String key){
		String sRet = "";
		try{
			sRet = jsonObj.getString(key);
		}catch (Exception e) {
			
		}
		return sRet;
	}
	
	public final String getJsonStrValue(JSONObject jsonObj,String key,String sDefault){
		String sRet = "";
		try{
			sRet = jsonObj.getString(key);
			// An empty string counts as missing, so a key holding "" also yields sDefault.
			if(sRet.equals("")) sRet = sDefault;
		}catch (Exception e) {
			sRet = sDefault;
		}
		return sRet;
	}
	
	/*
	 * 在背景處理method&參數。
	 */
	public final void performInBackground(final Object owner,final String sMethod,final Object param){
		// Runs the method on a new thread, not the UI thread, so it must not touch views directly;
		// every failure, including a missing method, is swallowed silently.
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				try{
					// The lookup uses the exact runtime class of param, so a method declared with
					// a supertype or a primitive (for example int when param is an Integer) is not
					// found, and a null param fails here.
					Class[] classParm={param.getClass()};
					Method method = owner.getClass().getDeclaredMethod(sMethod,classParm);
					Object[] objParm={param};
					method.invoke(owner,objParm);
				}catch (Exception e){
					
				}
			}
		};
		thread.start();
	}
	
	/*
	 * 在背景處理method。
	 */
	public final void performInBackground(final Object owner,final String sMethod){
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				try{
					Class[] classParm={};
					// getDeclaredMethod finds only methods declared by the owner's own runtime
					// class, not inherited ones.
					Method method = owner.getClass().getDeclaredMethod(sMethod,classParm);
					Object[] objParm={};
					method.invoke(owner,objParm);
				}catch (Exception e) {
					
				}
			}
		};
		thread.start();
	}
	
	/*
	 * 顯示活動。
	 */
	public final void showActivity(Intent intent){
		// Uses the activity-wide auto-finish setting.
		showActivity(intent,bAutoFinish);
	}
	
	public final void showActivity(Intent intent,boolean bAutoFinish){
		// The parameter shadows the field. finish() is called before startActivity, and the
		// transition override applies only when bAnimTransition is set.
		if(bAutoFinish==true)
			finish();
		
		startActivity(intent);
		
		if(bAnimTransition == true)
			overridePendingTransition(resAnimShowId, resAnimHideId);
	}
	
	public final void showActivity(Intent intent,boolean bAutoFinish, int resAnimShowId, int resAnimHideId){
		if(bAutoFinish == true)
			finish();
		
		startActivity(intent);
		
		// The passed animation ids replace the stored ones for this call only, but the
		// activity-wide bAnimTransition flag still decides whether they are used.
		if(bAnimTransition == true)
			overridePendingTransition(resAnimShowId, resAnimHideId);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(BaseAppInfo.isDebug) System.out.println(getClass().getName() + "觸發onCreate");

		/*
		 * 結果處理。
		 */
		this._rpcHandler = new Handler(Looper.getMainLooper()){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
					// Once the activity is closing, queued messages are ignored and no callbacks
					// fire.
					if(bClosing)
						return;
					
					switch(msg.what){
						case HANDLER_RPC:
						{
							String sRPCResultID = msg.getData().getString("_rpcResultID");
							Object objRPCResult = _rpcResultMap.get(sRPCResultID);
							if(objRPCResult!=null){
								// Removing the entry before dispatch means each result id is
								// delivered at most once.
								_rpcResultMap.remove(sRPCResultID);
								
								ArrayList<Object> aryRet = (ArrayList<Object>)objRPCResult;
								
								int iTag = 0;
								boolean bError = true;
								Object objResult = null;
								Object objData = null;
								HashMap params = null;
								
								// Unpacks the layout built by notifyRPCResult: index 0 is the tag,
								// 1 is the error flag, 2 is the map with result, data and params;
								// data is read only when the flag is false.
								for(int i=0;i<aryRet.size();i++){
									if(i==0){
										iTag = (Integer)aryRet.get(i);
									}else if(i==1){
										bError = (Boolean)aryRet.get(i);
									}else if(i==2){
										HashMap hashResult = (HashMap)aryRet.get(i);
										objResult = hashResult.get("result");
										if(!bError){
											objData = hashResult.get("data");
										}
										Object objParams = hashResult.get("params");
										if(objParams!=null){
											params = (HashMap)objParams;
										}
										hashResult.clear();
									}
								}
								
								aryRet.clear();
								
								// Errors go to onRPCError without the data; successes go to
								// onRPCResult with it.
								if(bError){
									onRPCError(iTag, objResult, params);
								}else{
									onRPCResult(iTag, objResult, objData, params);
								}
							}
						}
						return;
						case HANDLER_ON_THREAD_UI_UPDATE_EVENT:
						{
							Bundle msgData = msg.getData();
							int iRunThreadTag = 0;
							if(msgData!=null){
								// A missing tag falls back to 0.
								iRunThreadTag = msgData.getInt("run_thread_tag",0);
							}
							onThreadUIUpdate(iRunThreadTag,msgData);
						}
						break;
					}
				}catch (Exception e) {
					
				}
			}
		};
	}

	public void onDestroy() {
		if(BaseAppInfo.isDebug) System.out.println(getClass().getName() + "觸發onDestroy");
		hideProgressDialog();
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		
		// The first resume fires onUIShown(true), either at once or after the delay; later resumes
		// fire onUIShown(false) only when always-fire is enabled, and then always through the
		// delayed thread.
		if(this.bFirstCreatedShown==true){
			this.bFirstCreatedShown = false;
			
			if(this.bDelayUIShown==false){
				onUIShown(true);
			}else{
				fireOnUIShownInThread(true);
			}
		}else{
			if(this.bAlwaysFireOnUIShown){ // 每一次onResume都觸發onUIShown。
				fireOnUIShownInThread(false);
			}
		}
	}
	
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Each call resets the resources' configuration to defaults before returning them, so
		// values such as font scale (1 after setToDefaults) do not follow the system settings.
		Configuration conf=new Configuration();
		conf.setToDefaults();
		res.updateConfiguration(conf, res.getDisplayMetrics());
		return res;
	}
	
	/*
	 * onUIShown相關處理。
	 */
	private void fireOnUIShownInThread(final boolean createdShown){
    	Thread tThread = new Thread(){
	    	public void run() {
	    		super.run();
	    		try{
	    			// Waits on a worker thread so the UI thread is not blocked, then posts
	    			// onUIShown back to the UI thread; with the default 250 it fires about a
	    			// quarter second after resume.
	    			Thread.sleep(_delayOnUIShownTime);
	    			runOnUiThread(new Runnable(){
						@Override
						public void run() {
							onUIShown(createdShown);
						}
		    		});
	    		}catch (Exception e) {
					
				}
	    	}
    	};
    	tThread.start();
    }
	
	public void onUIShown(boolean createdShown){
		/*
		 * 當ui顯像後。
		 */
		if(BaseAppInfo.isDebug) System.out.println(getClass().getName() + "觸發onUIShown：createdShown=" + createdShown);
		
	}
	
	public void onThreadUIUpdate(int iThreadTag,Bundle bundle){
		/*
		 * 執行緒丟到ui處理。
		 */
		if(BaseAppInfo.isDebug) System.out.println(getClass().getName() + "觸發onThreadUIUpdate");
		
	}
	
	public final void threadUIUpdate(int runThreadTag,Bundle bundle){
		// Accepts a null bundle; the tag is stored under "run_thread_tag" and overwrites any value
		// the caller put there. For example, threadUIUpdate(3, null) reaches onThreadUIUpdate(3,
		// bundle). Safe to call from any thread.
		if(bundle==null) bundle = new Bundle();
		bundle.putInt("run_thread_tag", runThreadTag);
		Message msg = new Message();
		msg.what = HANDLER_ON_THREAD_UI_UPDATE_EVENT;
		msg.setData(bundle);
		this._rpcHandler.sendMessage(msg);
	}
	
	/*
	 * 檢查網路是否為連通狀態。
	 */
	public final boolean checkNetworkOK(boolean bShowNotify){
		boolean retOK = false;
		try{
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        // getActiveNetworkInfo returns null when there is no active network, and the resulting
	        // exception leaves retOK false.
	        retOK = cm.getActiveNetworkInfo().isConnected();
		}catch (Exception e) {
			
		}
		if(retOK==false&&bShowNotify==true){
			MsgHelper.showNetworkConnectionMsg(this);
		}
		return retOK;
	}
	
	/*
	 * 其他執行緒處理的結果丟到Activity的onRPCResult或onRPCError做後續處理。
	 */
	public void onRPCResult(int iTag,Object objResult,Object objData, HashMap params){
		
	}
	public void onRPCError(int iTag,Object objReason, HashMap params){
		
	}
	public final void notifyRPCResult(int iTag,boolean bIsError,Object objResult,Object objData,HashMap hashIn){
		// Results produced after closing has begun are dropped rather than queued.
		if(bClosing)
			return;
		
		// iTag,bIsError,objResult,objData,hashIn
		ArrayList<Object> aryRet = new ArrayList<Object>();
		// Packs the result into the three-slot list that the handler unpacks in the same order;
		// null result, data or params are simply left out of the map.
		aryRet.add(iTag);
		aryRet.add(bIsError);
		HashMap tempHashResult = new HashMap();
		if(objResult!=null)
			tempHashResult.put("result", objResult);
		if(objData!=null)
			tempHashResult.put("data", objData);
		if(hashIn!=null)
			tempHashResult.put("params", hashIn);
		aryRet.add(tempHashResult);
		// Only the generated key travels in the message; the payload stays in the map until the
		// handler takes it out.
		String sRPCResultID = ScreenHelper.newKey();
		this._rpcResultMap.put(sRPCResultID,aryRet);

		Message msg = new Message();
		msg.what = HANDLER_RPC;
		Bundle bundle = new Bundle();
		bundle.putString("_rpcResultID", sRPCResultID);
		msg.setData(bundle);
		this._rpcHandler.sendMessage(msg);
	}
	
	/*
	 * 置換back key處理方式，回傳true表示已處理。
	 */
	public boolean onBackKeyDown(){
		return false;
	}
	
	public final boolean IsAskOnClose(){
		return this.bAskOnClose;
	}
	
	public final void setAskOnClose(boolean bAskOnClose){
		this.bAskOnClose = bAskOnClose;
	}
	
	/*
	 * 按下手機backkey時。
	 * 需詢問時彈出關閉確認，否則交給onBackKeyDown處理。
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
			// While closing, further back presses are consumed and ignored.
			if(bClosing){
				return true;
			}
			// Asking on close takes priority over onBackKeyDown; otherwise the override runs, and
			// returning false falls back to the default back behaviour.
			if(IsAskOnClose()==true){
				this.closeApp(true);
				return true;
			}else{
				boolean bBackKeyOverrided = this.onBackKeyDown();
				if(bBackKeyOverrided==false){
					return super.onKeyDown(keyCode, event);
				}else{
					return bBackKeyOverrided;
				}
			}
	    } else {
	    	return super.onKeyDown(keyCode, event);    
	    }
	}
	
	/*
	 * 返回。
	 */
	public final void close(){
		// Idempotent: the flag makes repeated calls, and calls after closeForResult or a confirmed
		// closeApp, return without finishing twice.
		if(bClosing==true) return;
		
		bClosing = true;
		
		finish();
		
		if(bAnimTransition == true)
			overridePendingTransition(resAnimShowId, resAnimHideId);
	}
	
	/*
	 * 返回，不做轉場效果。
	 */
	public final void closeForResult(){
		if(bClosing==true) return;
		
		bClosing = true;
		
		finish();
	}
	
	public final void closeApp(final boolean confirm){
		if(bClosing==true) return;
		
		if(confirm==true){
			// Non-cancelable dialog. OK marks the activity as closing and finishes it; Cancel
			// leaves it open. The closing flag is set only on OK, so pressing back again shows the
			// dialog again.
			new AlertDialog.Builder(this)
			.setTitle(MsgHelper.DIALOG_APP_TITLE)
			.setMessage(MsgHelper.DIALOG_APP_CLOSE_MSG)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setPositiveButton(MsgHelper.DIALOG_CONFIRM_OK_CAPTION,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){
					bClosing = true;
					
					finish();
				}
		     })
			.setNegativeButton(MsgHelper.DIALOG_CONFIRM_CANCEL_CAPTION,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){
					
				}
		     })
            .setCancelable(false)
			.show();
		}
	}
	
	/*
	 * 在此做close前的清除動作。
	 */
	public void onClose(){
		
	}
	
	public final synchronized boolean isClosing(){
		return bClosing;
	}
	
	// 子活動回傳的值。
	public void onChildCallback(int iTag, Object objectToRequestActivity){
	}
	
	/*
	 * internal param管理機制。
	 */
	public final void clearAllInternalParams(){
		ActivityParamsManager factory = ActivityParamsManager.getInstance();
		factory.clearAllParamsValue();
	}
	
	/*
	 * 開啟下一頁，下一頁可透過notifyParentActivityCallback回傳資料給本頁。
	 */
	public final void showActivityForResult(final Intent intentNext, final int iTag){
		showActivityForResult(intentNext,iTag,resAnimShowId,resAnimHideId);
	}
	
	public final void showActivityForResult(final Intent intentNext, final int iTag, final int resAnimShowId, final int resAnimHideId){
		// iTag doubles as the request code; the child reports its own tag in the result bundle,
		// which onActivityResult passes to onChildCallback.
		startActivityForResult(intentNext,iTag);

		if(bAnimTransition == true)
			overridePendingTransition(resAnimShowId, resAnimHideId);
	}
	
	/*
	 * 回傳資料給上一頁。
	 */
	public final void notifyParentActivityCallback(int iTag,Object inputParams){
		// The object is held by ActivityParamsManager and only its id goes into the Intent, so
		// objects that are not parcelable can reach the parent; the parent picks them up in
		// onActivityResult.
		ActivityParamsManager factory = ActivityParamsManager.getInstance();
		
		Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", iTag);
        String idToKeyObject = factory.setParamValue(inputParams);
        bundle.putString("_activity_param_id", idToKeyObject);
        intent.putExtras(bundle);
        setResult(CALLBACK_RESULT_OK, intent);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==CALLBACK_RESULT_OK){
			if(data!=null){
				Bundle bundle = data.getExtras();
				
				// A child that sent no tag is reported with -9123.
				int iTag = bundle.getInt("tag",-9123);

				String sIdToKeyObject =bundle.getString("_activity_param_id","");
				ActivityParamsManager factory = ActivityParamsManager.getInstance();
				Object objToParentActivity = factory.getParamValue(sIdToKeyObject,true);
				
				onChildCallback(iTag, objToParentActivity);
			}
		}
		// The super call runs for every result, including those already handed to onChildCallback.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/*
	 * 顯示其他活動後是否自動finish。
	 */
	public final boolean isAutoFinish(){
		return bAutoFinish;
	}
	
	public final void setAutoFinish(boolean bAutoFinish){
		this.bAutoFinish = bAutoFinish;
	}
	
	/*
	 * 是否場景轉場效果。
	 */
	public final boolean isAnimTransition(){
		return bAnimTransition;
	}
	
	public final void setAnimTransition(boolean set){
		bAnimTransition = set;
	}
	
	/*
	 * 場景轉場效果。
	 */
	public final void setAnimShowId(final int resAnimShowId){
		this.resAnimShowId = resAnimShowId;
	}
	
	public final void setAnimHideId(final int resAnimHideId){
		this.resAnimHideId = resAnimHideId;
	}
	
	public final void setAnimShowHideId(final int resAnimShowId,final int resAnimHideId){
		this.resAnimShowId = resAnimShowId;
		this.resAnimHideId = resAnimHideId;
	}
	
	/*
	 * 返回事件。
	 * 有編輯資料，觸發警告。
	 * 無編輯資料，呼叫onClose。
	 */
	public boolean onBackEvent(){
		// Returns false and only warns when there is unsaved edit data; otherwise runs onClose and
		// returns true.
		if(onCheckEditData()){
			onHasEditDataWarnning();
			return false;
		}
		onClose();
		return true;
	}
	
	public boolean onCheckEditData(){
		return false;
	}
	
	public void onHasEditDataWarnning(){
		
	}
	
	public void disableViews(){
		
	}
	
	public void enableViews(){
		
	}
	
	/*
	 * 延遲一段時間後再觸發onUIShown。
	 */
	public final void setDelayOnUIShown(boolean bDelayOnUIShown){
		this.bDelayUIShown = bDelayOnUIShown;
	}
	
	public final boolean isDelayOnUIShown(){
		return this.bDelayUIShown;
	}
	
	public final void setDelayTimeForOnUIShown(int iDelayTimeMiliSeconds){
		this._delayOnUIShownTime = iDelayTimeMiliSeconds;
	}
	
	public final int getDelayTimeForOnUIShown(){
		return this._delayOnUIShownTime;
	}
	
	public final void setAlwaysOnUIShownForOnResume(boolean bAlwaysFireOnUIShown){
		this.bAlwaysFireOnUIShown = bAlwaysFireOnUIShown;
	}
	
	public final boolean isAlwaysOnUIShownForResume(){
		return this.bAlwaysFireOnUIShown;
	}
	
	// 在背景執行dispatchBlock。
	public final void runThread(final DispatchBlock dispatchBlock){
		// A null block is ignored; exceptions thrown by the block are swallowed on its worker
		// thread.
		if(dispatchBlock==null) return;
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				try{
					dispatchBlock.run();
				}catch (Exception e) {
					
				}
			}
		};
		thread.start();
	}
}
