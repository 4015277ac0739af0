package talrirel.activity;

import android.content.Context;
import android.content.Intent;

/**
 * 發送廣播小幫手
 *
 */
public final class SendBroadcastHelper {
    /**
     * Only static members are used, so no instance is ever created.
     */
    private SendBroadcastHelper() {

    }

    /**
     * 發送廣播給所有 InnerActivity
     *
     * @param context     當做廣播的來源
     * @param innerParam  參數
     * @param requestCode 請求識別碼
     * @param resultCode  回傳值
     */
    public static void sendBroadcastToAllInnerActivity(Context context, int requestCode, int resultCode, Intent innerParam) {
        // A null context is ignored, with a message only in debug builds.
        if (context == null) {
            if (BaseAppInfo.isDebug) System.out.println("context為null，無法執行sendBroadcastToAllInnerActivity()。");

            return;
        }
        // The Intent itself is not sent. It is stored as the single shared parameter, and each new
        // one replaces the last, so receivers read it through the "single" id.
        if (innerParam != null) {
            ActivityParamsManager.getInstance().setSingleParamValue(innerParam);
        }
        Intent intent = new Intent();
        // Receivers match on this action string and on the extra keys below, so these must stay in
        // step.
        intent.setAction("talrirel.activity.inner.broadcast");
        //只提供上一次參數
        intent.putExtra("talrirel.activity.inner.param_id", "single");
        //設定 request code
        intent.putExtra("talrirel.activity.inner.requestCode", requestCode);
        //設定 result code
        intent.putExtra("talrirel.activity.inner.resultCode", resultCode);
        //發送廣播
        context.sendBroadcast(intent);
    }

    /**
     * 發送廣播給 Service
     *
     * @param context     當做廣播的來源
     * @param serviceName 服務名稱<br>
     *                    也用於 ActivityParamsManager.getServiceParamValue 的key名
     * @param innerParam  參數
     * @param requestCode 請求識別碼
     * @param resultCode  回傳值
     */
    public static void sendBroadcastToService(Context context, String serviceName, int requestCode, int resultCode, Intent innerParam) {
        // A null context is ignored, with a message only in debug builds.
        if (context == null) {
            if (BaseAppInfo.isDebug) System.out.println("context為null，無法執行sendBroadcastToService()。");

            return;
        }
        if (serviceName == null) {
            return;
        } else {
            // The trimmed name is both the storage key and the param_id, so " svc " and "svc"
            // refer to the same entry.
            serviceName = serviceName.trim();

            // A blank name sends nothing and stores nothing.
            if (serviceName.equals("")) {
                return;
            }
        }
        if (innerParam != null) {
            // Stored per service name, so a later send to the same service replaces the earlier
            // parameter.
            ActivityParamsManager.getInstance().setServiceParamValue(serviceName, innerParam);
        }
        Intent intent = new Intent();
        intent.setAction("talrirel.service.broadcast");
        //以服務名稱當參數識別碼
        intent.putExtra("talrirel.service.broadcast.param_id", serviceName);
        //設定 request code
        intent.putExtra("talrirel.service.broadcast.requestCode", requestCode);
        //設定 result code
        intent.putExtra("talrirel.service.broadcast.resultCode", resultCode);
        //發送廣播
        context.sendBroadcast(intent);
    }
}
