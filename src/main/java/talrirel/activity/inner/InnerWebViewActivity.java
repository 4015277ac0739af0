/*
 * Hosts a WebView for an inner screen: it builds the page address, configures the settings, and
 * routes JavaScript dialogs, file choosers, load errors and link clicks to overridable hook
 * methods. initWebView must run first. It stores the WebView and progress bar and sets _URL,
 * either under _APPSRVC_WEB_URL or as the given address. Only non-app pages load there; app pages
 * load later through loadWebHTMLData or loadWebViewDataOnThread, which append a generated query
 * string. The two load flags are shared between those load methods and the client callbacks, so
 * that onPageFinished can report success or failure through onLoadHTMLDataStatus.
 */
package talrirel.activity.inner;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import java.util.Map;

import talrirel.activity.BaseAppInfo;
import talrirel.activity.BaseWebViewActivity;
import talrirel.activity.MsgHelper;
import talrirel.activity.ScreenHelper;

/**
 * Silences the lint warning for the setJavaScriptEnabled(true) call in initWebView; subclasses
 * change behaviour by overriding the on... hooks, which by default only log or return neutral
 * values.
 */
@SuppressLint("SetJavaScriptEnabled")
public class InnerWebViewActivity extends InnerActivity {

    /**
     * Passed along with the tapped Uri when a page asks for a refresh through its function link,
     * so the container's receivers can tell this source apart.
     */
    public final static int REQUEST_CODE_WEB_ACT_APP_FUNC_REFRESH = 13571;

    /**
     * Base address for app pages, read only when initWebView builds _URL, so it must be set before
     * that call; left empty, a page becomes "/" plus the page name.
     */
    public String _APPSRVC_WEB_URL = "";

    /**
     * These three schemes go to WebURLInfo.init on every intercepted link; changing them after
     * initWebView still takes effect for later clicks.
     */
    public String _appWWWScheme = "appwww";		//Web網頁的URL Scheme
    public String _appFuncScheme = "appfunc";	//Web網頁功能的URL Scheme
    public String _appPicScheme = "apppic";		//Web網頁圖片的URL Scheme

    /**
     * Page address without a query string; loadWebHTMLData appends a fresh query on each load.
     */
    private String _URL = "";

    private String _webPage = "";		//網頁名稱(含副檔名HTML)

    /**
     * Raw extra query text, appended after "&" without any encoding, so callers must encode it
     * themselves.
     */
    public String urlParams = "";

    /**
     * True from loadWebHTMLData until onPageFinished; while set, link interception is bypassed so
     * redirects within that load proceed untouched.
     */
    private boolean bNewLoadWebHTMLData = false;
    /**
     * Cleared at the start of each loadWebHTMLData and set by any main-page error; onPageFinished
     * reports its negation.
     */
    private boolean bLoadWebHTMLDataError = false;

    private ProgressBar _progressBar = null;
    private WebView _webView = null;

    public InnerWebViewActivity(Context ctx) {
        super(ctx);
    }

    /**
     * WebView 初始化
     *
     * @param webView WebView
     * @param progressBar ProgressBar
     * @param webPage 網頁名稱(含副檔名)或完整網址
     * @param isAppPage 是否為 App 網頁
     */
    public void initWebView(WebView webView, ProgressBar progressBar, String webPage, boolean isAppPage) {

        // Fills urlParams from the intent here, ahead of any load, since loadWebHTMLData reads it.
        initURLParams();

        _webView = webView;
        _progressBar = progressBar;

        _webPage = webPage;

        // With page name "list.html", an app page becomes _APPSRVC_WEB_URL + "/list.html", while a
        // non-app page uses webPage as a complete address.
        if (isAppPage) {
            _URL = _APPSRVC_WEB_URL + "/" + _webPage;
        } else {
            _URL = webPage;
        }

        // Stays hidden until onPageStarted or loadWebHTMLData shows it.
        showProgressBar(false);

        // Clearing with true also drops disk files; together with LOAD_NO_CACHE and the timestamp
        // query, every load hits the network.
        _webView.clearCache(true);

        WebSettings settings = _webView.getSettings();
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);

