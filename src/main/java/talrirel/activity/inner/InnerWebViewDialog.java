/*
 * Shows a web page inside an InnerDialog and connects it to the app. initWebView stores the
 * WebView and progress bar, builds the base address, applies settings and installs both clients.
 * loadWebHTMLData, called directly or after a short delay through loadWebViewDataOnThread, then
 * loads that address with a freshly generated query string. The WebViewClient sorts each followed
 * link with WebURLInfo, records the decision in a WebProcResult, and passes custom-scheme links to
 * overridable hook methods instead of loading them. Main-frame errors and page titles containing
 * "cannot" share one error flag, which onPageFinished turns into the success value for
 * onLoadHTMLDataStatus. JavaScript alerts, confirms and file pickers are routed to Android dialogs
 * and to the hosting BaseWebViewActivity.
 */
package talrirel.activity.inner;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import talrirel.activity.BaseAppInfo;
import talrirel.activity.BaseWebViewActivity;
import talrirel.activity.MsgHelper;
import talrirel.activity.ScreenHelper;

@SuppressLint("SetJavaScriptEnabled")
public class InnerWebViewDialog extends InnerDialog {

    /**
     * Request code sent with the refresh broadcast when a page follows a func-scheme link whose
     * authority is "refresh" or "onRefresh".
     */
    public static final int REQUEST_CODE_WEB_ACT_APP_FUNC_REFRESH = 13571;

    /**
     * Base address placed before "/" and the page name when initWebView runs with
     * isAPPServiceWebURL true. While it is still empty, the page "news.html" becomes "/news.html",
     * so a caller sets it before initWebView.
     */
    public String _APPSRVC_WEB_URL = "";

    /**
     * This and the next two scheme prefixes are passed to WebURLInfo.init for every routed link.
     * They can be changed at any time before a link is followed; an empty value makes WebURLInfo
     * use its own default.
     */
    public String _appWWWScheme = "appwww";

    public String _appFuncScheme = "appfunc";

    public String _appPicScheme = "apppic";

    /**
     * Address without a query string. loadWebHTMLData appends newly generated parameters to it on
     * each call, so the stored value never grows.
     */
    private String _URL = "";

    private String _webPage = "";

    /**
     * Caller-supplied query text placed after the generated d, v and t parameters. If it is still
     * empty when initWebView runs, it is filled from the intent extra "urlParams".
     */
    public String urlParams = "";

    /**
     * Set by loadWebHTMLData and cleared in onPageFinished. While it is true,
     * shouldOverrideUrlLoading lets any navigation load unchanged, so redirects of the requested
     * page skip the custom-scheme routing.
     */
    private boolean bNewLoadWebHTMLData = false;

    /**
     * Reset only by loadWebHTMLData and set by each failure handler. Because onPageFinished
     * reports its negation, every page that finishes before the next loadWebHTMLData, including
     * the empty page loaded after an error, is reported as failed.
     */
    private boolean bLoadWebHTMLDataError = false;

    /**
     * Both views stay null until initWebView; showProgressBar and callJavaScriptFunc check for
     * null before touching them.
     */
    private ProgressBar _progressBar = null;

    private WebView _webView = null;

    /**
     * Treats webPage as a page name under _APPSRVC_WEB_URL, so nothing is loaded until
     * loadWebHTMLData is called.
     */
    public void initWebView(WebView webView, ProgressBar progressBar, String webPage) {
        initWebView(webView, progressBar, webPage, true);
    }

