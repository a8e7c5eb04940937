/*
 * Runs the main screen's lifecycle around a bound RXService and a Tinder StateMachine held in
 * eventDispatcher. Each onStart inflates the layout, binds the service, moves the machine to
 * ScanningState and registers a Wi-Fi AP receiver. Each onStop unregisters that receiver and calls
 * cleanUp, which unbinds and returns the machine to IdleState. onResume and onPause register and
 * drop a network callback. onResume also reads intent extras that flag a first stream, and
 * onNewIntent keeps those extras current. While a control unit has exactly one session, key events
 * go to that session before normal dispatch.
 */
package com.teltetix.mirrorbros

import action.ActionWrapper
import analytics.AnalyticsProvider
import connection.PairingConstants
import app.pairing.ServiceConnectionHandler
import app.debug.ServiceDebugInfo
import app.support.ConsumerFunctionAdapter
import app.support.DeviceUtils
import app.dialog.WifiDisplayTask
import app.control2.ActivityCancelListener
import app.control2.AppState
import app.control2.ConnectedState
import app.control2.DisconnectedState
import app.control2.HomeReadyCallback
import app.control2.IdleState
import app.control2.MainActivityAction
import app.control2.MainActivityTask
import app.control2.NetworkCallbackListener
import app.control2.PairingHomeFragment
import app.control2.PairingState
import app.control2.QrCodePairingDialog
import app.control2.ScanningState
import app.control2.SessionApi
import app.control2.SideEffect
import app.control2.StateConfigurator
import receiver.WifiApStateReceiver
import app.session.SessionTable
import startup.AppInitializer
import unnamed.WifiApDialogType
import unnamed.WifiApDialogs
import usbhost.ByteUtils
import version.AppVersion
import app.util.CoroutineUtil
import com.teltetix.mirrorbros.usb.DevicePairingActivity
import com.teltetix.mirrorbros.youtube_cast.aiur.AiurHelper
import com.tinder.StateMachine
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.hardware.usb.UsbManager
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import java.util.concurrent.CompletableFuture
import screens.ScreenState

class MainActivity : AppCompatActivity() {
    /**
     * Captured once in onCreate from requestedOrientation, before AppInitializer runs; nothing in
     * this class writes it afterwards.
     */
    @JvmField var originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    @JvmField val mirrorController = PairingHomeFragment()
    @JvmField var permissionCallback: MainActivityTask? = MainActivityTask(this, 1)

    /**
     * cleanUp uses this handler's looper both to test whether it is on the main thread and to post
     * work there when it is not.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The machine is built once per activity instance. Its states are ScreenState values, its
     * events are AppState objects such as IdleState.INSTANCE, and StateConfigurator supplies its
     * graph.
     */
    @JvmField val eventDispatcher: StateMachine<ScreenState, AppState, SideEffect> = StateMachine.create {
        StateConfigurator(this@MainActivity, 7).invoke(this)
    }
    /**
     * The same instance must be passed to register in onResume and unregister in onPause.
     * ConnectivityManager matches callbacks by instance and throws IllegalArgumentException when
     * asked to unregister one it does not hold.
     */
    private val networkCallback = NetworkCallbackListener(this, 0)
    /**
     * Registered in onStart and unregistered in onStop; that pairing matters because
     * unregisterReceiver throws for a receiver that is not registered.
     */
    private val wifiApReceiver = WifiApStateReceiver(4, this)
    /**
     * Sticky flag: once checkFromBackground sees the extra, this stays true for the life of this
     * activity instance.
     */
    internal var isFromBackground = false
    @JvmField var pairingDialog: QrCodePairingDialog? = null
    /**
     * Cleared by cleanUp; every use in this class null-checks it.
     */
    @JvmField var rxService: RXService? = null
    @JvmField val serviceConnection: ServiceConnectionHandler = ServiceConnectionHandler(2, this)
    private val firstStreamLatch = CompletableFuture<Any>()
    @JvmField var firstStreamHandled = false

