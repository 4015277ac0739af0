/*
 * Holds one app-wide settings object whose concrete subclass is chosen at init and then built,
 * initialized and loaded in that order. It also derives a per-domain device id: a raw device id is
 * found or created once, cached in ScreenHelper.deviceId and stored in shared preferences, then
 * hashed with udidDomainName.
 */
package talrirel.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.util.UUID;

public class BaseAppInfo {
	/*
	 *  per App instance。
	 */
	private static BaseAppInfo _appInfo = null;
	
	/*
	 * 是否debug mode。
	 */
	public static boolean isDebug = false;
	
	/*
	 * singleton pattern。
	 */
	public static final synchronized BaseAppInfo getInstance(){
		// Returns null until init has run.
		return _appInfo;
	}
	
	/*
	 * class initialize。
	 */
	public static final synchronized void init(Context cContext, Class classAppInfo) {
		try{
			// Needs a public no-arg constructor on the given class; if creating it fails, a plain
			// BaseAppInfo is used, so after init the instance is never null.
			_appInfo = (BaseAppInfo)classAppInfo.newInstance();
		}catch (Exception e) {
			_appInfo = new BaseAppInfo();
			
			if(BaseAppInfo.isDebug) System.out.println("AppInfo.init失敗。" + e);
		}
		
		if(_appInfo!=null){
			// onInitialize runs before loadData, so subclasses can set defaults that onLoadData
			// then overrides.
			_appInfo.onInitialize();
			
			_appInfo.loadData(cContext);
		}
	}
	
	/*
	 *  events。
	 */
	public void onInitialize(){
		
	}
	
	/*
	 *  UDID處理。
	 */
	public String _UDID = "";
	public final String getUDID(final Context context){
		
		// Computed once: after the first non-empty result, later calls return the cached value,
		// and a null context returns "".
		if(_UDID.equals("")==true&&context!=null){
    	
        if( ScreenHelper.deviceId == null)
        {
        	Context cuContext = context;
        	try {
                // Reads shared preferences from another installed package's context when it
                // exists, so apps that share it can see one stored id; otherwise the app's own
                // preferences are used.
                cuContext = context.createPackageContext("net.openudid.android", Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
            }
            
            final SharedPreferences preferences = cuContext.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
            ScreenHelper.deviceId = preferences.getString("openudid", null);
            // Fallback order: Wi-Fi MAC, then ANDROID_ID, then a hash of a random UUID. The result
            // is saved so later launches reuse it.
            if (ScreenHelper.deviceId == null) 
            {
        		try
        		{
    	    		WifiInfo wifiInfo = ((WifiManager)cuContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    	    		String mac = wifiInfo.getMacAddress();
    	    		if (mac != null) {
    	    			ScreenHelper.deviceId = "WIFIMAC:" + mac;
    		        }
        		}catch (Exception e) {

    			}
        		
                if (ScreenHelper.deviceId == null) 
                {
    	        	String android_id = Settings.Secure.getString(cuContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    	            if (android_id != null) {
    	                android_id = android_id.toLowerCase();
    	            }
    	            // 此值不可作為裝置識別碼。
    	            final String SERIAL_ANDROID_BUGGY = "9774d56d682e549c";
    	            // ANDROID_ID is accepted only if it is present, longer than 14 characters, and
    	            // not the rejected value.
    	            if (
    	                    (android_id == null) ||
    	                            (android_id.length() <= 14) ||
    	                            (android_id.equals(SERIAL_ANDROID_BUGGY))
    	                               )
    	            {
    	                ScreenHelper.deviceId = ScreenHelper.md5(UUID.randomUUID().toString());
    	            } else {
    	            	ScreenHelper.deviceId = "ANDROID:" + android_id;
    	            }
                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("openudid", ScreenHelper.deviceId);
                editor.commit();
            }
        }
        // Hashes "domain.deviceId", for example "app.ANDROID:<id>", and stores it on the singleton
        // instance.
        _appInfo._UDID = ScreenHelper.md5(String.format("%s.%s", _appInfo.udidDomainName, ScreenHelper.deviceId));
		}

		return _UDID;
	}
	
	// UDID domain分開用，有關係的app設定一樣的domain，就會得到同一個UDID。
	public String udidDomainName = "app";
	
	/*
	 * 存取data。
	 */
	public void onLoadData(Context cContext){
		
	}
	
	public void onSaveData(Context cContext){
		
	}
	
	public final synchronized void loadData(Context cContext) {
		onLoadData(cContext);
	}
	
	public final synchronized void saveData(Context cContext) {
		onSaveData(cContext);
	}
	
}