    /**
     * Must run before loadWebHTMLData, because _webView is assigned here. A full URL
     * (isAPPServiceWebURL false) loads at the end of this method without generated parameters. A
     * service page waits for loadWebHTMLData so that it gets the query string.
     */
    public void initWebView(WebView webView, ProgressBar progressBar, String webPage, boolean isAPPServiceWebURL) {
        // 初始化URL參數
        this.initURLParams();
        // 初始化
        _webView = webView;
        _progressBar = progressBar;
        _webPage = webPage;
        // 如果webPage採完整URI
        if (isAPPServiceWebURL) {
            // For example, base B and page "list.html" give B + "/list.html".
            _URL = _APPSRVC_WEB_URL + "/" + _webPage;
        } else {
            _URL = webPage;
        }
        // 預設網頁載入進度不顯示
        this.showProgressBar(false);
        // The true argument also removes cached files on disk, so earlier responses are not shown
        // again.
        _webView.clearCache(true);
        WebSettings webSettings = _webView.getSettings();
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);//開啟使用file協定
        webSettings.setAllowContentAccess(true);//開啟使用ContentProvider
        // 是否可以縮放，預設true
        if (isAPPServiceWebURL) {
            // Both branches turn off caching. They differ only in zoom and viewport: service pages
            // cannot be zoomed, while full URLs get pinch zoom and are fitted to the screen width.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 是否可以縮放，預設true
            webSettings.setSupportZoom(false);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 是否可以縮放，預設true
            webSettings.setSupportZoom(true);
            // 是否顯示縮放按鈕，預設false
            webSettings.setBuiltInZoomControls(true);
            // 自適應螢幕
            webSettings.setLoadWithOverviewMode(true);
            // 設置可以支援縮放
            webSettings.setUseWideViewPort(true);
        }
        // 啟用JAVASCRIPT執行。參數為true／false
        webSettings.setJavaScriptEnabled(true);
        // 允許JAVASCRIPT開啟視窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 加入一個 WebViewClient 監控畫面的狀況
        _webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Every failure handler in this client runs the same steps: set the error flag,
                // replace the browser's error page with an empty document, show a short message,
                // and report false.
                bLoadWebHTMLDataError = true;
                view.loadData("", "", "");
                //
                MsgHelper.showMsg(getActivity(), "Data loading failed.");
                //
                if (BaseAppInfo.isDebug) {
                    System.out.println(getClass().getName() + "網頁資料載入失敗。(onReceivedError api23之前舊版)");
                }
                // 觸發方法
                onLoadHTMLDataStatus(false);
            }

            // Only main-frame errors count here. A failed image or script inside the page is
            // ignored, so the page can still finish as a success.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Not passed to super, which would hand the same main-frame error to the older
                // overload and report it twice.
                if (request.isForMainFrame()) {
                    bLoadWebHTMLDataError = true;
                    view.loadData("", "", "");
                    //
                    MsgHelper.showMsg(getActivity(), "Data loading failed.");
                    //
                    if (BaseAppInfo.isDebug) {
                        System.out.println(getClass().getName() + "網頁資料載入失敗。(onReceivedError api23)");
                    }
                    // 觸發方法
                    onLoadHTMLDataStatus(false);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing bNewLoadWebHTMLData here means links the user follows after this point
                // go through the custom-scheme routing again.
                showProgressBar(false);
                bNewLoadWebHTMLData = false;
                onLoadHTMLDataStatus(!bLoadWebHTMLDataError);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for every page start, including link navigations and the empty document
                // loaded after an error, so the bar shows each time.
                showProgressBar(true);
                super.onPageStarted(view, url, favicon);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Called for HTTP status codes of 400 and above. Like the other failure handlers,
                // it ignores sub-resources.
                super.onReceivedHttpError(view, request, errorResponse);
                // The page itself, loaded with its generated query string, not its sub-resources.
                if (request.isForMainFrame()) {
                    bLoadWebHTMLDataError = true;
                    view.loadData("", "", "");
                    //
                    MsgHelper.showMsg(getActivity(), "Data loading failed.");
                    //
                    if (BaseAppInfo.isDebug) {
                        System.out.println(getClass().getName() + "網頁資料載入失敗。(onReceivedHttpError)");
                    }
                    // 觸發方法
                    onLoadHTMLDataStatus(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // While a requested load is still running, every URL loads with no classification
                // and no hooks.
                if (bNewLoadWebHTMLData) {
                    return false;
                }
                WebURLInfo webURLInfo = WebURLInfo.init(url, _appWWWScheme, _appFuncScheme, _appPicScheme);
                //
                WebProcResult webProcResult = new WebProcResult();
                // For a standard link this is the unchanged address. For custom schemes it is the
                // address with the prefix removed.
                webProcResult.url = webURLInfo.getRealURL();
                //
                if (BaseAppInfo.isDebug) {
                    // Debug output only; it has no effect on routing.
                    System.out.println(getClass().getName() + " webURLInfo.getWebUrlKind ==> " + webURLInfo.getWebUrlKind());
                    System.out.println(getClass().getName() + "原始完整網址 ==> " + url);
                    System.out.println(getClass().getName() + "轉換後網址 ==> " + webURLInfo.getRealURL());
                    System.out.println(getClass().getName() + "---------------------------------------");
                }
                //
                if (webURLInfo.getWebUrlKind() == WebURLInfo.WEB_URL_STANDARD) {
                    //
                    webProcResult.result = WebProcResult.WEB_PROC_RESULT_ALLOW;
                    if (BaseAppInfo.isDebug) {
                        System.out.println(getClass().getName() + " WebProcResult.WEB_PROC_RESULT_ALLOW ");
                    }
                } else if (webURLInfo.getWebUrlKind() == WebURLInfo.WEB_URL_CUSTOM_WWW) {
                    //
                    webProcResult.result = WebProcResult.WEB_PROC_RESULT_BROWSER_VIEW;
                    if (BaseAppInfo.isDebug) {
                        System.out.println(getClass().getName() + " WebProcResult.WEB_PROC_RESULT_BROWSER_VIEW ");
                    }
                } else if (webURLInfo.getWebUrlKind() == WebURLInfo.WEB_URL_PIC) {
                    //
                    webProcResult.result = WebProcResult.WEB_PROC_RESULT_PIC_VIEW;
                    if (BaseAppInfo.isDebug) {
                        System.out.println(getClass().getName() + " WebProcResult.WEB_PROC_RESULT_PIC_VIEW ");
                    }
                } else {
                    // 自訂URLSCHEME類型，預設呼叫使用者自訂進行處理
                    webProcResult.result = WebProcResult.WEB_PROC_RESULT_CUSTOM;
                    if (BaseAppInfo.isDebug) {
                        System.out.println(getClass().getName() + " WebProcResult.WEB_PROC_RESULT_CUSTOM ");
                    }
                }
                // 自訂URLSCHEME，先進行在activity內部自行處理
                if (webProcResult.result == WebProcResult.WEB_PROC_RESULT_CUSTOM) {
                    //
                    Uri uri = webURLInfo.getUri();
                    //
                    String authority = uri.getAuthority();
                    //
                    if (authority == null) {
                        // An empty authority matches none of the built-in names and falls through
                        // to the CUSTOM result.
                        authority = "";
                    }
                    //
                    authority = authority.trim();
                    //
                    if (webURLInfo.getWebUrlKind() == WebURLInfo.WEB_URL_APP_FUNC_HTML) {
                        // 處理自訂WebFunc網頁呼叫App內部函式
                        if (onCustomWebFuncProc(webURLInfo, authority, uri)) {
                            //
                            webProcResult.result = WebProcResult.WEB_PROC_RESULT_APP_FUNC;
                        } else if (authority.equals("refresh") || authority.equals("onRefresh")) {
                            //
                            webProcResult.result = WebProcResult.WEB_PROC_RESULT_APP_FUNC;
                            //
                            Intent intent = new Intent();
                            //
                            getInnerActivityContainer().sendBroadcastOnRefresh(REQUEST_CODE_WEB_ACT_APP_FUNC_REFRESH, intent, uri);
                            //
                            return true;
                        } else if (authority.equals("onLoadDataError")) {
                            //
                            webProcResult.result = WebProcResult.WEB_PROC_RESULT_APP_FUNC;
                            //
                            onHTMLFuncLoadDataError(uri);
                            //
                            return true;
                        } else if (authority.equals("onDataProcessFinished")) {
                            //
                            webProcResult.result = WebProcResult.WEB_PROC_RESULT_APP_FUNC;
                            //
                            onHTMLFuncDataPrcoessFinished(uri);
                            //
                            return true;
                        }
                    }
                }
                //
                onCustomWebURLProc(webURLInfo, webProcResult);
                //
                if (webProcResult.result == WebProcResult.WEB_PROC_RESULT_BROWSER_VIEW) {
                    //
                    onShowWebPage(webProcResult.url);
                    //
                    return true;
                } else if (webProcResult.result == WebProcResult.WEB_PROC_RESULT_PIC_VIEW) {
                    //
                    onShowWebPic(webProcResult.url);
                    //
                    return true;
                } else if (webProcResult.result == WebProcResult.WEB_PROC_RESULT_APP_FUNC) {
                    // 處理自訂WebFunc網頁呼叫App內部函式，處理結束返回true
                    return true;
                } else if (webProcResult.result == WebProcResult.WEB_PROC_RESULT_CUSTOM) {
                    // 自訂URLSCHEME不交由WebView載入
                    return true;
                }
                //
                return false;
            }

        });
        // 需要顯示選檔案視窗
        _webView.setWebChromeClient(new WebChromeClient() {

            // The dialog cannot be dismissed by tapping outside it, so the page's alert() stays
            // blocked until OK calls confirm. Returning true tells the WebView that the app shows
            // the dialog itself.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(message)
                        .setTitle("Info")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .show();
                //
                return true;
            }

            // The subclass may change the title, message and button captions before the dialog is
            // built. confirm makes the page's confirm() return true and cancel makes it return
            // false, and neither dialog can be dismissed another way.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                //
                WebViewJSConfirmData webViewJSConfirmData = new WebViewJSConfirmData();
                webViewJSConfirmData.msg = message;
                //
                onCustomJSConfirmData(webViewJSConfirmData);
                //
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(webViewJSConfirmData.msg)
                        .setTitle(webViewJSConfirmData.title)
                        .setPositiveButton(webViewJSConfirmData.btnOKCaption,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(webViewJSConfirmData.btnCancelCaption,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.cancel();
                                    }
                                })
                        .setCancelable(false)
                        .show();
                //
                return true;
            }

            // The "cannot" check runs on every title the page reports, including titles received
            // after a successful load.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Case-sensitive substring check of the page title, used as a failure signal
                // alongside the error callbacks; like them it sets bLoadWebHTMLDataError.
                if (title.indexOf("cannot") >= 0) {
                    bLoadWebHTMLDataError = true;
                    view.loadData("", "", "");
                    //
                    MsgHelper.showMsg(getActivity(), "Data loading failed.");
                    //
                    if (BaseAppInfo.isDebug) {
                        System.out.println(getClass().getName() + "網頁資料載入失敗。(關鍵字：cannot)");
                    }
                    // 觸發方法
                    onLoadHTMLDataStatus(false);
                } else {
                    // Trimmed and made final so the inner Runnable can capture it.
                    final String webTitle = title.trim();
                    //
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 觸發方法
                                        onGetHTMLTitle(webTitle);
                                    }
                                });
                            } catch (Exception ex) {
                            }
                        }
                    };
                    thread.start();
                }
            }

            // -- 選擇檔案方法
            //
            // For Android 3.0+
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                ((BaseWebViewActivity) getActivity()).webFileUploadMessage = uploadMsg;
                ((BaseWebViewActivity) getActivity()).webHTMLOpenImageChooserActivity();
                //
                if (BaseAppInfo.isDebug) {
                    System.out.println(getActivity().getClass().getName() + "觸發openFileChooser (Android 3.0+) (InnerWebViewDialog)");
                }
            }

            // For Android 4.1+
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                ((BaseWebViewActivity) getActivity()).webFileUploadMessage = uploadMsg;
                ((BaseWebViewActivity) getActivity()).webHTMLOpenImageChooserActivity();
                //
                if (BaseAppInfo.isDebug) {
                    System.out.println(getActivity().getClass().getName() + "openFileChooser (Android 4.1+) (InnerWebViewDialog)");
                }
            }

            // For Android 5.0+
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                ((BaseWebViewActivity) getActivity()).webFileUploadMessageAboveL = filePathCallback;
                ((BaseWebViewActivity) getActivity()).webHTMLOpenImageChooserActivity();
                //
                if (BaseAppInfo.isDebug) {
                    System.out.println(getActivity().getClass().getName() + "onShowFileChooser (Android 5.0+) (InnerWebViewDialog)");
                }
                return true;
            }

        });
        // 一般網頁，直接載入
        if (!isAPPServiceWebURL) {
            // Full URLs load here once. Service pages are loaded later by loadWebHTMLData.
            _webView.loadUrl(_URL);
        }
    }

    /**
     * 建構子
     */
    public InnerWebViewDialog(Context context) {
        // Only passes the context on. initWebView must still be called before any page can load.
        super(context);
    }

    // *************************************************************************
    // 主要自訂方法
    // *************************************************************************

    private String _doGenerateURLParams(String userUrlParams) {
        //
        String customURLParams = "";
        //
        HashMap<String, String> hashMap = onCustomURLParams();
        //
        if (hashMap != null) {
            // 取得Key(名稱)與Value(值)值的配對
            Iterator iter = hashMap.entrySet().iterator();
            //
            while (iter.hasNext()) {
                // Each entry whose trimmed key and value are both non-empty becomes "&key=value".
                // The value is URL-encoded as UTF-8, with "+" written as "%20". If encoding
                // throws, the trimmed raw value is appended. HashMap gives no fixed iteration
                // order, so the order of these pairs can change between calls.
                Map.Entry entry = (Map.Entry) iter.next();
                String key = entry.getKey().toString().trim();
                //
                if (key.equals("")) {
                    continue;
                }
                //
                String value = entry.getValue().toString().trim();
                //
                if (value.equals("")) {
                    continue;
                }
                //
                customURLParams += "&" + key + "=";
                //
                try {
                    //
                    value = URLEncoder.encode(value, "UTF-8").replace("+", "%20");
                } catch (Exception ex) {
                }
                //
                customURLParams += value.replace("+", "%20");
            }
        }
        //
        String sdkParam = "&v=" + String.valueOf(Build.VERSION.SDK_INT);
        //
        if (userUrlParams == null) {
            userUrlParams = "";
        }
        //
        userUrlParams = userUrlParams.trim();
        //
        if (!userUrlParams.equals("")) {
            // Example: SDK 30, time T, urlParams "id=7" and a hook map {q: "a b"} give
            // "?d=a&v=30&t=T&id=7&q=a%20b". A null or blank urlParams adds nothing. Because t is
            // taken from the clock, each call produces a different address.
            userUrlParams = "&" + userUrlParams;
        }
        // 時間戳參數
        String dateMsParam = "&t=" + String.valueOf(System.currentTimeMillis());
        // 連結執行的kind(目的)為app
        return "?d=a" + sdkParam + dateMsParam + userUrlParams + customURLParams;
    }

    // 初始化網址參數
    private void initURLParams() {
        // Only fills urlParams while it is still empty, so a value set before initWebView wins
        // over the intent extra. A missing extra, or any exception while reading it, leaves
        // urlParams unchanged.
        String urlPrmsStr = "";
        try {
            //
            if (urlParams.equals("")) {
                //
                urlPrmsStr = getIntent().getStringExtra("urlParams");
                //
                if (urlPrmsStr == null) {
                    urlPrmsStr = "";
                }
                //
                urlPrmsStr = urlPrmsStr.trim();
                //
                urlParams = urlPrmsStr;
            }
        } catch (Exception ex) {
        }
        //
        if (BaseAppInfo.isDebug) {
            System.out.println(getClass().getName() + " initURLParams => " + urlParams);
        }
    }

    /**
     * Requires initWebView first. The flags are set before loadUrl: the error flag is reset so a
     * new attempt can succeed, and bNewLoadWebHTMLData is set so redirects during this load are
     * not routed as links. The keyboard is hidden and the bar shown first.
     */
    public void loadWebHTMLData() {
        // 設定預設無錯誤
        bLoadWebHTMLDataError = false;
        //
        String fullURL = _URL + _doGenerateURLParams(urlParams);
        //
        ScreenHelper.hideSoftInput(getActivity());
        //
        bNewLoadWebHTMLData = true;
        //
        showProgressBar(true);
        //
        if (BaseAppInfo.isDebug) {
            System.out.println(getClass().getName() + "最終載入網址：" + fullURL);
        }
        //
        _webView.loadUrl(fullURL);
    }

    /**
     * 延遲250毫秒後，於UI執行緒載入網頁資料。
     */
    public void loadWebViewDataOnThread() {
        // The background thread only waits and then posts the load to the UI thread, because
        // WebView calls must run there. An interruption or any failure while posting means the
        // load does not happen.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                //
                try {
                    // 等待250毫秒
                    Thread.sleep(250);
                    //
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadWebHTMLData();
                        }
                    });
                } catch (Exception ex) {
                }
            }
        };
        thread.start();
    }

    // *************************************************************************
    // 事件
    // *************************************************************************

    // 自訂完整url參數方法
    public HashMap<String, String> onCustomURLParams() {
        //
        if (BaseAppInfo.isDebug) {
            // By default no extra parameters are added. A subclass returns a map, and
            // _doGenerateURLParams appends its non-blank pairs after urlParams.
            System.out.println(getClass().getName() + "觸發onCustomURLParams");
        }
        //
        return null;
    }

    /**
     * Edit the given object in place. Its defaults are title "Confirm", buttons "OK" and "Cancel",
     * and the page's own message.
     */
    public void onCustomJSConfirmData(WebViewJSConfirmData webViewJSConfirmData) {
    }

    // 自訂WebFunc網頁呼叫App內部函式
    public boolean onCustomWebFuncProc(WebURLInfo webURLInfo, String authority, Uri uri) {
        //
        if (BaseAppInfo.isDebug) {
            // The default returns false, so the built-in func names are handled. Returning true
            // claims the link, which is then not loaded.
            System.out.println(getClass().getName() + "觸發(1)onCustomWebFuncProc：authority=" + authority);
        }
        //
        return false;
    }

    // 自訂WebURL網頁呼叫App內部函式
    public void onCustomWebURLProc(WebURLInfo webURLInfo, WebProcResult webProcResult) {
        //
        if (BaseAppInfo.isDebug) {
            // The default leaves the result and url unchanged, so the kind-based decision stands.
            System.out.println(getClass().getName() + "觸發(2)onCustomWebURLProc");
        }
    }

    /**
     * Runs on the UI thread with the trimmed title, only for titles that do not contain "cannot".
     */
    public void onGetHTMLTitle(String webTitle) {
    }

    /**
     * Called when the page follows a func-scheme link whose authority is "onDataProcessFinished".
     * Its query parameters can be read from the full uri.
     */
    public void onHTMLFuncDataPrcoessFinished(Uri uri) {
        //
        if (BaseAppInfo.isDebug) {
            System.out.println(getClass().getName() + "觸發onHTMLFuncDataPrcoessFinished");
        }
    }

    /**
     * Triggered by the page through the "onLoadDataError" func authority. It is separate from the
     * load failures reported through onLoadHTMLDataStatus.
     */
    public void onHTMLFuncLoadDataError(Uri uri) {
        //
        if (BaseAppInfo.isDebug) {
            System.out.println(getClass().getName() + "觸發onHTMLFuncLoadDataError");
        }
    }

    /**
     * 執行網頁HTML資料載入狀態回呼方法
     *
     * @param success 是否成功資料載入網頁
     */
    public void onLoadHTMLDataStatus(boolean success) {
        // Receives false from each failure handler, and the negated error flag from every
        // onPageFinished. A single load can therefore report more than once.
        if (BaseAppInfo.isDebug) {
            System.out.println(getClass().getName() + "觸發onLoadHTMLDataStatus：success=" + success);
        }
    }

    // App顯示網頁
    public void onShowWebPage(String webURL) {
        //
        if (BaseAppInfo.isDebug) {
            // Receives the address after the "appwww" prefix, or whatever url onCustomWebURLProc
            // set. The default only logs, so the link goes nowhere.
            System.out.println(getClass().getName() + "觸發(3)onShowWebPage");
        }
    }

    // App顯示網頁圖片
    public void onShowWebPic(String webURL) {
        //
        if (BaseAppInfo.isDebug) {
            System.out.println(getClass().getName() + "觸發(4)onShowWebPic");
        }
    }

    // *************************************************************************
    // 一般方法
    // *************************************************************************

    public final void callJavaScriptFunc(String jsScript) {
        // 4.4或是更高才有
        if (_webView != null) {
            // evaluateJavascript needs API 19 and the UI thread. The result is discarded, and the
            // call is skipped silently before initWebView.
            _webView.evaluateJavascript(jsScript, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        }
    }

    /**
     * The callback receives the script's result as a JSON-encoded string. Without a WebView it
     * receives null at once, so callers always get a reply.
     */
    public final void callJavaScriptFunc(String jsScript, final OnWebViewJSFuncReturn onWebViewJSFuncReturn) {
        // 4.4或是更高才有
        if (_webView != null) {
            _webView.evaluateJavascript(jsScript, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    if (onWebViewJSFuncReturn != null) {
                        onWebViewJSFuncReturn.onReceiveValue(s);
                    }
                }
            });
        } else if (onWebViewJSFuncReturn != null) {
            onWebViewJSFuncReturn.onReceiveValue(null);
        }
    }

    /**
     * 顯示進度條
     *
     * @param show 布林值(true:顯示)(false:隱藏)
     */
    public void showProgressBar(boolean show) {
        //
        if (_progressBar == null) {
            // Does nothing before initWebView or when no bar was passed in.
            return;
        }
        //
        if (show) {
            _progressBar.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the bar's layout space, unlike INVISIBLE.
            _progressBar.setVisibility(View.GONE);
        }
    }

}
