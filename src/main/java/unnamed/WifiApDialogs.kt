/*
 * Shows the hotspot connect and retry dialogs and tells whether the Wi-Fi access point is on. Both
 * dialog methods read their title and hints from resources on the calling thread and then post a
 * WifiNameDialogTask to the main-thread handler. They return before the dialog appears.
 */
package unnamed

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Method

object WifiApDialogs {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Compared with what getWifiApState returns in isWifiApEnabled.
     */
    val WIFI_AP_STATE_ENABLED = 13

    @JvmStatic
    fun showConnectDialog(context: Context, callback: Function2<String, String, *>, cancel: Function0<*>) {
        val title = context.getString(R.string.wifi_ap_connect_dialog_title)
        val ssidHint = context.getString(R.string.wifi_ap_connect_dialog_name)
        val passwordHint = context.getString(R.string.wifi_ap_connect_dialog_password)
        mainHandler.post(WifiNameDialogTask(context, title, ssidHint, passwordHint, callback, cancel))
    }

    @JvmStatic
    fun showRetryDialog(context: Context, callback: Function2<String, String, *>, cancel: Function0<*>) {
        val title = context.getString(R.string.wifi_ap_retry_dialog_title)
        val ssidHint = context.getString(R.string.wifi_ap_retry_dialog_name)
        val passwordHint = context.getString(R.string.wifi_ap_retry_dialog_password)
        mainHandler.post(WifiNameDialogTask(context, title, ssidHint, passwordHint, callback, cancel))
    }

    @JvmStatic
    fun isWifiApEnabled(context: Context): Boolean {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Looked up by reflection, so getMethod throws NoSuchMethodException when WifiManager has
        // no such method.
        val method: Method = wifiManager.javaClass.getMethod("getWifiApState")
        method.setAccessible(true)
        // invoke returns a boxed value, and equality holds only when it is an Integer equal to the
        // constant.
        return method.invoke(wifiManager) == WIFI_AP_STATE_ENABLED
    }
}
