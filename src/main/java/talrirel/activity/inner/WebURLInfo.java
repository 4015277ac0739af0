/*
 * Sorts a link address by which of three custom scheme prefixes it starts with, and keeps both the
 * original address and the address with that prefix removed. Instances are made only through init,
 * because the constructor is private. InnerWebViewDialog reads the kind to choose a handling path
 * and reads the stripped address as the target.
 */
package talrirel.activity.inner;

import android.net.Uri;

/**
 * <pre>
 * WebURLInfo.
 * </pre>
 */
public final class WebURLInfo {

    public static final int WEB_URL_STANDARD = 0;

    public static final int WEB_URL_CUSTOM_WWW = 1;

    public static final int WEB_URL_APP_FUNC_HTML = 2;

    public static final int WEB_URL_PIC = 3;

    public int _webUrlKind = WEB_URL_STANDARD;

    // 完整URL
    public String _url = "";

    // RealURL
    public String _realURL = "";

    private WebURLInfo() {
        super();
    }

    public static WebURLInfo init(String fullURL, String appWWWScheme, String appFuncScheme, String appPicScheme) {
        //
        WebURLInfo webURLInfo = new WebURLInfo();
        //
        if (appWWWScheme.equals("")) {
            appWWWScheme = "appwww";
        }
        //
        if (appFuncScheme.equals("")) {
            appFuncScheme = "appfunc";
        }
        //
        if (appPicScheme.equals("")) {
            appPicScheme = "apppic";
        }
        //
        String realURL = "";
        //
        if (fullURL.indexOf(appWWWScheme) == 0) {
            //
            webURLInfo._webUrlKind = WEB_URL_CUSTOM_WWW;
            //
            realURL = fullURL.substring(appWWWScheme.length());
        } else if (fullURL.indexOf(appFuncScheme) == 0) {
            //
            webURLInfo._webUrlKind = WEB_URL_APP_FUNC_HTML;
            //
            realURL = fullURL.substring(appFuncScheme.concat("://").length());
        } else if (fullURL.indexOf(appPicScheme) == 0) {
            //
            webURLInfo._webUrlKind = WEB_URL_PIC;
            //
            realURL = fullURL.substring(appPicScheme.concat("://").length());
        } else {
            //
            webURLInfo._webUrlKind = WEB_URL_STANDARD;
            //
            realURL = fullURL;
        }
        //
        webURLInfo._url = fullURL;
        webURLInfo._realURL = realURL;
        //
        return webURLInfo;
    }

    public String getRealURL() {
        return _realURL;
    }

    public String getURL() {
        return _url;
    }

    /**
     * Parses the original address, not the stripped one, so the authority is the part right after
     * the custom scheme's "://".
     */
    public Uri getUri() {
        return Uri.parse(_url);
    }

    public int getWebUrlKind() {
        return _webUrlKind;
    }

}
