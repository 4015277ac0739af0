/*
 * Empty base callback; override onReceiveValue to receive a script's result string, or null.
 */
package talrirel.activity.inner;

public class OnWebViewJSFuncReturn {

    public void onReceiveValue(String value){

    }

}
