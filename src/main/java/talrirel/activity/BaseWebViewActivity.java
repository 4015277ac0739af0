/*
 * Adds web file-upload support on top of BaseActivity. It opens a system content chooser and hands
 * the chosen URIs back to whichever pending ValueCallback is set, with the Lollipop-style array
 * callback taking priority over the single-URI callback. Each callback is cleared after it
 * receives a value.
 */
package talrirel.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;

public class BaseWebViewActivity extends BaseActivity{
	
	/*
	 * html 呼叫開啟檔案選擇。
	 */
	public static final int WEB_FILE_CHOOSER_REQUEST_CODE = 79881;
	
	// Android 5.0 以下版本。
	public ValueCallback<Uri> webFileUploadMessage;
	
	// Android 5.0 以上版本。
	public ValueCallback<Uri[]> webFileUploadMessageAboveL;
	
	// Type。
	public String _openImageFileChooserType = "image/*";
	
	// Title。
	public String _openImageFileChooserTitle = "Select photo";
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // Running super first keeps child-callback handling working for other request codes.
	    super.onActivityResult(requestCode, resultCode, intent);
	    if(requestCode == WEB_FILE_CHOOSER_REQUEST_CODE){
	    	
	    	if(BaseAppInfo.isDebug) System.out.println(getClass().getName() + " (WEB_FILE_CHOOSER_REQUEST_CODE) onActivityResult：requestCode => " + requestCode + " , resultCode => " + resultCode);
	    	// Ignores the result when no callback is waiting.
	    	if(this.webFileUploadMessage==null&&this.webFileUploadMessageAboveL==null) return;
	    	
		    // A cancelled pick, or one with no intent, gives null.
		    Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
		    
		    // When both callbacks are set, only the array callback is answered.
		    if(this.webFileUploadMessageAboveL!=null){
		    	onActivityResultAboveL(requestCode, resultCode, intent);
		    }else{
		    	if(this.webFileUploadMessage!=null){
		    		this.webFileUploadMessage.onReceiveValue(result);
				    this.webFileUploadMessage = null;
		    	}
		    }
	    }
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
	    if(requestCode != WEB_FILE_CHOOSER_REQUEST_CODE || this.webFileUploadMessageAboveL == null) return;
	    
	    if(BaseAppInfo.isDebug) System.out.println(getClass().getName() + " (WEB_FILE_CHOOSER_REQUEST_CODE) onActivityResultAboveL：requestCode => " + requestCode + " , resultCode => " + resultCode);

	    Uri[] results = null;
	    if(resultCode == RESULT_OK) {
	        if(intent != null) {
	            String dataString = intent.getDataString();
	            ClipData clipData = intent.getClipData();
	            // A multi-selection arrives as ClipData and yields one URI per item.
	            if(clipData != null){
	                results = new Uri[clipData.getItemCount()];
	                for(int i = 0; i < clipData.getItemCount(); i++) {
	                    ClipData.Item item = clipData.getItemAt(i);
	                    results[i] = item.getUri();
	                }
	            }
	            // When a single data URI is also present, it replaces the ClipData list.
	            if(dataString != null){
	                results = new Uri[]{Uri.parse(dataString)};
	            }
	        }
	    }

	    // The callback is always answered, with null on cancel, and then cleared so the next
	    // chooser request can set a fresh one.
	    this.webFileUploadMessageAboveL.onReceiveValue(results);
	    this.webFileUploadMessageAboveL = null;
	}
	
	public void webHTMLOpenImageChooserActivity() {
	    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	    i.addCategory(Intent.CATEGORY_OPENABLE);
	    if(this._openImageFileChooserType.equals("")==true){
	    	this._openImageFileChooserType = "image/*";
	    }
	    i.setType(this._openImageFileChooserType);
	    
	    startActivityForResult( Intent.createChooser( i, this._openImageFileChooserTitle), WEB_FILE_CHOOSER_REQUEST_CODE );
	    
		if(BaseAppInfo.isDebug) System.out.println(getClass().getName() + " webHTMLOpenImageChooserActivity選擇照片。");
		
	}
}
