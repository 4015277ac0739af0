/*
 * An inner screen that inflates the input_act layout and copies the data string of each result it
 * is handed into its input field.
 */
package com.eltalia.bpbodemo

import android.content.Context
import android.content.Intent
import android.widget.EditText
import talrirel.activity.inner.BaseInnerActivity

class InputAct(context: Context) : BaseInnerActivity(context) {

    override fun onCreate(obj: Context) {
        super.onCreate(obj)
        setContentView(R.layout.input_act)
    }

    // Shows the data string of a result passed on by MainActivity.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Null data, or data with no data string, returns early and keeps the field's current
        // text.
        val dataString = data?.dataString ?: return
        findViewById<EditText>(R.id.inputField).setText(dataString)
    }
}
