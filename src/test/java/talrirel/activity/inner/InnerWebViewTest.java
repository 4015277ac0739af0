/*
 * Tests web inner screens and dialogs hosted in a BaseWebViewActivity: how page URLs are built,
 * how links are routed by their scheme, how load errors, HTTP errors and titles become a load
 * status, and how script dialogs, file choosing and JavaScript calls are handled. Each test builds
 * a fresh host whose container holds ProbeA at the bottom, so refresh broadcasts from a web screen
 * can be seen reaching the screen below. WebScreen and WebDialog log their callbacks to LOG. The
 * tests take the WebViewClient and WebChromeClient the library installed from Robolectric's
 * WebView shadow and call them directly, the way the web view would.
 */
package talrirel.activity.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talrirel.activity.inner.InnerScreens.LOG;
import static talrirel.activity.inner.InnerScreens.log;
import static talrirel.activity.inner.InnerScreens.waitFor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowJsResult;

import talrirel.activity.BaseWebViewActivity;
import talrirel.activity.inner.InnerScreens.ProbeA;

@RunWith(RobolectricTestRunner.class)
public class InnerWebViewTest {

    /**
     * An app page screen: its web view shows page.html of the app's web service.
     */
    public static class WebScreen extends InnerWebViewActivity {
        /**
         * Kept so the tests can inspect the view and the bar through their shadows.
         */
        WebView webView;
        ProgressBar progressBar;

        public WebScreen(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Context obj) {
            super.onCreate(obj);
            webView = new WebView(obj);
            progressBar = new ProgressBar(obj);
            addView(webView);
            // Set before initWebView; the load test expects the page URL to begin with this base
            // followed by "/page.html".
            _APPSRVC_WEB_URL = "http://localhost/app";
            // This sets up the clients the tests read back, but no URL is loaded yet; loading
            // waits for an explicit load call.
            initWebView(webView, progressBar, "page.html");
        }

        @Override
        public HashMap<String, String> onCustomURLParams() {
            HashMap<String, String> params = new HashMap<>();
            params.put("k", "a b");
            // The expected URL has k=a%20b but nothing for the blank key, so blank keys are
            // dropped and values are percent-encoded.
            params.put(" ", "skipped");
            return params;
        }

        @Override
        public void onShowWebPage(String url) {
            log(this, "page " + url);
        }

        @Override
        public void onShowWebPic(String url) {
            log(this, "pic " + url);
        }

        @Override
        public void onHTMLFuncLoadDataError(Uri u) {
            log(this, "loadDataError " + u);
        }

        @Override
        public void onHTMLFuncDataPrcoessFinished(Uri u) {
            log(this, "processFinished " + u);
        }

        @Override
        public boolean onCustomWebFuncProc(WebURLInfo wui, String funcName, Uri u) {
            log(this, "func " + funcName);
            // Only "custom" returns true; the test's "unknown" link is still reported as handled.
            return funcName.equals("custom");
        }

        @Override
        public void onLoadHTMLDataStatus(boolean success) {
            log(this, "status " + success);
        }

        @Override
        public void onGetHTMLTitle(String webTitle) {
            log(this, "title " + webTitle);
        }

        @Override
        public void onRefresh(int cmdType, Intent intent, Uri data) {
            log(this, "refresh " + cmdType);
        }

        @Override
        public void onCustomJSConfirmData(WebViewJSConfirmData jsConfirmData) {
            // The confirm dialog's title comes from here; the script test reads "Sure?" back.
            jsConfirmData.title = "Sure?";
        }
    }

    /**
     * A dialog showing an outside page.
     */
    public static class WebDialog extends InnerWebViewDialog {
        WebView webView;

        public WebDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Context obj) {
            super.onCreate(obj);
            webView = new WebView(obj);
            // With false and a full URL, the dialog test expects this URL to be loaded at once,
            // unchanged and without generated parameters.
            initWebView(webView, null, "https://example.test/terms", false);
        }

        @Override
        public boolean onCustomWebFuncProc(WebURLInfo webURLInfo, String authority, Uri uri) {
            log(this, "func " + authority);
            // Returning true for "refresh" stops the built-in refresh handling, while "onRefresh"
            // returns false and is broadcast.
            return authority.equals("refresh");
        }

        @Override
        public void onShowWebPic(String webURL) {
            log(this, "pic " + webURL);
        }

        @Override
        public void onLoadHTMLDataStatus(boolean success) {
            log(this, "status " + success);
        }

