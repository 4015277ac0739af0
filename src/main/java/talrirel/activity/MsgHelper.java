/*
 * Builds and immediately shows modal AlertDialogs for an Activity: plain messages with one OK
 * button, and confirmations with OK and Cancel buttons that pass clicks to caller listeners. Each
 * method creates a fresh AlertDialog.Builder, so the only state between calls is the public static
 * caption and text fields. These fields are read at call time, so reassigning one changes every
 * dialog built afterwards. Every dialog is made non-cancelable, so the back key and outside
 * touches do not close it and the user has to press a button.
 */
package talrirel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 訊息對話框小幫手
 *
 */
public class MsgHelper {
    /**
     * Private constructor, because the class only offers static methods and is never instantiated.
     */
    private MsgHelper() {
    }

    /**
     * 對話框標題：App
     */
    public static String DIALOG_APP_TITLE = "App";
    /**
     * 對話框按鈕標題：OK
     */
    public static String DIALOG_OK_CAPTION = "OK";
    /**
     * 確定對話框OK按鈕標題：OK
     */
    public static String DIALOG_CONFIRM_OK_CAPTION = "OK";
    /**
     * 確定對話框Cancel按鈕標題：Cancel
     */
    public static String DIALOG_CONFIRM_CANCEL_CAPTION = "Cancel";
    /**
     * 確定結束App對話框訊息：確定要結束？
     */
    public static String DIALOG_APP_CLOSE_MSG = "確定要結束？";
    /**
     * Network error title
     */
    public static String DIALOG_NETWORK_ERROR_TITLE = "網路異常";
    /**
     * Network error message
     */
    public static String DIALOG_NETWORK_ERROR_MSG = "很抱歉，目前無法連上網路。";
    /**
     * AppSrvcRPC error title
     */
    public static String DIALOG_APPSRVCRPC_ERROR_TITLE = "網路異常";
    /**
     * AppSrvcRPC error message
     */
    public static String DIALOG_APPSRVCRPC_ERROR_MSG = "很抱歉，目前網路異常，請您再試一次看看。";

    /**
     * 顯示對話框
     *
     * @param activity 要顯示對話框的頁面
     * @param title    標題
     * @param msg      訊息文字
     * @param okLsnr   點了OK以後要執行的接聽程式
     * @param noLsnr   點了取消以後要執行的接聽程式
     */
    public static void showConfirmMsg(Activity activity, String title, String msg, DialogInterface.OnClickListener okLsnr, DialogInterface.OnClickListener noLsnr) {
        // Titled confirmation with the help icon: okLsnr runs for the positive button and noLsnr
        // for the negative one. Because setCancelable(false) rules out back or outside dismissal,
        // the user closes it through one of these two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setIcon(android.R.drawable.ic_menu_help)
                .setPositiveButton(DIALOG_CONFIRM_OK_CAPTION, okLsnr)
                .setNegativeButton(DIALOG_CONFIRM_CANCEL_CAPTION, noLsnr)
                .setCancelable(false).show();
    }

    /**
     * 顯示對話框
     *
     * @param activity 要顯示對話框的頁面
     * @param title    標題
     * @param msg      訊息文字
     */
    public static void showMsg(Activity activity, String title, String msg) {
        // Shows a titled message whose only button does nothing beyond the dismissal AlertDialog
        // performs on a button click.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(DIALOG_OK_CAPTION, new DialogInterface.OnClickListener() {
                    // Empty listener: the dialog still closes when OK is pressed, but the caller
                    // is not told.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //do nothing
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * 顯示對話框
     *
     * @param activity 要顯示對話框的頁面
     * @param msg      訊息文字
     * @param okLsnr   點了OK以後要執行的接聽程式
     * @param noLsnr   點了取消以後要執行的接聽程式
     */
    public static void showConfirmMsg(Activity activity, String msg, DialogInterface.OnClickListener okLsnr, DialogInterface.OnClickListener noLsnr) {
        // Same as the titled confirmation except that setTitle is not called, so no title text is
        // set.
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setIcon(android.R.drawable.ic_menu_help)
                .setPositiveButton(DIALOG_CONFIRM_OK_CAPTION, okLsnr)
                .setNegativeButton(DIALOG_CONFIRM_CANCEL_CAPTION, noLsnr)
                .setCancelable(false).show();
    }

    /**
     * 顯示對話框
     *
     * @param activity 要顯示對話框的頁面
     * @param msg      訊息文字
     */
    public static void showMsg(Activity activity, String msg) {
        // Untitled variant of the single-OK message; the caption comes from DIALOG_OK_CAPTION as
        // read at this call.
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(DIALOG_OK_CAPTION, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //do nothing
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * 顯示訊息對話框
     *
     * @param activity 要顯示對話框的頁面
     * @param title    標題
     * @param msg      訊息文字
     * @param okLsnr   點了OK以後要執行的程式
     */
    public static void showMsg(Activity activity, String title, String msg, DialogInterface.OnClickListener okLsnr) {
        // Titled message whose OK button runs okLsnr, so the caller can continue its flow only
        // after the user acknowledges the message.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(DIALOG_OK_CAPTION, okLsnr)
                .setCancelable(false).show();

    }

    /**
     * 顯示訊息對話框
     *
     * @param activity 要顯示對話框的頁面
     * @param msg      訊息文字
     * @param okLsnr   點了OK以後要執行的程式
     */
    public static void showMsg(Activity activity, String msg, DialogInterface.OnClickListener okLsnr) {
        // Untitled form of the OK-with-listener message.
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(DIALOG_OK_CAPTION, okLsnr)
                .setCancelable(false).show();
    }

    /**
     * 顯示網路聯接有問題
     *
     * @param activity 欲顯示訊息的頁面
     */
    public static void showNetworkConnectionMsg(final Activity activity) {
        // Fixed network-failure notice built from DIALOG_NETWORK_ERROR_TITLE and
        // DIALOG_NETWORK_ERROR_MSG; the activity is used only as the dialog's context.
        new AlertDialog.Builder(activity)
                .setTitle(DIALOG_NETWORK_ERROR_TITLE)
                .setMessage(DIALOG_NETWORK_ERROR_MSG)
                .setPositiveButton(DIALOG_OK_CAPTION, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //do nothing
                    }
                }).setCancelable(false).show();
    }

    /**
     * 顯示AppSrvcRPC有異常狀況
     *
     * @param activity 欲顯示訊息的頁面
     */
    public static void showAppSrvcRPCErrorMsg(final Activity activity) {
        // Same pattern as the network notice, but it reads the AppSrvcRPC title and message
        // fields, which can be reassigned independently of the network ones.
        new AlertDialog.Builder(activity)
                .setTitle(DIALOG_APPSRVCRPC_ERROR_TITLE)
                .setMessage(DIALOG_APPSRVCRPC_ERROR_MSG)
                .setPositiveButton(DIALOG_OK_CAPTION, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //do nothing
                    }
                }).setCancelable(false).show();
    }
}
