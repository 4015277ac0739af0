/*
 * Gives inner screens lenient JSON readers, a network check and a way to hand RPC outcomes from
 * any thread back to the thread that ran onCreate. notifyRPCResult packs an outcome into a list,
 * parks it in _rpcResultMap under a fresh key and sends only that key through _rpcHandler. The
 * handler takes the entry out by key, unpacks it and calls onRPCError or onRPCResult. _rpcHandler
 * is created in onCreate, so notifyRPCResult may only be called after onCreate has run.
 */
package talrirel.activity.inner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import talrirel.activity.MsgHelper;
import talrirel.activity.ScreenHelper;

/***
 *  
 *  InnerActivity繼承類,提供JSON取值、網路檢查與RPC結果回傳
 *	
 */
@SuppressLint("HandlerLeak")
public class BaseInnerActivity extends InnerActivity{
	
	/**
	 * Any failure, including a missing key or a value that JSONObject cannot read as a double,
	 * yields 0. Callers cannot tell a stored 0 from an absent key unless they use the overload
	 * with a default.
	 */
	public final double getJsonDoubleValue(JSONObject o , String key){
		try{    return o.getDouble(key);     }
		catch(Exception ex){    return 0;   }
	}
	
	public final double getJsonDoubleValue(JSONObject o , String key ,double defValue){
		try{    return o.getDouble(key);                    }
		catch(Exception ex){    return defValue;   }
	}
	
	public final int getJsonIntValue(JSONObject o , String key){
		try{    return o.getInt(key);                       }
		catch(Exception ex){    return 0;   }
	}
	
	public final int getJsonIntValue(JSONObject o , String key ,int defValue){
		try{    return o.getInt(key);                       }
		catch(Exception ex){    return defValue;            }
	}
	
	public final String getJsonStrValue(JSONObject o , String key){
		try{    return o.getString(key);                    }
		catch(Exception ex){    return "";                  }
	}
	
	/**
	 * A present but empty string is treated like a missing key. For example, {"n":""} with default
	 * "x" returns "x".
	 */
	public final String getJsonStrValue(JSONObject o , String key ,String defValue){
		try{	
			String s = o.getString(key);
			if(s.equals(""))    return defValue;
			return s;			         
		}
		catch(Exception ex){    return defValue;            }
	}	
	
	
	
	public BaseInnerActivity(Context context) {
		super(context);
		
	}
		
	

	/**
	 * Any exception counts as offline. This includes getActiveNetworkInfo returning null when no
	 * network is active, and getActivity returning null after the screen has been destroyed. The
	 * message is shown only when offline and bShowMsg is true.
	 */
	public final boolean checkNetworkOK(boolean bShowMsg){    //檢查網路狀態
		boolean s = true;
		try{    
			ConnectivityManager cs = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			s = cs.getActiveNetworkInfo().isConnected();
		}
		catch(Exception ex){  s = false;    }	
		if( !s && bShowMsg )    MsgHelper.showNetworkConnectionMsg( getActivity() );	  
		return s;
	}
	
	
	public void disableViews() {  }
	public void enableViews() {	 }
	
	
	final private static int HANDLER_RPC = -9677;
	private Handler _rpcHandler = null;
	/**
	 * Holds payloads between notifyRPCResult and the handler. It is concurrent because it is
	 * written from the caller's thread and read on the handler's thread.
	 */
	private Map<String , ArrayList<Object>> _rpcResultMap = new ConcurrentHashMap<String ,ArrayList<Object>>();	
	public void onRPCResult( int cmdType , Object data , Object returnObj , HashMap var ) {   }
	public void onRPCError(  int cmdType , Object data , HashMap var  ){ }
	/**
	 * The data argument is stored under "result" and arrives as the callbacks' data parameter.
	 * returnObj is stored under "data" and arrives as returnObj. For example, notify(5, false,
	 * "ok", obj, null) leads to onRPCResult(5, "ok", obj, null). Null arguments are not stored, so
	 * the callback receives null.
	 */
	public final void notifyRPCResult( int cmdType , boolean isError , Object data , Object returnObj , HashMap var ){
		ArrayList<Object> array = new ArrayList();
		array.add( cmdType );
		array.add( isError );
		HashMap m= new HashMap();		
		if(data!=null)  m.put( "result" , data );		
		if(returnObj!=null)  m.put( "data" , returnObj );	
		if(var!=null) m.put( "params" , var );	
		array.add( m );		
		String sKey = ScreenHelper.newKey();
		_rpcResultMap.put( sKey , array );
		Message msg = new Message();
		msg.what = HANDLER_RPC;
		Bundle b = new Bundle();
		b.putString( "_rpcResultID"   , sKey );
		msg.setData(b);
		_rpcHandler.sendMessage( msg );		
	}
	
	
	
	
	@Override
	public void onCreate(Context obj){
		super.onCreate(obj);
		// Handler() binds to the Looper of the thread running onCreate, so both callbacks run on
		// that thread.
		_rpcHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{ 
					if(msg.what == HANDLER_RPC ){	        	   
						String s = msg.getData().getString( "_rpcResultID"  );	    
						final Object ox = _rpcResultMap.get(s);
						// The entry is removed before dispatch, so a repeated message with the
						// same key finds nothing and is ignored. Any exception thrown by a
						// callback is swallowed.
						if( ox != null ){	    		 
							_rpcResultMap.remove(s);		    	
							ArrayList<Object> array = (ArrayList)ox;
							int cmdType             = 0;
							// These defaults apply if the list is short: an incomplete entry is
							// reported as an error with cmdType 0.
							boolean isError         = true;
							Object anObject         = null;
							Object data             = null;
							HashMap var             = null;
							for(int i=0;i<array.size();i++){	    			
								if(i==0)        cmdType	= (Integer)array.get(i) ;								
								else if(i==1)   isError	= (Boolean)array.get(i) ;								
								else if(i==2){	    				
									HashMap m= (HashMap)array.get(i) ;									
									anObject = m.get("result");								
									if(!isError)    data = m.get("data") ;	    
									Object obj = m.get("params");	    				
									if(obj!=null)   var = (HashMap)obj;
									{
										//make gc collect it
										m.clear();
									}
								}	    			
							}
							array.clear();
							if(isError)     onRPCError( cmdType , anObject , var  );
							else            onRPCResult(cmdType, anObject, data, var);
						} 
					}
				}catch(Exception ex){}
			}
		};
	}
	
	
	
	
	

}