    companion object {
        const val NO_VALUE: Int = 0

        /**
         * Wi-Fi details are applied only when ssid is non-empty and password is non-null, so an
         * empty password is accepted. The size is set after show(). Example: a 1080x2400 display
         * gives 864x1920, and toInt truncates any fraction.
         */
        @JvmStatic
        fun showQRCodeDialog(
            activity: MainActivity,
            dialog: QrCodePairingDialog,
            ssid: String?,
            password: String?
        ) {
            if (ssid != null && ssid.isNotEmpty() && password != null) {
                dialog.setWifiInfo(ssid, password)
            }
            dialog.setCallback(HomeReadyCallback(activity))
            dialog.setOnCancelListener(ActivityCancelListener(activity))
            dialog.show()
            // Make QR code dialog fit 80% of screen size
            val width = (activity.resources.displayMetrics.widthPixels * 0.8).toInt()
            val height = (activity.resources.displayMetrics.heightPixels * 0.8).toInt()
            dialog.window?.setLayout(width, height)
        }
    }

    /**
     * Each call replaces pairingDialog with a new dialog. With the AP on, the connect dialog is
     * shown. With Wi-Fi on, a pairing SSID and a non-null first info element, the QR dialog is
     * shown. If showing it throws, the retry dialog uses action 2. Every other case, such as Wi-Fi
     * off, no SSID or a null first element, falls through to the retry dialog with action 1.
     */
    fun setupQRCodePairing() {
        pairingDialog = QrCodePairingDialog(this)
        if (WifiApDialogs.isWifiApEnabled(this)) {
            WifiApDialogs.showConnectDialog(
                this,
                MainActivityAction(this, 0),
                WifiApDialogType.CONNECT.cancelOn(this)
            )
        } else {
            val wifiManager =
                getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (wifiManager.isWifiEnabled && CoroutineUtil.getPairingSsid(this) != null) {
                // The !! relies on this second lookup returning the same non-null SSID as the
                // check just above.
                val ssid = CoroutineUtil.getPairingSsid(this)!!
                val info = CoroutineUtil.getPairingInfo(this, ssid)
                // Only the first element of the info is tested. The SSID and info are not passed
                // on, because the dialog receives null, null and setWifiInfo is never called from
                // here.
                if (info.first as String? != null) {
                    try {
                        showQRCodeDialog(this, pairingDialog!!, null, null)
                    } catch (e: Throwable) {
                        Log.e("MainActivity", "addQRCodePairing: failed to setup dialog", e)
                        WifiApDialogs.showRetryDialog(
                            this,
                            MainActivityAction(this, 2),
                            WifiApDialogType.RETRY.cancelOn(this)
                        )
                    }
                    // Without this return, the QR path would fall through and also show the retry
                    // dialog below.
                    return
                }
            }
            WifiApDialogs.showRetryDialog(
                this,
                MainActivityAction(this, 1),
                WifiApDialogType.RETRY.cancelOn(this)
            )
        }
    }

    /**
     * Touches the window and views, so it only works on the main thread. From any other thread it
     * posts a WifiDisplayTask and does nothing else. The machine moves to IdleState whether or not
     * a service was bound.
     */
    fun cleanUp() {
        if (mainHandler.looper.isCurrentThread) {
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            rxService?.let {
                if (!checkFromBackground()) {
                    "miracast" == "miracast"
                }
                val selectedControlUnit = it.controlUnit
                selectedControlUnit?.disconnectProtocol(null)
                rxService?.displayView?.let {
                    (it.parent as? ViewGroup)?.removeView(it)
                }
                rxService?.listener = null
                Log.d("MainActivity", "cleanUp: unbind service")
                unbindService(serviceConnection)
                // Cleared after unbinding so that a repeated cleanUp skips unbindService, which
                // throws for a connection that is no longer bound.
                rxService = null
            }
            eventDispatcher.transition(IdleState.INSTANCE)
        } else {
            mainHandler.post(WifiDisplayTask(3, this))
        }
    }