        @Override
        public void onRefresh(int cmdType, Intent intent, Uri data) {
            log(this, "refresh " + cmdType);
        }
    }

    private BaseWebViewActivity host;
    private InnerActivityContainer container;

    @Before
    public void setUp() {
        LOG.clear();
        host = Robolectric.buildActivity(BaseWebViewActivity.class).setup().get();
        // The container is built by hand, set as the host's content and tied to the host, and
        // ProbeA becomes the bottom screen.
        container = new InnerActivityContainer(host);
        host.setContentView(container);
        container.setActivity(host);
        container.showInnerActivity(ProbeA.class, null, false);
    }

    private WebScreen showWebScreen() {
        // The urlParams extra is trimmed and appended as id=5 to the generated page URL.
        container.showInnerActivity(WebScreen.class, 0, new Intent().putExtra("urlParams", " id=5 "), false);
        LOG.clear();
        return (WebScreen) container.getNowInnerActivity();
    }

    /**
     * The page's own request (not a sub-resource) for url.
     */
    private static WebResourceRequest pageRequest(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * A 404 response with no headers and no body, used as an HTTP error for the page request.
     */
    private static final WebResourceResponse NOT_FOUND = new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null);

    private static void click(int button) {
        // Clicks a button on the newest alert dialog, then runs the main looper so its handlers
        // finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appPagesLoadWithTheGeneratedParameters() {
        WebScreen screen = showWebScreen();
        assertNull(shadowOf(screen.webView).getLastLoadedUrl());
        // The URL appears only after waitFor has run the looper, so this load completes
        // asynchronously.
        screen.loadWebViewDataOnThread();
        waitFor(() -> shadowOf(screen.webView).getLastLoadedUrl() != null);
        String url = shadowOf(screen.webView).getLastLoadedUrl();
        // The expected order is the base URL and page, then the generated d, v and t parameters
        // with t as any digits, then id=5 from the intent, then k from onCustomURLParams.
        assertTrue(url, url.matches("http://localhost/app/page\\.html\\?d=a&v=35&t=\\d+&id=5&k=a%20b"));
        // The bar shows while loading, and finishing the page hides it and reports status true.
        assertEquals(View.VISIBLE, screen.progressBar.getVisibility());

        // Until the page finishes, links load without routing.
        WebViewClient client = shadowOf(screen.webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(screen.webView, "appfunc://custom"));
        client.onPageFinished(screen.webView, url);
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        assertEquals(List.of("WebScreen status true"), LOG);
    }

    @Test
    public void linksAreRoutedByTheirScheme() {
        WebScreen screen = showWebScreen();
        WebViewClient client = shadowOf(screen.webView).getWebViewClient();
        // Plain web links return false and load in the view; other links are consumed: appwww
        // passes the rest of the link to onShowWebPage, apppic passes the part after its prefix to
        // onShowWebPic, and appfunc first offers its authority to onCustomWebFuncProc.
        assertFalse(client.shouldOverrideUrlLoading(screen.webView, "https://example.test/a"));
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, "appwwwhttps://example.test/b"));
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, "apppic://img/p.png"));
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, "appfunc://refresh"));
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, "appfunc://onLoadDataError?c=1"));
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, "appfunc://onDataProcessFinished"));
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, "appfunc://custom"));
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, "appfunc://unknown"));
        // Since WebScreen returns false for refresh, the refresh reaches ProbeA and WebScreen
        // itself; onLoadDataError and onDataProcessFinished call their hooks with the full Uri,
        // while custom and unknown add nothing after the func entry.
        assertEquals(List.of("WebScreen page https://example.test/b", "WebScreen pic img/p.png",
                "WebScreen func refresh", "ProbeA refresh 13571", "WebScreen refresh 13571",
                "WebScreen func onLoadDataError", "WebScreen loadDataError appfunc://onLoadDataError?c=1",
                "WebScreen func onDataProcessFinished", "WebScreen processFinished appfunc://onDataProcessFinished",
                "WebScreen func custom", "WebScreen func unknown"), LOG);
    }

    @Test
    public void loadErrorsAndTitlesAreReported() {
        WebScreen screen = showWebScreen();
        WebViewClient client = shadowOf(screen.webView).getWebViewClient();
        WebChromeClient chrome = shadowOf(screen.webView).getWebChromeClient();
        // An error for the page URL shows "Data loading failed." and reports status false, and the
        // later page finish reports false again instead of true.
        client.onReceivedError(screen.webView, WebViewClient.ERROR_HOST_LOOKUP, "down", "http://localhost/app/page.html");
        assertEquals("Data loading failed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        client.onPageFinished(screen.webView, "http://localhost/app/page.html");
        assertEquals(List.of("WebScreen status false", "WebScreen status false"), LOG);

        LOG.clear();
        // A fresh load; the title is trimmed and passed on after the looper runs.
        screen.loadWebHTMLData();
        chrome.onReceivedTitle(screen.webView, " Welcome ");
        waitFor(() -> LOG.contains("WebScreen title Welcome"));
        // This title counts as a failed page: no title entry is logged, and it and the page finish
        // each report status false.
        chrome.onReceivedTitle(screen.webView, "Page cannot be shown");
        client.onPageFinished(screen.webView, "");
        assertEquals(List.of("WebScreen title Welcome", "WebScreen status false", "WebScreen status false"), LOG);

        // An HTTP error on the page loaded with its generated parameters fails the load.
        LOG.clear();
        screen.loadWebHTMLData();
        String url = shadowOf(screen.webView).getLastLoadedUrl();
        client.onReceivedHttpError(screen.webView, pageRequest(url), NOT_FOUND);
        client.onPageFinished(screen.webView, url);
        // Two false entries, as with the connection error above.
        assertEquals(List.of("WebScreen status false", "WebScreen status false"), LOG);
    }

    @Test
    public void scriptDialogsFileChooserAndScriptCalls() {
        WebScreen screen = showWebScreen();
        WebChromeClient chrome = shadowOf(screen.webView).getWebChromeClient();
        List<Boolean> results = new ArrayList<>();
        // The JsResult receiver records true when a dialog confirms; a cancel adds nothing.
        JsResult alert = new JsResult(r -> results.add(r.getResult()));
        assertTrue(chrome.onJsAlert(screen.webView, "", "Hi", alert));
        click(DialogInterface.BUTTON_POSITIVE);
        JsResult confirm = new JsResult(r -> results.add(r.getResult()));
        assertTrue(chrome.onJsConfirm(screen.webView, "", "Delete?", confirm));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sure?", shadowOf(dialog).getTitle().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        // Only the alert's OK is recorded, and the confirm dialog's negative button cancels its
        // JsResult.
        assertEquals(List.of(true), results);
        assertTrue(((ShadowJsResult) Shadow.extract(confirm)).wasCancelled());

        ValueCallback<Uri[]> files = value -> { };
        // The callback is stored on the host, and a chooser activity is started with
        // WEB_FILE_CHOOSER_REQUEST_CODE.
        assertTrue(chrome.onShowFileChooser(screen.webView, files, null));
        assertSame(files, host.webFileUploadMessageAboveL);
        assertEquals(BaseWebViewActivity.WEB_FILE_CHOOSER_REQUEST_CODE, shadowOf(host).getNextStartedActivityForResult().requestCode);

        // The script text is evaluated on the screen's own web view.
        screen.callJavaScriptFunc("show('x')");
        assertEquals("show('x')", shadowOf(screen.webView).getLastEvaluatedJavascript());
        String[] noView = {"unset"};
        // This WebScreen was never created, so it has no web view, and the callback receives null
        // instead of being skipped.
        new WebScreen(host).callJavaScriptFunc("f()", new OnWebViewJSFuncReturn() {
            @Override
            public void onReceiveValue(String value) {
                noView[0] = value;
            }
        });
        assertNull(noView[0]);
    }

    @Test
    public void webDialogLoadsOutsidePagesAtOnceAndRoutesLinks() {
        container.showInnerDialog(WebDialog.class, 0, null);
        WebDialog dialog = (WebDialog) container.getNowInnerActivity();
        LOG.clear();
        // Unlike WebScreen, the dialog's page is loaded on creation, with no load call.
        assertEquals("https://example.test/terms", shadowOf(dialog.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(dialog.webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(dialog.webView, "https://example.test/a"));
        assertTrue(client.shouldOverrideUrlLoading(dialog.webView, "apppic://img/p.png"));
        // A link the dialog handles itself is not refreshed again.
        assertTrue(client.shouldOverrideUrlLoading(dialog.webView, "appfunc://refresh"));
        // onRefresh returns false from the dialog's hook, so the refresh reaches ProbeA and the
        // dialog.
        assertTrue(client.shouldOverrideUrlLoading(dialog.webView, "appfunc://onRefresh"));
        // A connection error on the dialog's page reports status false.
        client.onReceivedError(dialog.webView, WebViewClient.ERROR_CONNECT, "down", "https://example.test/terms");
        assertEquals(List.of("WebDialog pic img/p.png", "WebDialog func refresh", "WebDialog func onRefresh",
                "ProbeA refresh 13571", "WebDialog refresh 13571", "WebDialog status false"), LOG);
        dialog.loadWebHTMLData();
        String url = shadowOf(dialog.webView).getLastLoadedUrl();
        // An explicit reload adds the generated parameters even to this outside URL, starting with
        // "?" since the URL had none.
        assertTrue(url.startsWith("https://example.test/terms?d=a&v=35&t="));

        LOG.clear();
        // Both failure paths act as they do for WebScreen: an HTTP error followed by a finish
        // gives two false entries, and the page-cannot-be-shown title with a finish gives two
        // more.
        client.onReceivedHttpError(dialog.webView, pageRequest(url), NOT_FOUND);
        client.onPageFinished(dialog.webView, url);
        dialog.loadWebHTMLData();
        shadowOf(dialog.webView).getWebChromeClient().onReceivedTitle(dialog.webView, "Page cannot be shown");
        client.onPageFinished(dialog.webView, "");
        assertEquals(List.of("WebDialog status false", "WebDialog status false", "WebDialog status false",
                "WebDialog status false"), LOG);
    }
}
