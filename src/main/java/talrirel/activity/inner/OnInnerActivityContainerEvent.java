/*
 * Listener given the page tag of an inner page once it is closed and released.
 */
package talrirel.activity.inner;

public interface OnInnerActivityContainerEvent {

    // 指定頁碼的Activity或Dialog離開事件觸發(關閉並釋放)
    void onActivityOrDialogClosed(String pageTag);

}
