/*
 * Dialog text that onCustomJSConfirmData may edit before the confirm dialog is built.
 */
package talrirel.activity.inner;

public final class WebViewJSConfirmData {

    public String title = "Confirm";

    public String msg = "";

    public String btnOKCaption = "OK";

    public String btnCancelCaption = "Cancel";


    public WebViewJSConfirmData() {
        super();
    }
}