    /**
     * Called from each onResume. Extras are logged as "{ key : value\n... }". Only a Boolean true
     * matches, so a String "true" is ignored. A missing watermark preference counts as true, so
     * task runs only after requestAuthorization completes. When the preference is false, task runs
     * at once with false.
     */
    fun handleRXServiceIntentExtras() {
        val intent = this.intent ?: return
        val extras = intent.extras ?: return

        val b = StringBuilder()
        b.append("{ ")
        for (it in extras.keySet()) {
            b.append("$it : ${extras.get(it)}\n")
        }
        b.append(" }")
        Log.d("MainActivity", "handleRXServiceIntentExtras $intent, extras: $b")

        if (extras.get("RXServiceIntentIsFirstStream") == true) {
            // Reset the flag so that it won't be handled again.
            intent.putExtra("RXServiceIntentIsFirstStream", false)

            eventDispatcher.transition(ConnectedState.INSTANCE)
            val task = StateConfigurator(this, 0)
            val shouldShowWaterMark = getSharedPreferences(
                "KEY_POWERED_BY", Context.MODE_PRIVATE
            ).getBoolean("KEY_BOOL_SHOULD_SHOW_WATER_MARK", true)

            if (!shouldShowWaterMark) {
                task.invoke(false)
            } else {
                DeviceUtils.requestAuthorization(this)
                    .thenAccept(ConsumerFunctionAdapter(0, ActionWrapper(2, task)))
            }
        }
    }

