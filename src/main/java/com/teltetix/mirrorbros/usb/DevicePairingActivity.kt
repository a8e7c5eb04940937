/*
 * Runs the USB pairing screen: it sets the Compose content, binds to PublicIPCService while
 * visible, and looks for a supported USB device each time it resumes. onStart binds and onStop
 * unbinds. onResume registers the permission receiver and onPause unregisters it, so the receiver
 * listens only while the activity is in the foreground. When ByteUtils reports a supported device,
 * the activity asks UsbManager for permission once per instance, and the result comes back as a
 * broadcast to UsbPermissionReceiver. checkPairingDecision hands the device's id and name to the
 * bound service and falls back to true when it cannot get an answer.
 */
package com.teltetix.mirrorbros.usb

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelLazy
import app.control.UsbPermissionCallback
import app.control2.PublicIpcService
import app.control2.PublicIpcServiceProxy
import app.pairing.PairingContentComposable
import app.pairing.PairingViewModel
import app.pairing.ServiceConnectionHandler
import app.pairing.UsbPermissionReceiver
import usbhost.ByteUtils
import com.teltetix.mirrorbros.PublicIPCService

class DevicePairingActivity : ComponentActivity() {
    private var usbReceiver: UsbPermissionReceiver? = null

    /**
     * Created lazily from this activity's ViewModelStore and default factory, so the same
     * PairingViewModel survives configuration changes for this activity's scope.
     */
    @JvmField val viewModel: Lazy<PairingViewModel> = ViewModelLazy(PairingViewModel::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })
    // Service connection for PublicIPCService
    @JvmField var pairingService: PublicIpcService? = null
    @JvmField var bound = false
    /**
     * Set to true before the first permission request and never cleared in this class, so later
     * resumes find the device again but do not ask a second time.
     */
    private var permissionRequested = false
    
    // The connection is ServiceConnectionHandler(0), the same job as the inline one below, which stays unused.
    private val serviceConnection: ServiceConnection = ServiceConnectionHandler(0, this)
    private val inlineServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Uses the binder's local interface when the service lives in this process; otherwise
            // it wraps the raw binder in a proxy. A null binder leaves pairingService null, but
            // bound is still set to true.
            pairingService = service?.queryLocalInterface("com.teltetix.mirrorbros.IPublicIPCService") as? PublicIpcService ?: service?.let { PublicIpcServiceProxy().apply { remote = it } }
            bound = true
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            pairingService = null
            bound = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PairingContentComposable.setContent(this)
    }

    override fun onStart() {
        super.onStart()
        val serviceIntent = Intent(this, PublicIPCService::class.java)
        // BIND_AUTO_CREATE starts the service if it is not already running, and the binding lasts
        // until the matching unbind in onStop.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onResume() {
        super.onResume()

        val usbManager = getSystemService(Context.USB_SERVICE) as UsbManager

        // Keep a single receiver instance across resumes
        if (usbReceiver == null) {
            usbReceiver = UsbPermissionReceiver(usbManager, UsbPermissionCallback(this, usbManager))
        }
        
        val filter = IntentFilter("com.teltetix.mirrorbros.USB_PERMISSION")
        // The same receiver instance is registered on every resume, matching the unregister in
        // onPause. RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to it.
        registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        
        // Check for already connected USB devices and request permission
        // Use ByteUtils to scan for supported device types
        val supportedDevice = ByteUtils.findSupportedDevice(usbManager)
        
        if (supportedDevice != null) {
            // For example, a vendorId of 4660 becomes "0x1234". These hex strings are used only in
            // the debug log below.
            val vendorIdHex = "0x" + supportedDevice.vendorId.toString(16).uppercase()
            val productIdHex = "0x" + supportedDevice.productId.toString(16).uppercase()
            
            Log.d("DevicePairingActivity", "USB PAIRING DEBUG: Found supported USB device - VID: ${supportedDevice.vendorId}($vendorIdHex), PID: ${supportedDevice.productId}($productIdHex), DeviceName: ${supportedDevice.deviceName}")
            
            // The intent is made explicit to this package so that it reaches the non-exported
            // receiver. It is mutable so that UsbManager can attach the device and the grant
            // result to it.
            val permissionIntent = PendingIntent.getBroadcast(
                this,
                0,
                Intent("com.teltetix.mirrorbros.USB_PERMISSION").setPackage(packageName),
                PendingIntent.FLAG_MUTABLE
            )
            
            if (!permissionRequested) {
                permissionRequested = true
                Log.d("DevicePairingActivity", "USB PAIRING DEBUG: Requesting USB permission for device: ${supportedDevice.deviceName}")
                usbManager.requestPermission(supportedDevice, permissionIntent)
            }
        } else {
            Log.d("DevicePairingActivity", "USB PAIRING DEBUG: No supported USB device found")
        }
    }

    override fun onPause() {
        super.onPause()
        // This balances the register in onResume, and usbReceiver is non-null here because
        // onResume always creates it first.
        unregisterReceiver(usbReceiver)
    }

    override fun onStop() {
        super.onStop()
        // Unbind from PublicIPCService
        if (bound) {
            unbindService(serviceConnection)
            bound = false
        }
    }

    /**
     * Asks PublicIPCService whether pairing with the given device should proceed.
     * @param deviceId The device identifier
     * @param deviceName The human-readable device name
     * @return true to proceed with pairing, false to block
     */
    fun checkPairingDecision(deviceId: String, deviceName: String): Boolean {
        // Without a bound service there is no one to ask, so the method answers true.
        if (!bound || pairingService == null) {
            Log.d("DevicePairingActivity", "PublicIPCService not bound, defaulting to proceed with pairing")
            return true // Default to proceed if service not available
        }
        
        return try {
            // registerDevice's answer is returned as is. If pairingService became null after the
            // check above, the elvis operator also yields true.
            pairingService?.registerDevice(deviceId, deviceName) ?: true
        } catch (e: Exception) {
            Log.e("DevicePairingActivity", "Failed to check pairing decision from service", e)
            true // Default to proceed on error
        }
    }
}
