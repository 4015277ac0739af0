/*
 * Hosts a stack of in-app pages and dialogs as child views of one FrameLayout inside a single
 * Android Activity, where child order is the stack and the last child is drawn on top. The current
 * page is kept in _nowInnerActivity and open dialogs in innerDialogList; each show or close pauses
 * the old top, resumes the new one and reports closings to the event listener. Every show and
 * close registers a work id and releases it when done, at once or when an animation ends, and
 * isBusy, the back key and waitingForCompleted all read that set. setActivity must run first,
 * since it supplies the host activity and registers the result receiver; onDestroy undoes it.
 */
package talrirel.activity.inner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import talrirel.activity.ActivityParamsManager;
import talrirel.activity.BaseAppInfo;
import talrirel.activity.ScreenHelper;

public final class InnerActivityContainer extends FrameLayout
{
	/**
	 * Action the receiver registers for; onReceive also drops any intent whose action differs.
	 */
	private static String ACTION_BROADCAST = "talrirel.activity.inner.broadcast";
	
	/**
	 * Callback for waitingForCompleted, run once on that method's handler thread after no work ids
	 * remain.
	 */
	public static interface OnCompletedHandler
	{
		public void onCompleted();
	}
	
	/**
	 * Host activity; null until setActivity and again after onDestroy. The show methods return
	 * early while it is null, but the orientation methods use it directly. Package-private so the
	 * numbered Runnables can reach it.
	 */
	Activity _activity = null;
	
	/**
	 * Current page. Dialogs are added as children but never stored here, so while a dialog is open
	 * this differs from the top child returned by getNowInnerActivity.
	 */
	private InnerActivity _nowInnerActivity = null;
	
	/**
	 * Open dialogs in opening order; the last element is the top dialog, and every entry is also a
	 * child view of this layout.
	 */
	private ArrayList<InnerActivity> innerDialogList = new ArrayList<InnerActivity>();

	private Handler _orientationHandler = new Handler();
	/**
	 * Last Configuration.orientation passed to onOrientationChanged; it starts as portrait, so
	 * isOrientationPortrait is true before the first change arrives.
	 */
	private int _nowScreenOrientation = Configuration.ORIENTATION_PORTRAIT;
	
    /**
     * Held by the show and dialog-close methods and by the back-key check, so those steps do not
     * interleave.
     */
    private Object _syncLock = new Object();
    
    /**
     * Time of the last accepted back press or last finished transition; onKeyDown drops back
     * presses within 100 ms of it.
     */
    private long _backPressedDateTime = System.currentTimeMillis();
    
    // Ids of transitions still in progress; the container is busy while any remain
    private Hashtable<String, String> _asyncWorkMap = new Hashtable<String, String>();
    
    /**
     * Told the class name of each page or dialog that a close method removes.
     */
    private OnInnerActivityContainerEvent _onInnerActivityContainerEvent = null;
    
    /**
     * Replaced on every setActivity call and unregistered in onDestroy.
     */
    private BroadcastReceiver _broadcastReceiver = null;
    
    /**
     * Created on the thread that builds the container, so polling tasks posted to it run on that
     * thread's looper.
     */
    private Handler _asyncWorkHandler = new Handler();
    /**
     * Only the most recent polling task from waitingForCompleted is kept, and onDestroy cancels
     * only that one.
     */
    private Runnable _asyncWaitingTask = null;
    
	public InnerActivityContainer(Context context) 
	{
		super(context);
	}