    /**
     * Acts as a sticky OR. Example: the first intent carries the extra as true, so this returns
     * true. A later intent set through onNewIntent without the extra still returns true.
     */
    fun checkFromBackground(): Boolean {
        val isFromBackground = intent?.extras?.get("RXServiceIntentIsFromBackground") == true
        if (isFromBackground) {
            this.isFromBackground = true
        }
        return this.isFromBackground
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (rxService != null) {
            val con = rxService!!.controlUnit
            // Routed only when there is exactly one session. The cast throws ClassCastException if
            // that session is not a SessionApi. A false result falls through to normal dispatch,
            // so the session consumes only the events it handles.
            if (con != null && con.sessions.size == 1) {
                val session = con.sessions[0] as SessionApi
                val ret = session.onKeyEvent(event)
                if (ret) {
                    return (ret)
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("MainActivity", "onCreate: $this, requestedOrientation = $requestedOrientation")
        // The callback starts enabled and is tied to this activity's lifecycle, so the dispatcher
        // removes it when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, true, StateConfigurator(this, 1) as androidx.activity.OnBackPressedCallback.() -> Unit)
        // Log version and system app status on startup
        try {
            Log.i("MainActivity", "App startup - App version: ${AppVersion.getVersionName(this)} | System app status: ${DeviceUtils.getAppSecurityStatus(this)}")
        } catch (e: Exception) {
            Log.e("MainActivity", "Failed to get app version or check system app status on startup: ${e.message}")
        }
        originalOrientation = requestedOrientation
        AppInitializer.initialize(this)
        val instance = AnalyticsProvider.get()
        ServiceDebugInfo.initAnalytics(this, instance)
        val usbManager = getSystemService(Context.USB_SERVICE) as UsbManager
        val usbProtocol = PairingConstants.usbProtocol
        val supportedDevice = ByteUtils.findSupportedDevice(usbManager)
        if (supportedDevice != null) {
            Log.d(
                "MainActivity",
                "USB PAIRING DEBUG: Found supported USB device in MainActivity - VID: ${supportedDevice.vendorId}(0x${
                    supportedDevice.vendorId.toString(16).uppercase()
                }), PID: ${supportedDevice.productId}(0x${
                    supportedDevice.productId.toString(16).uppercase()
                }), DeviceName: ${supportedDevice.deviceName}"
            )
            // DevicePairingActivity is started on top of this activity, which is not finished.
            startActivity(
                Intent(
                    this,
                    DevicePairingActivity::class.java
                )
            )
        } else {
            Log.d("MainActivity", "USB PAIRING DEBUG: No supported USB device found in MainActivity")
        }
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d("MainActivity", "onNewIntent $intent")
        // This makes the new intent the one read by the next onResume, through
        // handleRXServiceIntentExtras, and by checkFromBackground.
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .unregisterNetworkCallback(networkCallback)
        Log.d("MainActivity", "onPause: ${this}")
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Results for any other request code are ignored. PairingState is entered before the
        // results are read and whatever they are, even when the arrays are empty. The loop assumes
        // grantResults has the same length as permissions.
        if (requestCode == 123321) {
            eventDispatcher.transition(PairingState.INSTANCE)

            Log.d("MainActivity", "onRequestPermissionsResult: Processing permission results")
            for (i in permissions.indices) {
                val permission = permissions[i]
                val isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED
                Log.d(
                    "MainActivity",
                    "onRequestPermissionsResult: $permission -> ${if (isGranted) "GRANTED" else "DENIED"}"
                )
                when (permission) {
                    android.Manifest.permission.ACCESS_FINE_LOCATION -> {
                        if (isGranted) {
                            rxService?.onLocationPermissionGranted()
                            // runOnUiThread runs the task at once when already on the UI thread,
                            // and otherwise posts it.
                            runOnUiThread(MainActivityTask(this, 0))
                        }
                    }

                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE -> {

                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .registerNetworkCallback(
                NetworkRequest.Builder().build(),
                networkCallback
            )
        Log.d("MainActivity", "onResume: ${this}")
        // Runs after the network callback is registered, on every resume, including the one that
        // follows onNewIntent.
        handleRXServiceIntentExtras()
    }

    override fun onStart() {
        super.onStart()
        Log.d("MainActivity", "onStart: ${this}")
        val mirrorView = R.layout.activity_main
        // The layout is inflated anew on every start, replacing the previous view hierarchy.
        setContentView(mirrorView)
        mirrorController.homeCallback = HomeReadyCallback(this)

        val intent = Intent(this, RXService::class.java)
        // BIND_AUTO_CREATE creates the service if needed. The connection arrives asynchronously,
        // so rxService may still be null for the rest of this method.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        DeviceUtils.getDeviceId(this)
        SessionTable.sessionCount()
        SessionTable.sessionCount()
        getSharedPreferences("com.teltetix.mirrorbros.util.DebugUtil.PREFERENCE_KEY", MODE_PRIVATE).edit(
            true
        ) {
            putBoolean("com.teltetix.mirrorbros.util.DebugUtil.PREFERENCE_DEBUG_ENCRYPT_REMOTE_MSG", false)
        }
        eventDispatcher.transition(ScanningState.INSTANCE)
        AiurHelper.updateDynamicDetectJS(this)
        DeviceUtils.requestAuthorization(this)
        // Register Wi-Fi AP state receiver
        val intentFilter = IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED")
        registerReceiver(wifiApReceiver, intentFilter, Context.RECEIVER_EXPORTED)
    }

    override fun onStop() {
        Log.d("MainActivity", "onStop: ${this}")
        // The Wi-Fi AP state receiver is registered again at the next onStart.
        unregisterReceiver(wifiApReceiver)
        cleanUp()
        super.onStop()
    }

    override fun onUserLeaveHint() {
        Log.d("MainActivity", "onUserLeaveHint: ${this}")
        super.onUserLeaveHint()
        // onStop follows when the activity leaves the screen, and its cleanUp then moves the
        // machine on to IdleState.
        eventDispatcher.transition(DisconnectedState.INSTANCE)
    }
}
