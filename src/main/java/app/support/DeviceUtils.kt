/*
 * Groups helpers for AES encryption and decryption with Base64 text, for formatting durations and
 * device ids, for listing local IPv4 addresses, for checking how the app is installed and signed,
 * and for a vendor authorization request over HTTP. The CBC paths of encryptAes and decryptAes
 * share ZERO_IV, so CBC text from one decrypts with the other only under the same key.
 * requestAuthorization stores its answer in shared preferences, and once true is stored, later
 * calls complete at once without a network call.
 */
package app.support

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import com.teltetix.mirrorbros.R
import crypto.CryptoUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.NetworkInterface
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.Locale
import java.util.concurrent.CompletableFuture
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object DeviceUtils {
    /**
     * Name of the shared preferences file that holds the authorization flag written and read by
     * requestAuthorization.
     */
    private const val KEY_POWERED_BY = "KEY_POWERED_BY"
    private const val KEY_BOOL_IS_DEVICE_AUTHORIZED = "KEY_BOOL_IS_DEVICE_AUTHORIZED"

    /**
     * Sixteen bytes, the AES block size, used as the CBC IV on both the encrypt and the decrypt
     * side.
     */
    val ZERO_IV = ByteArray(16)

    /**
     * Decodes the Base64 input with default flags and then decrypts it with AES/CBC; any failure,
     * such as bad Base64, a key that is not 16, 24 or 32 bytes, or a padding error, gives null.
     */
    @JvmStatic
    fun decryptAes(key: ByteArray, cipherTextBase64UTF8: ByteArray): ByteArray? {
        return try {
            val cipherTextBytes = Base64.decode(cipherTextBase64UTF8, 0)
            var ivSpec = IvParameterSpec(ZERO_IV)
            var keySpec = SecretKeySpec(key, "AES")
            
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            
            cipher.doFinal(cipherTextBytes)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The UTF-8 bytes of key become the AES key directly, so the string must encode to 16, 24 or
     * 32 bytes. NO_WRAP keeps the Base64 output on a single line.
     */
    @JvmStatic
    fun encryptAesBase64(data: String, key: String, algorithm: String): String? {
        return try {
            val encrypted = encryptAes(algorithm, key.toByteArray(StandardCharsets.UTF_8), data.toByteArray(StandardCharsets.UTF_8))
            Base64.encodeToString(encrypted, Base64.NO_WRAP)
            
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Accepts only the two exact transformation strings below. Any other value returns null
     * without touching a cipher, and in ECB mode no IV is used.
     */
    fun encryptAes(algorithm: String, key: ByteArray, data: ByteArray): ByteArray? {
        if (algorithm == "AES/ECB/PKCS5Padding") {
            return try {
                val keySpec = SecretKeySpec(key, "AES")
                val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
                cipher.init(Cipher.ENCRYPT_MODE, keySpec)
                cipher.doFinal(data)
            } catch (e: Exception) {
                null
            }
        } else if (algorithm == "AES/CBC/PKCS5Padding") {
            return try {
                var ivSpec = IvParameterSpec(ZERO_IV)
                var keySpec = SecretKeySpec(key, "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
                cipher.doFinal(data)
            } catch (e: Exception) {
                null
            }
        }
        return null
    }

    /**
     * Takes milliseconds. For example, 3,723,000 gives 1 hour, then 123,000 ms left for 2 minutes,
     * then 3,000 ms for 3 seconds, so "01:02:03". Hours do not wrap at 24, and values over 99
     * print with more digits.
     */
    @JvmStatic
    fun formatDuration(duration: Long): String {
        val hours = (duration / (1000 * 60 * 60)).toInt()
        val minutes = ((duration % (1000 * 60 * 60)) / (1000 * 60)).toInt()
        val seconds = ((duration % (1000 * 60)) / 1000).toInt()

        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * Takes the 8 characters that end one before the last character of ANDROID_ID; a 16-character
     * id yields substring(7, 15). The result is uppercased and appended to the resource prefix
     * with a dash. An id shorter than 9 characters makes substring throw.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String {
        val string = Settings.Secure.getString(context.contentResolver, "android_id")
        return context.resources.getString(R.string.device_id_prefix) + "-" + string.substring(
            string.length - 9,
            string.length - 1
        ).uppercase(
            Locale.getDefault()
        )
    }

    /**
     * The name the receiver shows on its home page: its device id.
     */
    @JvmStatic
    fun getDeviceName(context: Context): String = getDeviceId(context)

    /**
     * Collects every non-loopback address whose text has no colon. If enumeration throws partway
     * through, the addresses gathered so far are still returned.
     */
    fun getLocalIpAddresses(): ArrayList<String> {
        val arrayList = ArrayList<String>()
        try {
            for (networkInterface in Collections.list(
                NetworkInterface.getNetworkInterfaces()
            )) {
                for (inetAddress in Collections.list(networkInterface.inetAddresses)) {
                    if (!inetAddress.isLoopbackAddress) {
                        val hostAddress = inetAddress.hostAddress
                        // Skip IPv6 addresses
                        if (hostAddress.indexOf(':') < 0) {
                            arrayList.add(hostAddress)
                        }
                    }
                }
            }
            return arrayList
        } catch (e: Exception) {
            return arrayList
        }
    }

    /**
     * Builds a "|"-joined label list in a fixed order. For example, a FLAG_SYSTEM app with uid
     * 1000 that is not platform-signed gives "SYSTEM_PARTITION|SYSTEM_UID". With no labels it
     * returns REGULAR_APP, and a thrown exception becomes "CHECK_FAILED: " followed by the
     * exception text.
     */
    fun getAppSecurityStatus(context: Context): String {
        return try {
            val packageManager = context.packageManager
            val packageName = context.packageName
            val info = packageManager.getApplicationInfo(packageName, 0)

            val status = mutableListOf<String>()

            val isSystemPartition = (info.flags and ApplicationInfo.FLAG_SYSTEM) != 0
            val isUpdatedSystem = (info.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0

            if (isSystemPartition) status.add("SYSTEM_PARTITION")
            if (isUpdatedSystem) status.add("UPDATED_SYSTEM_APP")

            val packageName1 = context.packageName
            val isSystemSigned = isSystemSigned(packageManager, packageName1)
            if (isSystemSigned) status.add("SYSTEM_SIGNED")

            try {
                val uid = info.uid
                // The range includes both ends, so uids 1000 and 9999 both count.
                if (uid in 1000..9999) {
                    status.add("SYSTEM_UID")
                }
            } catch (e: Exception) {
            }

            if (status.isNotEmpty()) status.joinToString("|") else "REGULAR_APP"
        } catch (e: Exception) {
            "CHECK_FAILED: $e"
        }
    }

    /**
     * True only when both packages report signatures and the first signature of the package equals
     * the first signature of the "android" package. Any lookup error gives false.
     */
    fun isSystemSigned(packageManager: PackageManager, packageName: String): Boolean {
        return try {
            val targetPackage = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            val systemPackage = packageManager.getPackageInfo("android", PackageManager.GET_SIGNATURES)
            
            targetPackage.signatures?.isNotEmpty() == true && 
            systemPackage.signatures?.isNotEmpty() == true &&
            systemPackage.signatures?.get(0) == targetPackage.signatures?.get(0)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Matches by suffix and ignores case, so "song.MP3" is true; the file contents are never read.
     */
    @JvmStatic
    fun isAudioFile(path: String): Boolean {
        val audioExtensions = listOf(
            ".mp3", ".wav", ".aac", ".wma", ".flac", ".ogg", ".m4a", ".ape",
            ".alac", ".aiff", ".dsd", ".dsf", ".dff", ".mp2", ".ac3", ".kge"
        )
        
        return audioExtensions.any { extension ->
            path.endsWith(extension, ignoreCase = true)
        }
    }

    /**
     * Only a stored true skips the request. A stored false, or no stored value, sends a new
     * request.
     */
    fun requestAuthorization(context: Context) : CompletableFuture<Boolean> {
        val result = CompletableFuture<Boolean>()
        if (context.getSharedPreferences(KEY_POWERED_BY, 0).getBoolean(KEY_BOOL_IS_DEVICE_AUTHORIZED, false)) {
            result.complete(true)
            return result
        }

        val resultLiveData = CompletableFuture<Boolean>()
        val vendorId = context.resources.getString(R.string.vendor_id)
        val vendorKey = context.resources.getString(R.string.vendor_key)
        val httpClient = OkHttpClient()
        // Request signature expires 180 seconds from now
        val sevenHoursLater = System.currentTimeMillis() / 1000 + 180
        // The tab-joined vendor id, key and expiry are hashed with MD5 and sent as lowercase hex
        // in "c". The key itself never goes into the URL.
        var masked = "$vendorId\t$vendorKey\t$sevenHoursLater"
        try {
            val messageDigest = MessageDigest.getInstance("MD5").apply {
                reset()
                update(masked.toByteArray(StandardCharsets.UTF_8))
            }
            masked = messageDigest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            masked = ""
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            masked = ""
        }

        val simCountryIso = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simCountryIso
        // An empty SIM country is sent as the literal text "null".
        val simCountry = if (simCountryIso.isEmpty()) "null" else simCountryIso

        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val brand = Build.BRAND

        val uriBuilder = Uri.parse(ServerSetting.url(context, "https://sn.vendor.example/api/device_home/vendorvalidation")).buildUpon()
        uriBuilder.appendQueryParameter("k", vendorId)
        uriBuilder.appendQueryParameter("c", masked)
        uriBuilder.appendQueryParameter("e", sevenHoursLater.toString())

        val  json = JSONObject()
        json.put("manufacturer", manufacturer)
        json.put("model", model)
        json.put("brand", brand)
        json.put("androidID", "android_id")
        json.put("macAddress", CryptoUtil.getMacAddress(context))
        json.put("simCountry", simCountry)
        json.put("locale", Locale.getDefault().country)

        val postBody = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        val request = Request.Builder().url(uriBuilder.toString()).method("POST", postBody).build()
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }
            // Any 2xx status completes with true, and every other status completes with false.
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    resultLiveData.complete(true)
                }
                // A refusal is an answer too: the device is not authorized.
                if (!response.isSuccessful) resultLiveData.complete(false)
            }
        })
        // Both true and false are written to preferences before the returned future completes.
        // Because the callback completes resultLiveData, this block runs on the OkHttp callback
        // thread.
        resultLiveData.thenAccept {
            context.getSharedPreferences(KEY_POWERED_BY, 0).edit()
                .putBoolean(KEY_BOOL_IS_DEVICE_AUTHORIZED, it).apply()
            result.complete(it)
        }
        return result
    }

}
