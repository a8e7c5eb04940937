/*
 * Shows Wi-Fi connection details in a fragment inflated from view_wifi_status: a channel number
 * worked out from the connection frequency, the network name or a hotspot label, and an app
 * version label. Subclasses supply initViews, updateViews and refreshStatus. initViews runs after
 * every inflation, and updateViews runs after re-inflating on a configuration change. showChannel
 * and showNetworkName query WifiManager on each call and write into the current view.
 */
package app.control2

import android.content.Context
import android.content.res.Configuration
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import markers.BuildCheck
import unnamed.WifiApDialogs
import version.AppVersion

abstract class WifiStatusFragment : Fragment() {

    @JvmField
    var homeCallback: HomeReadyCallback? = null

    abstract fun updateViews(view: View)
    abstract fun initViews(view: View)
    abstract fun refreshStatus()

    fun showChannel(context: Context) {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val freq = wifiManager.connectionInfo.frequency
        // Map the connection frequency (MHz) to a 2.4 GHz or 5 GHz channel number, -1 if outside both bands
        val channel = if (freq == 2484) {
            // 2484 MHz is tested first because the 2.4 GHz formula would give (2484-2412)/5+1 =
            // 15. For example, 2437 gives (2437-2412)/5+1 = 6, and 5180 gives (5180-5170)/5+34 =
            // 36.
            14
        } else if (freq in 2412..2484) {
            (freq - 2412) / 5 + 1
        } else if (freq in 5170..5825) {
            (freq - 5170) / 5 + 34
        } else {
            -1
        }
        // view is null before onCreateView and after the view is destroyed, so these updates are
        // skipped then.
        view?.findViewById<TextView>(R.id.message_phase)?.let {
            it.text = "$channel"
        }
        if (channel in 48..149) {
            BuildCheck.match("j4a", Build.ID)
        }
        view?.findViewById<View>(R.id.info_channel)?.let {
            it.visibility = View.GONE
        }
    }

    fun showNetworkName(context: Context) {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        val textView = view?.findViewById<TextView>(R.id.info_network)

        // In hotspot mode, the label replaces the SSID and the detail view is hidden.
        if (WifiApDialogs.isWifiApEnabled(context)) {
            textView?.let {
                it.text = "Hotspot mode"
                it.visibility = View.VISIBLE
            }
            view?.findViewById<View>(R.id.info_network_detail)?.let {
                it.visibility = View.GONE
            }
        } else {
            // The name and its detail are shown only when the connection has a non-zero IP
            // address. Otherwise, both views are hidden.
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            if (wifiManager == null || wifiManager.connectionInfo.ipAddress == 0 || wifiInfo.ssid == "") {
                textView?.let {
                    it.visibility = View.GONE
                }
                view?.findViewById<View>(R.id.info_network_detail)?.let {
                    it.visibility = View.GONE
                }
            } else {
                textView?.let {
                    it.text = wifiInfo.ssid
                    it.visibility = View.VISIBLE
                }
                view?.findViewById<View>(R.id.info_network_detail)?.let {
                    it.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val parent = view as ViewGroup
        val inflater = LayoutInflater.from(requireContext())
        // The old children must be removed first, or the newly inflated layout would be added
        // alongside them.
        parent.removeAllViewsInLayout()
        inflater.inflate(R.layout.view_wifi_status, parent)
        // The order matters: initViews sets up the fresh children, the version label is filled,
        // and then updateViews restores state into them.
        initViews(parent)
        parent.findViewById<TextView>(R.id.app_version)!!.text = "ver. " + AppVersion.of(context)
        updateViews(parent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val view = inflater.inflate(R.layout.view_wifi_status, container, false)
        initViews(view)
        view.findViewById<TextView>(R.id.app_version)!!.text = "ver. " + AppVersion.of(context)
        return view
    }
}
