/*
 * Hosts an InnerActivityContainer inside one Android activity and passes lifecycle, key and
 * activity-result events on to it. onCreate sets the MsgHelper dialog texts, binds the container
 * from the layout, and tries to read the system status bar resource by reflection. It then
 * attaches this activity as host and listener and shows InputAct as the first inner screen. The
 * container is lateinit, so every override that uses it depends on onCreate having assigned it
 * first.
 */
package com.eltalia.bpbodemo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.WindowManager
import talrirel.activity.BaseActivity
import talrirel.activity.MsgHelper
import talrirel.activity.inner.InnerActivityContainer
import talrirel.activity.inner.OnInnerActivityContainerEvent
import java.lang.reflect.Field

class MainActivity : BaseActivity(), OnInnerActivityContainerEvent {

    private lateinit var innerActivityContainer: InnerActivityContainer

    companion object {
        const val ZERO = 0
    }

    override fun onActivityOrDialogClosed(name: String) {

    }

    /**
     * Only request codes 1 and 2 are relayed, and only when the result is RESULT_OK with non-null
     * data; cancelled results and any other code are dropped here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intentResult: Intent?) {
        super.onActivityResult(requestCode, resultCode, intentResult)

        when (requestCode) {

            1 -> if (resultCode == Activity.RESULT_OK) {

                if (intentResult != null) {
                    innerActivityContainer.sendBroadcastResult(requestCode, resultCode, intentResult)
                }

            }

            2 -> if (resultCode == Activity.RESULT_OK) {
                if (intentResult != null) {
                    innerActivityContainer.sendBroadcastResult(requestCode, resultCode, intentResult)
                }
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        MsgHelper.DIALOG_APP_TITLE = getString(R.string.app_name)
        MsgHelper.DIALOG_APP_CLOSE_MSG = "Are you sure you want to quit " + getString(R.string.app_name) + " app ?"

        MsgHelper.DIALOG_NETWORK_ERROR_TITLE = "Network Exception"
        MsgHelper.DIALOG_NETWORK_ERROR_MSG = "Can't connect to network."
        MsgHelper.DIALOG_APPSRVCRPC_ERROR_TITLE = "Network Exception"

        innerActivityContainer = findViewById(R.id.innerActivityContainer)

        val wm: WindowManager  = getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val displaymetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(displaymetrics)

        // Stays 0 when the reflective lookup below throws.
        var statusBarHeightId: Int = 0

        // Looks up the system status bar height via the internal dimen resources
        try {
            // Reflection on the internal dimen class reads the integer resource id of
            // status_bar_height; any exception along the way is swallowed.
            val c: Class<*> = Class.forName("com.android.internal.R\$dimen")
            val obj: Any? = c.newInstance()
            val field: Field = c.getField("status_bar_height")

            statusBarHeightId = Integer.parseInt(field.get(obj).toString())

            this@MainActivity.resources.getDimensionPixelSize(statusBarHeightId)

        } catch ( _: Exception ) {
        }

        // Host and listener are attached before the first inner screen is shown.
        innerActivityContainer.setActivity(this)
        innerActivityContainer.setOnInnerActivityContainerEvent(this)

        innerActivityContainer.showInnerActivity(InputAct::class.java, null, true)

    }

    override fun onDestroy() {
        // The container is torn down before the base activity's own teardown.
        innerActivityContainer.onDestroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The container gets first claim on each key; true means it consumed the key, so base
        // handling is skipped.
        if (innerActivityContainer.onKeyDown(keyCode, event))
            return true

        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Forwarded after the base pause, and resume below likewise follows the base call.
        innerActivityContainer.onPause()
    }

    override fun onResume() {
        super.onResume()
        innerActivityContainer.onResume()
    }

}
