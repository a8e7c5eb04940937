/*
 * Builds and shows a dialog that asks for a network name and a password. The name field starts
 * with the current connection's SSID with its quotes removed, or empty when the SSID is the
 * unknown placeholder. OK passes both texts to callback.
 */
package unnamed

import com.teltetix.mirrorbros.R
import android.app.AlertDialog
import android.content.Context
import android.net.wifi.WifiManager
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import strings.stripQuotes

class WifiNameDialogTask(
    val context: Context,
    val title: String,
    val hint: String,
    val passwordHint: String,
    val callback: Function2<String, String, *>,
    val cancelAction: Function0<*>
) : Runnable {
    override fun run() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)

        val ssidInput = EditText(context)
        ssidInput.hint = hint
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = wifiManager.connectionInfo
        // WifiManager reports a UTF-8 SSID in double quotes, so they are stripped before the
        // comparison with the placeholder.
        ssidInput.setText(info.ssid.stripQuotes().takeUnless { it == "<unknown ssid>" } ?: "")

        val passwordInput = EditText(context)
        passwordInput.hint = passwordHint
        ssidInput.inputType = InputType.TYPE_CLASS_TEXT
        // Both fields use plain text input, so the password shows as typed.
        passwordInput.inputType = InputType.TYPE_CLASS_TEXT

        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(ssidInput)
        layout.addView(passwordInput)
        builder.setView(layout)

        // The texts are read when OK is pressed, so they include any edits, and an empty field
        // gives an empty string.
        builder.setPositiveButton(context.getString(R.string.ok)) { dialog, id ->
            val ssid = ssidInput.text.toString()
            val password = passwordInput.text.toString()
            callback.invoke(ssid, password)
        }
        // Back or an outside touch cancels the dialog, which calls cancelAction as this button
        // does.
        builder.setNegativeButton(context.getString(R.string.cancel)) { dialog, id ->
            cancelAction()
        }
        builder.setOnCancelListener { cancelAction() }
        // show needs a thread with a Looper, which is why WifiApDialogs posts this task to the
        // main handler.
        builder.show()
    }

}
