/*
 * Checks that WebURLInfo.init classifies a URL by its scheme prefix and strips that prefix to give
 * the real URL, while getURL returns the input unchanged.
 */
package talrirel.activity.inner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebURLInfoTest {

    /**
     * schemes holds the three scheme arguments in the order init takes them; the URL doubles as
     * each assertion's message.
     */
    private static void assertInfo(String url, String[] schemes, int kind, String realURL) {
        WebURLInfo info = WebURLInfo.init(url, schemes[0], schemes[1], schemes[2]);
        assertEquals(url, kind, info.getWebUrlKind());
        assertEquals(url, realURL, info.getRealURL());
        assertEquals(url, info.getURL());
    }

    @Test
    public void initTellsTheKindAndRealUrl() {
        // With empty scheme arguments, init still recognises the app-prefixed schemes below.
        String[] defaults = {"", "", ""};
        assertInfo("https://a.test/x", defaults, WebURLInfo.WEB_URL_STANDARD, "https://a.test/x");
        assertInfo("appwwwhttps://a.test/x", defaults, WebURLInfo.WEB_URL_CUSTOM_WWW, "https://a.test/x");
        assertInfo("appfunc://refresh", defaults, WebURLInfo.WEB_URL_APP_FUNC_HTML, "refresh");
        assertInfo("apppic://img.png", defaults, WebURLInfo.WEB_URL_PIC, "img.png");

        String[] own = {"mywww", "myfunc", "mypic"};
        assertInfo("myfunc://go", own, WebURLInfo.WEB_URL_APP_FUNC_HTML, "go");
        // Once custom schemes are given, appfunc is no longer recognised, so the URL stays
        // standard and whole.
        assertInfo("appfunc://go", own, WebURLInfo.WEB_URL_STANDARD, "appfunc://go");
        // The query lies outside the authority, so getUri yields just "refresh".
        assertEquals("refresh", WebURLInfo.init("appfunc://refresh?x=1", "", "", "").getUri().getAuthority());
    }
}