	public InnerActivityContainer(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	/**
	 * Closes the top dialog without animation: pause it, remove its view, pop it from the list,
	 * then resume and re-apply orientation to the new top dialog or, with no dialog left, the
	 * current page. The closed dialog is destroyed last and the listener is told its class name.
	 * With no dialog open it only registers and releases its work id.
	 */
	public void closeInnerDialog()
	{
		synchronized (_syncLock) 
		{
			String asyncWorkId = storeAsyncWork();
			
			if (innerDialogList.size() <= 0)
			{
				releaseAsyncWork(asyncWorkId);
				return;
			}
			
			// Touch stays off across the swap so no input reaches a half-updated stack.
			ScreenHelper.setTouchable(_activity, false);
			
			InnerActivity dialog = innerDialogList.get(innerDialogList.size() - 1);
			dialog.onPause();
			this.removeView(dialog);
			
			innerDialogList.remove(innerDialogList.size() - 1);
			
			InnerDialog showDialog = null;
			
			if (innerDialogList.size() > 0)
			{
				// The cast holds because showInnerDialog only ever adds InnerDialog instances to
				// this list.
				showDialog = (InnerDialog)innerDialogList.get(innerDialogList.size() - 1);
				showDialog.onResume();
				showDialog.setupOrientation();
			}
			else if (this._nowInnerActivity != null)
			{
				this._nowInnerActivity.onResume();
				this._nowInnerActivity.setupOrientation();
			}
			
			ScreenHelper.setTouchable(_activity, true);
			
			// The class name is read before onDestroy so the listener still gets it whatever
			// destroy does.
			String classPath = dialog.getClass().getName();
			dialog.onDestroy();
			
			if (_onInnerActivityContainerEvent != null)
				_onInnerActivityContainerEvent.onActivityOrDialogClosed(classPath);
			
			// Resetting the timer makes a back press arriving within 100 ms of this close be
			// dropped rather than close a second layer.
			_backPressedDateTime = System.currentTimeMillis();
			
			releaseAsyncWork(asyncWorkId);
		}
	}
	
	/**
	 * Registers the receiver that passes activity results to all children. It does nothing without
	 * an activity. Any earlier receiver is unregistered first so repeated setActivity calls leave
	 * only one registered, and any exception from that unregister is ignored.
	 */
	private void initBroadcastReceiver()
	{
		if (_activity == null)
			return;
		
		if (_broadcastReceiver != null)
		{
			try
			{
				_activity.unregisterReceiver(_broadcastReceiver);
			}
			catch(Exception ex)
			{
				
			}
		}
		
		_broadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				String action = intent.getAction();
				if (!action.equals(InnerActivityContainer.ACTION_BROADCAST))
					return;
				
				// With no children there is no one to deliver the result to.
				if (InnerActivityContainer.this.getChildCount() <= 0)
					return;
				
				// A missing param id counts as empty, and an empty id means no result Intent. The
				// id "single" reads the manager's single slot; any other id is looked up by
				// getParamValue with true as its second argument. A stored value that is not an
				// Intent would fail the cast.
				String paramId = intent.getStringExtra("talrirel.activity.inner.param_id");
				if (paramId == null)
					paramId = "";
				
				paramId = paramId.trim();
				
				// The default -9284 marks a missing requestCode, and such a broadcast is dropped;
				// a missing resultCode keeps that same default and is passed on as it is.
				int requestCode = intent.getIntExtra("talrirel.activity.inner.requestCode", -9284);
				if (requestCode == -9284)
					return;
				
				int resultCode = intent.getIntExtra("talrirel.activity.inner.resultCode", -9284);

				Intent resultIntent = null;
				
				if (!paramId.equals(""))
				{
					ActivityParamsManager activityParamsManager = ActivityParamsManager.getInstance();
					
					Object result = null;
					
					if (paramId.equals("single"))
						result = activityParamsManager.getSingleParamValue();
					else
						result = activityParamsManager.getParamValue(paramId, true);
					
					if (result != null)
						resultIntent = (Intent)result;
				}
				
				// Every child gets the result, pages and dialogs alike, from bottom to top, so
				// each child must be an InnerActivity.
				for (int i = 0; i < InnerActivityContainer.this.getChildCount(); i++)
				{
					View v = InnerActivityContainer.this.getChildAt(i);
					InnerActivity innerActivity = ((InnerActivity)v);
					innerActivity.onActivityResult(requestCode, resultCode, resultIntent);
				}
			}
		};
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_BROADCAST);
		
		// The receiver is not exported, so only this app can deliver the broadcast: on API 33 and
		// later by the flag, before that by the app's own signature permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			_activity.registerReceiver(_broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			_activity.registerReceiver(_broadcastReceiver, intentFilter, _activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		
		if (BaseAppInfo.isDebug)
			System.out.println("初始化註冊BroadcastReceiver完成");
	}
	
	/**
	 * Removing an unknown id has no effect; the size check also makes releases from late animation
	 * callbacks harmless after onDestroy has cleared the map.
	 */
	private void releaseAsyncWork(String asyncWorkId)
	{
		if (_asyncWorkMap.size() <= 0)
			return;
		
		_asyncWorkMap.remove(asyncWorkId);
	}
	
	/**
	 * Registers a fresh id from ScreenHelper.newWorkId; the container counts as busy until the
	 * same id is released.
	 */
	private String storeAsyncWork()
	{
		String asyncWorkId = ScreenHelper.newWorkId();
		_asyncWorkMap.put(asyncWorkId, asyncWorkId);
		return asyncWorkId;
	}
	
	
	/**
	 * Closes the first child, from the bottom, whose runtime class name equals the given class's
	 * name, so a subclass does not match. The view is removed before its onPause and onDestroy
	 * run. If it was the current page, the new top child becomes current and is resumed with its
	 * orientation applied. If no child matches, only the work id is registered and released.
	 */
	public void closeInnerActivity(Class<?> activityClass)
	{
		if (this.getChildCount() <= 0)
			return;

		// The id is registered only after the empty check, so an empty container returns without
		// touching the busy state.
		String asyncWorkId = storeAsyncWork();
		
		boolean isFound = false;
		InnerActivity innerActivity = null;
		
		int len = this.getChildCount();
		
		for (int i = 0; i < len; i++)
		{
			View v = this.getChildAt(i);
		
			if (v.getClass().getName().equals(activityClass.getName()))
			{
				this.removeView(v);
				
				innerActivity = ((InnerActivity)v);
				isFound = true;
				break;
			}
		}
		
		if (isFound && innerActivity != null)
		{
			innerActivity.onPause();
			innerActivity.onDestroy();
			
			if (_nowInnerActivity == innerActivity)
			{
				if (_nowInnerActivity != null)
				{
					if (this.getChildCount() > 0)
					{
						_nowInnerActivity = ((InnerActivity)this.getChildAt(this.getChildCount() - 1));
						_nowInnerActivity.onResume();
						_nowInnerActivity.setupOrientation();
					}
				}
			}
			
			String classPath = activityClass.getName();
			
			if (_onInnerActivityContainerEvent != null)
				_onInnerActivityContainerEvent.onActivityOrDialogClosed(classPath);
		}
		
		// Once no child is left the current-page reference is cleared, so later show calls do not
		// pause a removed view.
		if (this.getChildCount() <= 0)
			_nowInnerActivity = null;
		
		releaseAsyncWork(asyncWorkId);
	}
	
	/**
	 * Returns the first child, from the bottom, whose class name matches exactly, or null. Dialogs
	 * are children too, so a dialog class can be found as well.
	 */
	public InnerActivity findInnerActivity(Class<?> activityClass)
	{
		int len = this.getChildCount();
		
		for (int i = 0; i < len; i++)
		{
			View v = this.getChildAt(i);
			
			if (v.getClass().getName().equals(activityClass.getName()))
				return ((InnerActivity)v);
		}
		
		return null;
	}
	
	public Activity getActivity()
	{
		return _activity;
	}
	
	/**
	 * Returns the top child, which may be a dialog, unlike _nowInnerActivity; null when there are
	 * no children.
	 */
	public InnerActivity getNowInnerActivity()
	{
		if (this.getChildCount() <= 0)
			return null;
		
		return (InnerActivity)this.getChildAt(this.getChildCount() - 1);
	}
	
	public String getNowInnerActivityClassName()
	{
		if (this.getChildCount() <= 0)
			return "";
		
		return ((InnerActivity)this.getChildAt(this.getChildCount() - 1)).getClass().getName();
	}
	
	public boolean isBusy()
	{
		return _asyncWorkMap.size() > 0;
	}
	
	/**
	 * Reads the last configuration reported to onOrientationChanged, not the orientation the
	 * activity requested.
	 */
	public final boolean isOrientationLandscape()
	{
		return _nowScreenOrientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * Only the two fixed landscape requests count; for example, after setOrintationForLandscape
	 * the request is SCREEN_ORIENTATION_SENSOR_LANDSCAPE, so this returns false.
	 */
	public final boolean isOrientationLandscapeByActivity()
	{
		int requestedOrientation = _activity.getRequestedOrientation();
		
		return (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || 
				requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	}
	
	public final boolean isOrientationPortrait()
	{
		return _nowScreenOrientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	/**
	 * As with the landscape check, sensor-driven requests such as
	 * SCREEN_ORIENTATION_SENSOR_PORTRAIT return false.
	 */
	public final boolean isOrientationPortraitByActivity()
	{
		int requestedOrientation = _activity.getRequestedOrientation();
		
		return (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || 
				requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	}
	
	/**
	 * Builds the page by reflection through a public constructor taking a Context, passing the
	 * host activity. A missing constructor, an exception thrown by the constructor or a class that
	 * is not an InnerActivity is printed and gives null, which every caller treats as abort.
	 */
	public InnerActivity newInstanceForInnerActivity(Activity parentActivity, Class<?> activityClass) 
	{
		InnerActivity resultInstance = null;
		
		try 
		{
			Constructor<?> con = activityClass.getConstructor(Context.class);
			
			con.setAccessible(true);
			
			resultInstance = (InnerActivity)con.newInstance(parentActivity);
		}
		catch (Exception e) 
		{
			System.out.println(InnerActivityContainer.class.getName() + " InnerActvity error : " + e.getMessage());
		}
		
		return resultInstance; 
	}
	
	/**
	 * Same reflective construction for dialogs, but the failure is printed only in debug builds;
	 * callers abort on null.
	 */
	public InnerDialog newInstanceForInnerDialog(Activity parentActivity, Class<?> activityClass) 
	{
		InnerDialog resultInstance = null;
		
		try 
		{
			Constructor<?> con = activityClass.getConstructor(Context.class);
			
			con.setAccessible(true);
			
			resultInstance = (InnerDialog)con.newInstance(parentActivity);
		}
		catch (Exception e) 
		{
			if (BaseAppInfo.isDebug)
				System.out.println(InnerActivityContainer.class.getName() + " InnerDialog error : " + e.getMessage());
		}
		
		return resultInstance;
	}
	
	/**
	 * Tears down the container: unregisters the receiver, destroys each page child, then each
	 * dialog, and clears the activity, current page and work ids. Child views are not removed from
	 * the layout and no onPause is called first. Once the ids are cleared, isBusy is false and a
	 * pending poll is cancelled.
	 */
	public void onDestroy() 
	{
		if (_broadcastReceiver != null)
		{
			try
			{
				_activity.unregisterReceiver(_broadcastReceiver);
			}
			catch(Exception ex)
			{
				
			}
			
			_broadcastReceiver = null;
			
			if (BaseAppInfo.isDebug)
				System.out.println("移除BroadcastReceiver完成");
		}
		
		for (int i = 0; i < this.getChildCount(); i++)
		{
			View v = this.getChildAt(i);
			
			// Dialogs are children too; they are destroyed with the dialog list below.
			if (v instanceof InnerActivity && !innerDialogList.contains(v))
			{
				InnerActivity inrActivity = (InnerActivity)v;
				inrActivity.onDestroy();
			}
		}
		
		if (innerDialogList.size() > 0)
		{
			Iterator<InnerActivity> iterator = innerDialogList.iterator();
			
			while (iterator.hasNext())
			{
				iterator.next().onDestroy();
	            
				iterator.remove();
			}
			
			innerDialogList.clear();
			innerDialogList = null;
		}
		
		_nowInnerActivity = null;
		
		_activity = null;
		
		// Once the map is empty, releases from animations still running later do nothing.
		_asyncWorkMap.clear();
		
		if (_asyncWaitingTask != null)
		{
			try
			{
				_asyncWorkHandler.removeCallbacks(_asyncWaitingTask);
			}
			catch(Exception ex)
			{
				
			}
		}
	}
	
	/**
	 * Handles only the first down event of a key; repeats return false so other handlers may take
	 * them. The back key goes to the top child, which may be a dialog, while every other key goes
	 * only to the current page.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) 
    {
		if (event.getRepeatCount() != 0 || 
				event.getAction() != KeyEvent.ACTION_DOWN) 
		{
			return false;
		}
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			long nowTime = System.currentTimeMillis();
			long diff = nowTime - _backPressedDateTime;
			
			// Ignore back presses that come too quickly after the last one
			if (diff <= 100)
			{
				return true;
			}
			
			// A dropped press does not move the timer. For example, after a press accepted at 0
			// ms, a press at 80 ms is dropped and one at 150 ms is accepted, since 150 minus 0 is
			// more than 100.
			_backPressedDateTime = nowTime;
			
			synchronized (_syncLock) 
			{
				// While a transition is running the press is consumed so the stack is not changed
				// mid-animation.
				if (this.isBusy())
				{
					return true;
				}
				
				if (this.getChildCount() > 0)
				{
					InnerActivity inrActivity = (InnerActivity)this.getChildAt(this.getChildCount() - 1);
					
					// If the top child does not consume the press, false lets the host activity
					// handle back itself.
					if (inrActivity.onBackEvent())
						return true;
				}
			}
			
			return false;
		}
		
		if (_nowInnerActivity != null)
		{
			return _nowInnerActivity.onKeyDown(keyCode, event);
		}
		
		return false;
    }
	
	/**
	 * Back key-up always returns false; other first key-up events go to the current page only,
	 * never to a dialog.
	 */
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) 
    {
		if (event.getRepeatCount() != 0 || 
				event.getAction() != KeyEvent.ACTION_UP) 
		{
			return false;
		}
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return false;
		}
		
		if (_nowInnerActivity != null)
		{
			return _nowInnerActivity.onKeyUp(keyCode, event);
		}
		
		return false;
    }
	
	/**
	 * The orientation is stored even with no children. Both the current page and the top dialog
	 * are notified, since a dialog does not replace the current page.
	 */
	public final void onOrientationChanged(Configuration newConfig) 
	{
		_nowScreenOrientation = newConfig.orientation;
		
		if (this.getChildCount() <= 0)
			return;
		
		InnerActivity inrActivity = _nowInnerActivity;
		
		if (inrActivity != null)
			inrActivity.onOrientationChanged();
		
		if (this.innerDialogList.size() > 0)
		{
			inrActivity = this.innerDialogList.get(this.innerDialogList.size() - 1);
			
			if (inrActivity != null)
				inrActivity.onOrientationChanged();
		}
	}
	
	/**
	 * Pauses only the topmost layer: the top dialog if any is open, otherwise the current page.
	 */
	public void onPause() 
	{
		InnerActivity inrActivity = null;
		
		if (this.innerDialogList.size() > 0)
		{
			inrActivity = this.innerDialogList.get(this.innerDialogList.size() - 1);
			inrActivity.onPause();
		}
		else
		{
			inrActivity = _nowInnerActivity;
			
			if (inrActivity != null)
				inrActivity.onPause();
		}
	}
	
	/**
	 * Resumes the same single layer that onPause pauses: the top dialog, or else the current page.
	 */
	public void onResume() 
	{
		InnerActivity inrActivity = null;
		
		if (this.innerDialogList.size() > 0)
		{
			inrActivity = this.innerDialogList.get(this.innerDialogList.size() - 1);
			inrActivity.onResume();
		}
		else
		{
			inrActivity = _nowInnerActivity;
			
			if (inrActivity != null)
				inrActivity.onResume();
		}
	}

	/**
	 * Must be called before any show method, which all return early without an activity; each call
	 * registers the receiver again.
	 */
	public void setActivity(Activity activity) 
	{
		_activity = activity;
		initBroadcastReceiver();
	}
	
	public void setOnInnerActivityContainerEvent(OnInnerActivityContainerEvent handler)
	{
		_onInnerActivityContainerEvent = handler;
	}
	
	/**
	 * Requests fixed landscape and then sensor landscape; the second request stays in effect,
	 * letting the sensor pick either landscape side.
	 */
	public final void setOrintationForLandscape()
	{
		_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
	
	public final void setOrintationForLandscapeWithNoAnim()
	{
		_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	/**
	 * Like the landscape variant, this ends with sensor portrait in effect, so either portrait
	 * side may follow the device.
	 */
	public final void setOrintationForPortrait()
	{
		_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}
	
	public final void setOrintationForPortraitWithNoAnim()
	{
		_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * The same value is requested twice, so it ends in the same state as
	 * setOrintationForReverseLandscapeWithNoAnim.
	 */
	public final void setOrintationForReverseLandscape()
	{
		_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		
		_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	}
	
	public final void setOrintationForReverseLandscapeWithNoAnim()
	{
		_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	}
	
	public final void setOrintationForReversePortrait()
	{
		_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		
		_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	}
	
	public final void setOrintationForReversePortraitWithNoAnim()
	{
		_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	}
	
	/**
	 * Delivers to the child just below the top. For example, with children [A, B, D] only B
	 * receives it. Fewer than two children means nothing happens.
	 */
	public void setResultForDialog(int requestCode, int resultCode, Intent data)
	{
		if (this.getChildCount() <= 1)
			return;
		
		InnerActivity inrActivity = (InnerActivity)this.getChildAt(this.getChildCount() - 2);
		inrActivity.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Same target as setResultForDialog: the second child from the top, and nothing with fewer
	 * than two children.
	 */
	public void setResultForInnerActivity(int requestCode, int resultCode, Intent data)
	{
		if (this.getChildCount() <= 1)
			return;
		
		InnerActivity inrActivity = (InnerActivity)this.getChildAt(this.getChildCount() - 2);
		inrActivity.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Calls onRefresh on every child, dialogs included, from bottom to top.
	 */
	public final void sendBroadcastOnRefresh(int id, Intent intent, Uri uri)
	{
		if (this.getChildCount() <= 0)
			return;
		
		for (int i = 0; i < this.getChildCount(); i++)
		{
			InnerActivity innerActivity = ((InnerActivity)this.getChildAt(i));
			innerActivity.onRefresh(id, intent, uri);
		}
	}
	
	/**
	 * The exclusion is by reference, so other instances of the excluded class still get the
	 * refresh.
	 */
	public final void sendBroadcastOnRefresh(int id, Intent intent, Uri uri, BaseInnerActivity excludeActivity)
	{
		if (this.getChildCount() <= 0)
			return;
		
		for (int i = 0; i < this.getChildCount(); i++)
		{
			InnerActivity innerActivity = ((InnerActivity)this.getChildAt(i));
			
			if (innerActivity != excludeActivity)
				innerActivity.onRefresh(id, intent, uri);
		}
	}
	
	/**
	 * Delivers the result to every child, pages and dialogs alike.
	 */
	public final void sendBroadcastResult(int requestCode, int resultCode, Intent data)
	{
		if (this.getChildCount() <= 0)
			return;
		
		for (int i = 0; i < this.getChildCount(); i++)
		{
			InnerActivity innerActivity = ((InnerActivity)this.getChildAt(i));
			innerActivity.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public final void sendBroadcastResult(int requestCode, int resultCode, Intent data, BaseInnerActivity excludeActivity)
	{
		if (this.getChildCount() <= 0)
			return;
		
		for (int i = 0; i < this.getChildCount(); i++)
		{
			InnerActivity innerActivity = ((InnerActivity)this.getChildAt(i));
			
			if (innerActivity != excludeActivity)
				innerActivity.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Every child whose class name equals the given class's receives the result, so repeated
	 * dialogs of one class each get it.
	 */
	public final void sendResult(Class<?> activityClass, int requestCode, int resultCode, Intent data)
	{
		if (this.getChildCount() <= 0)
			return;
		
		for (int i = 0; i < this.getChildCount(); i++)
		{
			InnerActivity innerActivity = ((InnerActivity)this.getChildAt(i));
			
			if (innerActivity.getClass().getName().equals(activityClass.getName()))
				innerActivity.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public final void sendResult(Class<?> activityClass, int requestCode, int resultCode, Intent data, InnerActivity excludeActivity)
	{
		if (this.getChildCount() <= 0)
			return;
		
		for (int i = 0; i < this.getChildCount(); i++)
		{
			InnerActivity innerActivity = ((InnerActivity)this.getChildAt(i));
			
			if (innerActivity != excludeActivity && innerActivity.getClass().getName().equals(activityClass.getName()))
				innerActivity.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * If a page of this class already exists it is reused: the old current page is paused and the
	 * existing one is brought to the last child index and resumed, ignoring requestCode and data.
	 * Asking for the page already current does nothing. Otherwise a new page is built, initialised
	 * with this container, requestCode and data, added full size, and resumed unless deferOnResume
	 * is set, in which case the caller must resume it.
	 */
	public void showInnerActivity(Class<?> activityClass, int requestCode, Intent data, boolean deferOnResume)
	{
		synchronized (_syncLock) 
		{
			String asyncWorkId = storeAsyncWork();
			
			if (_activity == null)
			{
				releaseAsyncWork(asyncWorkId);
				return;
			}
			
			InnerActivity innerActivity = findInnerActivity(activityClass);
			
			if (innerActivity != null)
			{
				if (_nowInnerActivity != null)
				{
					if (_nowInnerActivity == innerActivity)
					{
						releaseAsyncWork(asyncWorkId);
						return;
					}
					
					_nowInnerActivity.onPause();
				}
				
				// Moving it to the last index makes it the child that getNowInnerActivity and the
				// back key treat as top.
				this.bringChildToFront(innerActivity);
				
				innerActivity.onResume();
				
				_nowInnerActivity = innerActivity;
				_nowInnerActivity.setupOrientation();
				
				_backPressedDateTime = System.currentTimeMillis();
				
				releaseAsyncWork(asyncWorkId);
				
				return;
			}
			
			innerActivity = newInstanceForInnerActivity(_activity, activityClass);
			
			if (innerActivity == null)
			{
				releaseAsyncWork(asyncWorkId);
				return;
			}
			
			if (_nowInnerActivity != null)
			{
				_nowInnerActivity.onPause();
			}
			
			innerActivity.init(this, requestCode, data);
			
			this.addView(innerActivity, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			
			this.bringChildToFront(innerActivity);
			
			if (!deferOnResume)
				innerActivity.onResume();
			
			_nowInnerActivity = innerActivity;
			
			_backPressedDateTime = System.currentTimeMillis();
			
			releaseAsyncWork(asyncWorkId);
		}
	}
	
	/**
	 * Uses 0 as the request code.
	 */
	public void showInnerActivity(Class<?> activityClass, Intent data, boolean deferOnResume)
	{
		showInnerActivity(activityClass, 0, data, deferOnResume);
	}
	
	/**
	 * Animated form of showInnerActivity. The leaving page holds its own work id until its leave
	 * animation ends, and the entering page resumes in the enter animation's end callback. For
	 * example, with a 300 ms leave and a 200 ms enter animation, isBusy stays true for about 300
	 * ms. The callbacks read _nowInnerActivity when they fire, not when they were scheduled.
	 */
	public void showInnerActivity(Class<?> activityClass, int enterAnimId, int leaveAnimId, int requestCode, Intent data)
	{
		synchronized (_syncLock) 
		{
			String asyncWorkId = storeAsyncWork();
			
			if (_activity == null)
			{
				releaseAsyncWork(asyncWorkId);
				return;
			}
			
			InnerActivity innerActivity = findInnerActivity(activityClass);
			
			if (innerActivity != null)
			{
				if (_nowInnerActivity != null)
				{
					if (_nowInnerActivity == innerActivity)
					{
						releaseAsyncWork(asyncWorkId);
						return;
					}
					
					// On the reuse path touch is turned off only when a page is leaving; the enter
					// callback turns it back on either way.
					ScreenHelper.setTouchable(_activity, false);
					
					String asyncWorkIdForPause = storeAsyncWork();
					
					_nowInnerActivity.onPause();
					
					ScreenHelper.startAnimation(this.getContext(), _nowInnerActivity, leaveAnimId, new ScreenHelper()
					{
						@Override
						public void onAnimationEnd(Animation animation) 
						{
							InnerActivityContainer.this.releaseAsyncWork(asyncWorkIdForPause);
						}
					});
				}
				
				this.bringChildToFront(innerActivity);
				
				_nowInnerActivity = innerActivity;
				
				ScreenHelper.startAnimation(this.getContext(), _nowInnerActivity, enterAnimId, new ScreenHelper()
				{
					@Override
					public void onAnimationEnd(Animation animation) 
					{
						// On the reuse path orientation is applied after the resume; the new-page
						// path below only resumes.
						InnerActivityContainer.this._nowInnerActivity.onResume();
						InnerActivityContainer.this._nowInnerActivity.setupOrientation();
						
						ScreenHelper.setTouchable(InnerActivityContainer.this._activity, true);
						
						InnerActivityContainer.this._backPressedDateTime = System.currentTimeMillis();
						
						InnerActivityContainer.this.releaseAsyncWork(asyncWorkId);
					}
				});

				return;
			}
			
			innerActivity = newInstanceForInnerActivity(_activity, activityClass);
			
			if (innerActivity == null)
			{
				releaseAsyncWork(asyncWorkId);
				return;
			}
			
			// Touch stays off until the new page's enter animation ends.
			ScreenHelper.setTouchable(_activity, false);
			
			if (_nowInnerActivity != null)
			{
				String asyncWorkIdForPause = storeAsyncWork();
				
				_nowInnerActivity.onPause();
				
				ScreenHelper.startAnimation(this.getContext(), _nowInnerActivity, leaveAnimId, new ScreenHelper()
				{
					@Override
					public void onAnimationEnd(Animation animation) 
					{
						InnerActivityContainer.this.releaseAsyncWork(asyncWorkIdForPause);
					}
				});
			}
			
			innerActivity.init(this, requestCode, data);
			
			this.addView(innerActivity, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			
			this.bringChildToFront(innerActivity);
			
			_nowInnerActivity = innerActivity;
			
			ScreenHelper.startAnimation(this.getContext(), _nowInnerActivity, enterAnimId, new ScreenHelper()
			{
				@Override
				public void onAnimationEnd(Animation animation) 
				{
					InnerActivityContainer.this._nowInnerActivity.onResume();
					
					ScreenHelper.setTouchable(InnerActivityContainer.this._activity, true);
					
					InnerActivityContainer.this._backPressedDateTime = System.currentTimeMillis();
					
					InnerActivityContainer.this.releaseAsyncWork(asyncWorkId);
				}
			});
		}
	}
	
	/**
	 * Uses 0 as the request code.
	 */
	public void showInnerActivity(Class<?> activityClass, int enterAnimId, int leaveAnimId,  Intent data)
	{
		showInnerActivity(activityClass, enterAnimId, leaveAnimId, 0, data);
	}
	
	/**
	 * Always builds a new dialog; unlike pages, dialogs are never reused. It pauses the top
	 * dialog, or the current page if no dialog is open, then adds, stacks and resumes the new one.
	 * _nowInnerActivity is left unchanged, so non-back keys still go to the page underneath.
	 */
	public void showInnerDialog(Class<?> activityClass, int requestCode, Intent data)
	{
		synchronized (_syncLock) 
		{
			String asyncWorkId = storeAsyncWork();
			
			if (_activity == null)
			{
				releaseAsyncWork(asyncWorkId);
				return;
			}
			
			InnerDialog innerDialog = newInstanceForInnerDialog(_activity, activityClass);
			
			if (innerDialog == null)
			{
				releaseAsyncWork(asyncWorkId);
				return;
			}
			
			InnerActivity inrDialog = null;
			
			if (innerDialogList.size() > 0)
			{
				inrDialog = innerDialogList.get(innerDialogList.size() - 1);
				inrDialog.onPause();
			}
			else if (_nowInnerActivity != null)
			{
				_nowInnerActivity.onPause();
			}
			
			innerDialog.init(this, requestCode, data);
			
			this.addView(innerDialog, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			
			this.bringChildToFront(innerDialog);
			
			innerDialogList.add(innerDialog);
			
			innerDialog.onResume();
			
			_backPressedDateTime = System.currentTimeMillis();
			
			releaseAsyncWork(asyncWorkId);
		}
	}
	
	/**
	 * Animated form: the dialog is added and shown at once, but it joins innerDialogList and
	 * resumes only when the animation ends. Until then it is a child view outside the list, so
	 * onPause, onResume and onOrientationChanged still act on the previous top. Touch stays off
	 * for the whole animation.
	 */
	public void showInnerDialog(Class<?> activityClass, int requestCode, Intent data, int animId)
	{
		synchronized (_syncLock) 
		{
			String asyncWorkId = storeAsyncWork();
			
			if (_activity == null)
			{
				releaseAsyncWork(asyncWorkId);
				return;
			}
			
			final InnerDialog innerDialog = newInstanceForInnerDialog(_activity, activityClass);
			
			if (innerDialog == null)
			{
				releaseAsyncWork(asyncWorkId);
				return;
			}
			
			ScreenHelper.setTouchable(_activity, false);
			
			InnerActivity inrDialog = null;
			
			if (innerDialogList.size() > 0)
			{
				inrDialog = innerDialogList.get(innerDialogList.size() - 1);
				inrDialog.onPause();
			}
			else if (_nowInnerActivity != null)
			{
				_nowInnerActivity.onPause();
			}
			
			innerDialog.init(this, requestCode, data);
			
			this.addView(innerDialog, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			
			this.bringChildToFront(innerDialog);
			
			ScreenHelper.startAnimation(_activity, innerDialog, animId, new ScreenHelper()
			{
				@Override
				public void onAnimationEnd(Animation animation) 
				{
					InnerActivityContainer.this.innerDialogList.add(innerDialog);
					
					innerDialog.onResume();
					
					ScreenHelper.setTouchable(InnerActivityContainer.this._activity, true);
					
					InnerActivityContainer.this._backPressedDateTime = System.currentTimeMillis();
					
					InnerActivityContainer.this.releaseAsyncWork(asyncWorkId);
				}
			});
		}
	}
	
	/**
	 * Runs the handler once no work id remains, checking every 10 ms on the handler's thread; even
	 * when idle the first check comes after 10 ms. The handler is called once, and a null handler
	 * just ends the polling.
	 */
	public void waitingForCompleted(OnCompletedHandler onCompletedHandler) 
	{
		// Polls every 10 ms until no transition is in progress
		_asyncWaitingTask = new Runnable() 
		{
			@Override
			public void run() 
			{
				if (InnerActivityContainer.this.isBusy())
				{
					_asyncWorkHandler.postDelayed(this, 10);
				}
				else
				{
					if (onCompletedHandler != null)
						onCompletedHandler.onCompleted();
				}
			}
		};
		
		_asyncWorkHandler.postDelayed(_asyncWaitingTask, 10);
	}

	/**
	 * Animated close of the top dialog. It is popped from the list and the layer below is resumed
	 * at once, while the closing view stays on screen for its leave animation; the animation's end
	 * callback then destroys it, removes its view and notifies the listener. Two work ids are
	 * used: the outer one is released when this call returns and the close id at the animation's
	 * end, so isBusy covers the whole animation.
	 */
	public void closeInnerDialog(final int leaveAnimId) 
	{
		synchronized (_syncLock) 
		{
			String asyncWorkId = storeAsyncWork();
			
			if (innerDialogList.size() <= 0)
			{
				releaseAsyncWork(asyncWorkId);
				return;
			}
			
			ScreenHelper.setTouchable(_activity, false);
			
			String asyncWorkIdForClose = storeAsyncWork();
			
			final InnerActivity dialog = innerDialogList.get(innerDialogList.size() - 1);
			dialog.onPause();
			
			ScreenHelper.startAnimation(_activity, dialog, leaveAnimId, new ScreenHelper() 
			{
				@Override
				public void onAnimationEnd(Animation animation) 
				{
					dialog.onDestroy();
			        
			        InnerActivityContainer.this.removeView(dialog);
			        
			        String classPath = dialog.getClass().getName();
			        
			        if (InnerActivityContainer.this._onInnerActivityContainerEvent != null)
						InnerActivityContainer.this._onInnerActivityContainerEvent.onActivityOrDialogClosed(classPath);
			        
			        InnerActivityContainer.this.releaseAsyncWork(asyncWorkIdForClose);
				}
			});
			
			innerDialogList.remove(innerDialogList.size() - 1);
			
			InnerDialog showDialog = null;
			
			if (innerDialogList.size() > 0)
			{
				showDialog = (InnerDialog)innerDialogList.get(innerDialogList.size() - 1);
				showDialog.onResume();
				showDialog.setupOrientation();
			}
			else if (_nowInnerActivity != null)
			{
				_nowInnerActivity.onResume();
				_nowInnerActivity.setupOrientation();
			}
			
			// Touch returns right away, before the leave animation ends; the back key is still
			// refused until then through isBusy.
			ScreenHelper.setTouchable(_activity, true);
			
			_backPressedDateTime = System.currentTimeMillis();
			
			releaseAsyncWork(asyncWorkId);
		}
	}
	
}