        // App pages keep a fixed scale; external pages get pinch zoom and are fitted to the screen
        // width through the wide viewport and overview mode.
        if (isAppPage) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setSupportZoom(false);  //不要縮放
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
        }

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The file chooser callbacks cast getActivity() to BaseWebViewActivity, so the hosting
        // activity must be one. They store the callback in the field matching its type (single Uri
        // or Uri array) and open that activity's image chooser.
        _webView.setWebChromeClient(new WebChromeClient() {

            //Webkit Android 3.0
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                ((BaseWebViewActivity)getActivity()).webFileUploadMessage = uploadMsg;
                ((BaseWebViewActivity)getActivity()).webHTMLOpenImageChooserActivity();

                if (BaseAppInfo.isDebug) {
                    System.out.println(getActivity().getClass().getName() + "觸發openFileChooser (Android 3.0+) (InnerWebViewActivity)");
                }
            }

            //Webkit Android 4.1
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                ((BaseWebViewActivity)getActivity()).webFileUploadMessage = uploadMsg;
                ((BaseWebViewActivity)getActivity()).webHTMLOpenImageChooserActivity();

                if (BaseAppInfo.isDebug) {
                    System.out.println(getActivity().getClass().getName() + "openFileChooser (Android 4.1+) (InnerWebViewActivity)");
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog cannot be dismissed without OK, so result.confirm() is always reached
                // and the page's alert() call unblocks.
                new android.app.AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(message)
                        .setTitle("Info")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setCancelable(false).show();

                // Returning true tells the WebView the alert is handled here, so it shows no
                // dialog of its own and waits for result.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String msg, final JsResult result) {

                // onCustomJSConfirmData may rewrite msg, title and both button captions before the
                // dialog is built from them.
                WebViewJSConfirmData jsConfirmData = new WebViewJSConfirmData();
                jsConfirmData.msg = msg;

                onCustomJSConfirmData(jsConfirmData);

                // Non-cancelable, so exactly one of confirm() or cancel() settles the page's
                // confirm() call, making it return true or false.
                new android.app.AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(jsConfirmData.msg)
                        .setTitle(jsConfirmData.title)
                        .setPositiveButton(jsConfirmData.btnOKCaption, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(jsConfirmData.btnCancelCaption, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .show();

                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Any title containing "cannot", matched case-sensitively, is taken as an error
                // page.
                if (title.indexOf("cannot") >= 0) {

                    // Set like the error callbacks, so the blank page's onPageFinished reports
                    // failure too.
                    bLoadWebHTMLDataError = true;
                    view.loadData("", "", "");

                    // Here the listener gets false at once, and again from the blank page's
                    // onPageFinished, so a failed load can report false more than once.
                    MsgHelper.showMsg(getActivity(), "Data loading failed.");

                    if (BaseAppInfo.isDebug) {
                        System.out.println(getClass().getName() + "網頁資料載入失敗。(關鍵字：cannot)");
                    }

                    onLoadHTMLDataStatus(false);

                } else {

                    // The new thread only posts back to the UI thread, so onGetHTMLTitle runs
                    // after this callback returns; any exception there is swallowed.
                    final String webTitle = title.trim(); //網頁標題

                    //另起新執行緒執行
                    Thread _thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {

                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        onGetHTMLTitle(webTitle);
                                    }
                                });

                            } catch (Exception ex) {
                            }
                        }
                    };

                    _thread.start();

                }

            }

            //Webkit Android 5.0
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {

                ((BaseWebViewActivity)getActivity()).webFileUploadMessageAboveL = filePathCallback;
                ((BaseWebViewActivity)getActivity()).webHTMLOpenImageChooserActivity();

                if (BaseAppInfo.isDebug) {
                    System.out.println(getActivity().getClass().getName() + "onShowFileChooser (Android 5.0+) (InnerWebViewActivity)");
                }

                return true;
            }
        });

        _webView.setWebViewClient(new WebViewClient() {

            //Webkit Android 6.0 (api23)以前舊版
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // Older overload: the newer one below is overridden without calling super, so this
                // runs only where the platform still calls it directly.
                bLoadWebHTMLDataError = true;
                view.loadData("", "", "");

                MsgHelper.showMsg(getActivity(), "Data loading failed.");

                if (BaseAppInfo.isDebug) {
                    System.out.println(getClass().getName() + "網頁資料載入失敗。(onReceivedError api23之前舊版)");
                }

                onLoadHTMLDataStatus(false);
            }

            //Webkit Android 6.0 (api23)
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Not passed to super, which would hand the same main-frame error to the older
                // overload and report it twice.

                // Only a failure of the page itself (with its generated query string, if any)
                // counts as a load error. Failing sub-resources such as images or scripts are
                // ignored.
                if (!request.isForMainFrame()) {
                    return;
                }

                // Once the flag is set, the blank page loaded next makes onPageFinished report
                // false as well.
                bLoadWebHTMLDataError = true;
                view.loadData("", "", "");

                MsgHelper.showMsg(getActivity(), "Data loading failed.");

                if (BaseAppInfo.isDebug) {
                    System.out.println(getClass().getName() + "網頁資料載入失敗。(onReceivedError api23)");
                }

                onLoadHTMLDataStatus(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                showProgressBar(false);
                // Cleared so that later link clicks go through the routing in
                // shouldOverrideUrlLoading again.
                bNewLoadWebHTMLData = false;

                // Also fires for the blank page loaded after an error; since the flag is still
                // true then, it reports false.
                onLoadHTMLDataStatus(!bLoadWebHTMLDataError);

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Shown for every navigation, including links let through by
                // shouldOverrideUrlLoading.
                showProgressBar(true);

                super.onPageStarted(view, url, favicon);
            }


            //Webkit Android 6.0 (api23)
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                // Only an error status such as 404 or 500 on the page itself counts; failed
                // sub-resources are ignored, as in onReceivedError.
                if (!request.isForMainFrame()) {
                    return;
                }

                bLoadWebHTMLDataError = true;
                view.loadData("", "", "");

                MsgHelper.showMsg(getActivity(), "Data loading failed.");

                if (BaseAppInfo.isDebug) {
                    System.out.println(getClass().getName() + "網頁資料載入失敗。(onReceivedHttpError)");
                }

                onLoadHTMLDataStatus(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // During a load started by loadWebHTMLData, every address, such as a server
                // redirect, is loaded unchanged without routing.
                if (bNewLoadWebHTMLData) {
                    return false;
                }

                // Standard, appwww and apppic links map to ALLOW, BROWSER_VIEW and PIC_VIEW; any
                // other kind starts as CUSTOM.
                WebURLInfo webURLInfo = WebURLInfo.init(url, _appWWWScheme, _appFuncScheme, _appPicScheme);

                // The result starts with the converted address; the hooks below may replace either
                // field.
                WebProcResult webProcResult = new WebProcResult();
                webProcResult.url = webURLInfo.getRealURL();

                if (BaseAppInfo.isDebug) {
                    System.out.println(getClass().getName() + "原始完整網址 ==> " + url);
                    System.out.println(getClass().getName() + "轉換後網址 ==> " + webURLInfo.getRealURL());
                    System.out.println(getClass().getName() + "---------------------------------------");
                }

                //判斷網址處理方式
                if (webURLInfo.getWebUrlKind() == WebURLInfo.WEB_URL_STANDARD) {  //一般網址
                    webProcResult.result = WebProcResult.WEB_PROC_RESULT_ALLOW;
                } else if (webURLInfo.getWebUrlKind() == WebURLInfo.WEB_URL_CUSTOM_WWW) {  //HTML網頁
                    webProcResult.result = WebProcResult.WEB_PROC_RESULT_BROWSER_VIEW;
                } else if (webURLInfo.getWebUrlKind() == WebURLInfo.WEB_URL_PIC) { //Web網頁圖片 (大圖檢視)
                    webProcResult.result = WebProcResult.WEB_PROC_RESULT_PIC_VIEW;
                } else {
                    webProcResult.result = WebProcResult.WEB_PROC_RESULT_CUSTOM;
                }

                //其它網址 (含Web網頁功能)
                if (webProcResult.result == WebProcResult.WEB_PROC_RESULT_CUSTOM) {

                    Uri u = webURLInfo.getUri();

                    String authority = u.getAuthority();
                    if (authority == null) authority = "";
                    authority = authority.trim();

                    // onCustomWebFuncProc sees every function link first; returning true marks it
                    // APP_FUNC, yet the built-in names below still run their actions afterwards.
                    if (webURLInfo.getWebUrlKind() == WebURLInfo.WEB_URL_APP_FUNC_HTML) { //Web網頁功能
                        if (onCustomWebFuncProc(webURLInfo, authority, u)) webProcResult.result = WebProcResult.WEB_PROC_RESULT_APP_FUNC;

                        if (authority.equals("refresh") || authority.equals("onRefresh")) { //網頁功能：重新整理
                            webProcResult.result = WebProcResult.WEB_PROC_RESULT_APP_FUNC;
                            // The three built-in names return at once, so onCustomWebURLProc never
                            // sees them and the WebView does not navigate.
                            getInnerActivityContainer().sendBroadcastOnRefresh(REQUEST_CODE_WEB_ACT_APP_FUNC_REFRESH, new Intent(), u);
                            return true;

                        } else if (authority.equals("onLoadDataError")) { //網頁功能：網頁資料載入失敗
                            webProcResult.result = WebProcResult.WEB_PROC_RESULT_APP_FUNC;
                            onHTMLFuncLoadDataError(u);
                            return true;

                        } else if (authority.equals("onDataProcessFinished")) { //網頁功能：網頁資料處理完成
                            webProcResult.result = WebProcResult.WEB_PROC_RESULT_APP_FUNC;
                            onHTMLFuncDataPrcoessFinished(u);
                            return true;
                        }
                    }
                }

                // Reached by every other link. The hook may change the result or the URL, for
                // example turning CUSTOM into ALLOW or BROWSER_VIEW.
                onCustomWebURLProc(webURLInfo, webProcResult);

                //(2)顯示副程式網頁
                if (webProcResult.result == WebProcResult.WEB_PROC_RESULT_BROWSER_VIEW) {
                    // The possibly rewritten URL goes to the hook; the WebView itself stays on the
                    // current page.
                    onShowWebPage(webProcResult.url);
                    return true;
                }

                //(5)顯示網頁圖片
                if (webProcResult.result == WebProcResult.WEB_PROC_RESULT_PIC_VIEW) {
                    onShowWebPic(webProcResult.url);
                    return true;
                }

                //(3)經由 onCustomWebFuncProc(...) 處理完成不再後續處理
                if (webProcResult.result == WebProcResult.WEB_PROC_RESULT_APP_FUNC) {
                    // Covers function links claimed by onCustomWebFuncProc under names other than
                    // the built-ins.
                    return true;
                }

                //(4)不處理
                if (webProcResult.result == WebProcResult.WEB_PROC_RESULT_CUSTOM) {
                    // Unclaimed custom links are swallowed, so the WebView never tries to load an
                    // unknown scheme.
                    return true;
                }

                //(1)顯示一般網頁
                return false;
            }

        });

        // App pages wait for loadWebHTMLData so that the generated query is appended; other pages
        // load once here, exactly as given.
        if (!isAppPage) {
            _webView.loadUrl(_URL);
        }
    }

    /**
     * WebView 初始化
     */
    public void initWebView(WebView webView, ProgressBar progressBar, String webPage) {
        // Shorthand that treats webPage as an app page name placed under _APPSRVC_WEB_URL.
        initWebView(webView, progressBar, webPage, true);
    }


    /**
     * With SDK 30, webURLParams "id=5" and custom params {name: "a b"}, the result is
     * "?d=a&v=30&t=<millis>&id=5&name=a%20b"; custom params follow HashMap order, which is
     * unspecified.
     */
    private String _doGenerateURLParams(String webURLParams) {

        String _v = "&v=" + (Build.VERSION.SDK_INT); //android SDK版本
        String params = "";

        HashMap<String, String> customParams = onCustomURLParams();

        if (customParams != null) {
            String _pKey;
            String _pValue;

            for (Map.Entry<String, String> entry : customParams.entrySet()) {

                // Keys and values must be non-null because trim() is called on them; entries that
                // are blank after trimming are skipped. Keys are not encoded.
                _pKey = entry.getKey().trim();

                if (_pKey.equals("")) continue;

                _pValue = entry.getValue().trim();

                if (_pValue.equals("")) continue;

                try {
                    // URLEncoder does form encoding, where a space becomes "+"; swapping in %20
                    // gives URL-style spaces, and a literal "+" is already %2B, so it is
                    // unaffected.
                    _pValue = URLEncoder.encode(_pValue, "UTF-8").replace("+", "%20");
                } catch (Exception ex) {
                }

                // If encoding threw, the raw trimmed value would be used, with any "+" still
                // turned into %20 by this replace.
                params += "&" + _pKey + "=" + _pValue.replace("+", "%20");
            }
        }

        // Null or blank adds nothing; otherwise the text is joined with "&" exactly as given.
        if (webURLParams == null) webURLParams = "";
        webURLParams = webURLParams.trim();
        if (!webURLParams.equals("")) {
            webURLParams = "&" + webURLParams;
        }

        // The current milliseconds make each load's address unique, so no cached copy can answer
        // it.
        String _t = "&t=" + String.valueOf(System.currentTimeMillis());

        // This begins the query with "?", so _URL is expected to have no query of its own.
        String _d = "?d=a";

        return _d + _v + _t + webURLParams + params;
    }

    private void initURLParams() {

        try {
            // The intent is read only while urlParams is still empty, so a value set before
            // initWebView wins; an exception, such as from getIntent(), leaves it unchanged.
            if (urlParams.equals("")) {
                String _urlParams = getIntent().getStringExtra("urlParams");
                if (_urlParams == null) _urlParams = "";
                urlParams = _urlParams.trim();
            }
        } catch (Exception ex) {
        }

        if (BaseAppInfo.isDebug) {
            System.out.println(getClass().getName() + " initURLParams => " + urlParams);
        }

    }

    public void loadWebHTMLData() {

        bLoadWebHTMLDataError = false;

        // A new query, with a new timestamp, is built on every call.
        String U = _URL + _doGenerateURLParams(urlParams);

        ScreenHelper.hideSoftInput(getActivity());

        // Set before loadUrl so that redirects within this load bypass link routing.
        bNewLoadWebHTMLData = true;

        showProgressBar(true);

        if (BaseAppInfo.isDebug) {
            System.out.println(getClass().getName() + "最終載入網址：" + U);
        }

        // Requires initWebView to have stored _webView first.
        _webView.loadUrl(U);
    }

    /**
     * 執行緒載入WebView資料，延遲流暢度。
     */
    public void loadWebViewDataOnThread() {
        // Waits 250 ms on a background thread, then runs loadWebHTMLData on the UI thread, as
        // WebView calls require; any exception, such as an interrupt, cancels the load silently.
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();

                try {

                    Thread.sleep(250);

                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            loadWebHTMLData();
                        }
                    });

                } catch (Exception ex) {
                }
            }
        };

        t.start();

    }

    /**
     * 顯示 or 隱藏 ProgressBar
     *
     * @param visible 顯示 or 隱藏
     */
    public void showProgressBar(boolean visible) {

        // A null progress bar makes every show or hide a no-op.
        if (_progressBar == null) return;

        if (visible) {
            _progressBar.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the bar gives up its layout space while hidden.
            _progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 載入網頁結束後的標題
     */
    public void onGetHTMLTitle(String webTitle) {

    }

    /**
     * 網頁執行資料處理完成
     */
    public void onHTMLFuncDataPrcoessFinished(Uri u) {
        // Called when a page opens the onDataProcessFinished function link, with the full Uri, so
        // any query data can be read from it.
        if (BaseAppInfo.isDebug) {
            System.out.println(getClass().getName() + "觸發onHTMLFuncDataPrcoessFinished");
        }
    }

    /**
     * 網頁執行資料載入錯誤
     */
    public void onHTMLFuncLoadDataError(Uri u) {
        // Called for the onLoadDataError function link, which the page opens itself; this is
        // separate from the WebView error callbacks.
        if (BaseAppInfo.isDebug) {
            System.out.println(getClass().getName() + "觸發onHTMLFuncLoadDataError");
        }
    }

    /**
     * 載入App網頁資料成功或失敗
     *
     * @param success 成功 or 失敗
     */
    public void onLoadHTMLDataStatus(boolean success) {

        // Receives false from each main-page error callback and the negated error flag from
        // onPageFinished.
        if (BaseAppInfo.isDebug) {
            System.out.println(getClass().getName() + "觸發onLoadHTMLDataStatus：success=" + success);
        }
    }

    /**
     * 顯示副程式網頁
     */
    public void onShowWebPage(String url) {

        // Gets appwww links and any link onCustomWebURLProc marks BROWSER_VIEW; by default nothing
        // is shown, so such links do nothing unless this is overridden.
        if (BaseAppInfo.isDebug) {
            System.out.println(getClass().getName() + "觸發(3)onShowWebPage");
        }

    }

    /**
     * 顯示網頁圖片
     */
    public void onShowWebPic(String url) {

        // Gets apppic links and any link onCustomWebURLProc marks PIC_VIEW; by default nothing is
        // shown.
        if (BaseAppInfo.isDebug) {
            System.out.println(getClass().getName() + "觸發(4)onShowWebPic");
        }

    }

    /**
     * ------------------------
     * 自訂 JS Confirm 資訊
     * ------------------------
     */
    public void onCustomJSConfirmData(WebViewJSConfirmData jsConfirmData) {

    }

    /**
     * ------------------------
     * 自訂參數
     * onCustomURLParams()：自訂URL參數
     * ------------------------
     */
    public HashMap<String, String> onCustomURLParams() {

        if (BaseAppInfo.isDebug) {
            System.out.println(getClass().getName() + "觸發onCustomURLParams");
        }

        // Returning null adds no custom parameters to the query.
        return null;
    }

    /**
     * ------------------------
     * 自訂functionName執行函數
     * onCustomWebFuncProc(String functionName)
     * 處理完成 return TRUE，無需執行其它動作
     * ------------------------
     */
    public boolean onCustomWebFuncProc(WebURLInfo wui, String funcName, Uri u) {

        if (BaseAppInfo.isDebug) {
            System.out.println(getClass().getName() + "觸發(1)onCustomWebFuncProc：authority=" + funcName);
        }

        // Returning false leaves the link to the built-in names and then to onCustomWebURLProc.
        return false;
    }

    /**
     * ------------------------
     * 自訂網址執行函數
     * onCustomWebURLProc
     * ------------------------
     */
    public void onCustomWebURLProc(WebURLInfo wui, WebProcResult wpr) {

        // Default leaves webProcResult unchanged, so standard links still load and unclaimed
        // custom links are swallowed.
        if (BaseAppInfo.isDebug) {
            System.out.println(getClass().getName() + "觸發(2)onCustomWebURLProc");
        }

    }

    /**
     * 呼叫WebView執行JavaScript函數
     * 1.純 JS 函數
     * 2.傳入String類型資料
     *
     * @param callJsFuncName JS函數名稱
     */
    public final void callJavaScriptFunc(final String callJsFuncName) {
        // The string runs as script, such as "doThing('x')", and evaluateJavascript must be called
        // on the UI thread. Before initWebView the call is dropped.
        if (_webView != null) {

            _webView.evaluateJavascript(callJsFuncName, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }


    /**
     * 呼叫WebView執行JavaScript函數
     * 1.純 JS 函數
     * 2.傳入String類型資料 或 Object 類型資料
     *
     * @param callJsFuncName JS函數名稱
     */
    public final void callJavaScriptFunc(final String callJsFuncName, final OnWebViewJSFuncReturn callback) {
        if (_webView != null) {

            _webView.evaluateJavascript(callJsFuncName, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // The value is the script's result in JSON form, so a JS string arrives
                    // wrapped in quotes.
                    if (callback != null) {
                        callback.onReceiveValue(value);
                    }
                }
            });
        } else {
            // With no WebView yet, the callback still fires, with null, so callers must handle
            // null.
            if (callback != null) {
                callback.onReceiveValue(null);
            }
        }
    }

}
