/*
 * Collects unrelated helpers and one multi-interface implementation. The companion functions cover
 * several jobs: sign-symmetric piecewise-linear interpolation, running data-store migrations and
 * their clean-ups, length-prefixed protocol-name encoding, stream copying, answering an NTP
 * request over UDP, sending JSON batch results to a Renderer, and setting up an HttpURLConnection
 * GET. A few of them call each other: encodeProtocols uses toProtocolNames, dispatchResults calls
 * handleResult for each element, and configureGetRequest ends with applyRequestHeaders. The
 * instance class answers many interfaces with fixed results or empty bodies. Its constructor value
 * kind decides only what toString and construct return.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "JAVA_TYPE_MISMATCH")

package app.misc

import android.content.Context
import android.util.Log
import com.google.android.exoplayer2.upstream.BandwidthMeter as BandwidthEstimator
import okio.Buffer as ByteQueue
import channels.Channel
import channels.Endpoint
import transport.CloseHandler as C1_2
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.LinkedTreeMap as j_2
import com.google.firebase.crashlytics.internal.settings.Settings.SessionData as SessionSettings
import com.google.firebase.crashlytics.internal.settings.SettingsJsonTransform as SettingsParser
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.SelectionResult as VersionSelection
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.IVersions as VersionSource
import com.google.android.exoplayer2.decoder.DecoderInputBuffer as InputBuffer
import defaults.DefaultValues
import dispatch.Dispatcher
import androidx.compose.ui.geometry.Rect as Rects
import okhttp3.Protocol
import com.google.common.collect.ImmutableList as ArrayFixedList
import com.google.common.collect.ImmutableList as FixedList
import com.google.common.collect.ImmutableList.Builder as FixedListBuilder
import com.google.common.collect.Ordering as NaturalOrder
import com.google.common.collect.MultimapBuilder as SortedKeysBuilder
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Provider
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection as Direction
import androidx.datastore.core.DataMigration as MigrationBlock
import androidx.datastore.core.InitializerApi as UpdateScope
import mirroring.MirrorSessionControl
import org.apache.commons.net.ntp.TimeStamp
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import parsing.Handler
import parsing.ParseInput
import peers.Peer
import peers.PeerState
import com.google.android.exoplayer2.source.SampleStream as StreamSource
import com.google.android.exoplayer2.FormatHolder as ReceiverContext
import com.google.firebase.crashlytics.internal.settings.Settings.FeatureFlagData as FeatureFlags
import render.Renderer
import com.google.firebase.crashlytics.internal.settings.Settings
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy as SettingsSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection as AdaptiveSelection
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.AdaptationCheckpoint as AllocationCheckpoint
import com.google.android.exoplayer2.trackselection.FixedTrackSelection as FixedSelection
import com.google.android.exoplayer2.trackselection.ExoTrackSelection.Definition as SelectionDefinition
import com.google.android.exoplayer2.trackselection.ExoTrackSelection as TrackSelection
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape as OutlineFactory
import androidx.compose.ui.graphics.Outline.Rectangle as RectOutline
import sockets.SocketSession
import com.google.firebase.crashlytics.internal.common.CurrentTimeProvider as TimeSource
import transport.AddressedEndpoint
import transport.PeerChannel
import transport.StateListener
import transport.TransportFactory
import androidx.compose.ui.geometry.Size
import com.google.android.exoplayer2.util.Clock

/**
 * kind is fixed at construction and is read only by toString and construct; the other overrides
 * behave the same for every instance.
 */
class ProtocolUtils(val kind: Int) : StreamSource, TransportFactory, /* SettingsParser is package-private */ Handler, SettingsSource,
    MirrorSessionControl,
    OutlineFactory, Dispatcher,
    ObjectConstructor<Any>, Provider<Any?> {
    /**
     * Holds no state, so every helper here depends only on its arguments and on the static values
     * it reads.
     */
    companion object {
        // Método para interpolar usando arrays
        fun interpolate(xValues: FloatArray, yValues: FloatArray, x: Float): Float {
            // The curve is evaluated on |x| and the sign is put back at the end, so f(-x) = -f(x);
            // xValues must be sorted ascending and both arrays must be non-empty and the same
            // length.
            val absoluteX = abs(x)
            val sign = Math.signum(x)
            // For a value that is not present, binarySearch returns -(insertionPoint) - 1, which
            // the branches below decode.
            val index = Arrays.binarySearch(xValues, absoluteX)

            val interpolatedY = when {
                index >= 0 -> yValues[index]

                else -> {

                    // Worked example: xValues [1,2,4] and x = 3 give index -3, so insertionPoint
                    // is 2 and lowerIndex is 1.
                    val insertionPoint = -index - 1
                    val lowerIndex = insertionPoint - 1
                    val lastIndex = xValues.size - 1

                    when {

                        // Past the last point, the value is extrapolated along the line from the
                        // origin through the last point. With last point (4, 40) and |x| = 5, this
                        // gives (40/4)*5 = 50.
                        lowerIndex >= lastIndex -> {
                            val maxX = xValues[lastIndex]
                            val maxY = yValues[lastIndex]
                            if (maxX != 0f) (maxY / maxX) * absoluteX else 0f
                        }

                        // Below the first point: interpolate from the origin
                        lowerIndex == -1 -> {
                            val firstX = xValues[0]
                            val firstY = yValues[0]
                            // With first point (1, 10) and |x| = 0.5, slope is 0.5 and the result
                            // is 5; the clamp keeps this factor within [0, 1].
                            val slope = if (firstX != 0f) absoluteX / firstX else 0f
                            firstY * max(0f, min(1f, slope))
                        }

                        else -> {

                            val lowerX = xValues[lowerIndex]
                            val upperX = xValues[insertionPoint]
                            val lowerY = yValues[lowerIndex]
                            val upperY = yValues[insertionPoint]


                            // Equal neighbouring x values give slope 0, which avoids dividing by
                            // zero and returns lowerY.
                            val slope = if (lowerX != upperX) {
                                (absoluteX - lowerX) / (upperX - lowerX)
                            } else 0f

                            // Continuing the [1,2,4]/[10,20,40] example with |x| = 3: slope is
                            // (3-2)/(4-2) = 0.5, so the result is 20 + 20*0.5 = 30.
                            lowerY + (upperY - lowerY) * max(0f, min(1f, slope))
                        }
                    }
                }
            }


            // Math.signum returns 0 for x = 0, so zero input always gives 0; x = -3 in the example
            // gives -30.
            return interpolatedY * sign
        }
        /**
         * Runs the migrations in list order inside a single updateData transform, then runs the
         * clean-ups only for the migrations that actually ran.
         */
        suspend fun runAllHandlers(list: List<MigrationBlock<Any?>>, scope: UpdateScope<Any?>) {
            val cleanUps = mutableListOf<suspend () -> Unit>()
            // Each migration sees the output of the one before it; shouldMigrate is checked
            // against that running value, and a clean-up is queued only when migrate is called.
            scope.updateData { start -> list.fold(start) { data, m -> if (m.shouldMigrate(data)) { cleanUps.add { m.cleanUp() }; m.migrate(data) } else data } } // MigrationBlock(list, cleanUps, null)
            var failure: Throwable? = null

            // Every clean-up runs even if an earlier one failed. The first failure becomes the
            // thrown exception and later ones are attached as suppressed. If updateData itself
            // throws, no clean-up runs.
            for (cleanUp in cleanUps) {
                try {
                    cleanUp()
                } catch (e: Throwable) {
                    if (failure == null) {
                        failure = e
                    } else {
                        failure.addSuppressed(e)
                    }
                }
            }
            failure?.let { throw it }

        }
        /**
         * Drops every HTTP_1_0 entry and keeps the rest in order, turning each into its OkHttp
         * identifier string through toString.
         */
        fun toProtocolNames(protocols: List<Protocol>): ArrayList<String> {
            val list = ArrayList<Protocol>()
            val iterator = protocols.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next !== Protocol.HTTP_1_0) {
                    list.add(next)
                }
            }
            val arrayList = ArrayList<String>(list.size)
            val iterator2 = list.iterator()
            while (iterator2.hasNext()) {
                arrayList.add(iterator2.next().toString())
            }
            return arrayList
        }

        /**
         * Writes each protocol name as a one-byte length followed by its UTF-8 bytes, the layout
         * of a TLS ALPN protocol list. The length is the character count, which matches the byte
         * count for these ASCII names.
         */
        fun encodeProtocols(protocols: List<Protocol>): ByteArray {
            val buffer = ByteQueue()
            for (protocol in toProtocolNames(protocols)) {
                buffer.writeByte(protocol.length)
                buffer.writeUtf8(protocol)
            }
            // Reads the whole buffer out, so the returned array holds exactly the bytes written
            // above.
            return buffer.readByteArray(buffer.size)
        }
        /**
         * Copies in 4096-byte chunks until a read returns zero or less, which includes -1 at end
         * of stream. It flushes the output but closes neither stream.
         */
        fun copyStream(inputStream: InputStream, outputStream: ByteArrayOutputStream) {
            val data = ByteArray(4096)
            var count = inputStream.read(data, 0, 4096)
            while (count > 0) {
                outputStream.write(data, 0, count)
                count = inputStream.read(data, 0, 4096)
            }
            outputStream.flush()
        }
        fun isDalvikVm(): Boolean {
            // A missing property gives null, and the comparison then returns false.
            val property = System.getProperty("java.vm.name")
            return "Dalvik" == property
        }
        /**
         * A null source gives an empty map. Null keys are skipped and null values are kept. Values
         * are the same list objects as in the source, not copies.
         */
        fun copyToHashMap(source: Map<String?, List<String>?>?): HashMap<String, List<String>?> {
            val target = HashMap<String, List<String>?>()
            if (source != null) {
                for (key in source.keys) {
                    if (key != null) {
                        target[key] = source[key]
                    }
                }
            }
            return target
        }
        /**
         * Builds a 48-byte NTP reply and sends it back to the sender of packet. The receive time
         * is taken before any parsing so that it is as close as possible to arrival.
         */
        fun answerNtpRequest(udpSocket: DatagramSocket, packet: DatagramPacket) {
            // Get the current time
            val time = System.currentTimeMillis()

            // This receive time becomes the Receive Timestamp field further down.
            val receiveTimestamp = TimeStamp(Date(time))

            // Extract information from the received packet
            val receivePacket = packet.data
            // The request must hold at least 48 bytes, because getLong(40) reads 8 bytes at offset
            // 40; a shorter buffer throws IndexOutOfBoundsException.
            val receiveBuffer = ByteBuffer.wrap(receivePacket)

            // Read the client's transmit timestamp (offset 40)
            receiveBuffer.order(ByteOrder.BIG_ENDIAN)
            // The raw 64-bit value is kept unchanged so that it can be echoed back byte for byte
            // as the origin timestamp.
            val clientTransmissionTime = receiveBuffer.getLong(40)

            // Create the response packet
            var byteBuffer = ByteBuffer.allocate(48)
            // NTP fields are big-endian. This layout gives 4 header bytes, 4 root delay, 4 root
            // dispersion, 4 reference ID and then four 8-byte timestamps, 48 bytes in all.
            byteBuffer.order(ByteOrder.BIG_ENDIAN)

            // Set NTP header fields
            // Leap Indicator (2 bits), Version Number (3 bits), Mode (3 bits)
            byteBuffer.put(36.toByte())

            // Stratum
            byteBuffer.put(1.toByte())

            // Poll Interval
            byteBuffer.put(2.toByte())

            // Precision
            byteBuffer.put(0.toByte())

            // Root Delay
            byteBuffer.putInt(0)

            // Root Dispersion
            byteBuffer.putInt(0)

            // Reference ID
            try {
                // The four ASCII characters fill the 4-byte Reference ID field exactly, which
                // keeps the later timestamps at their fixed offsets.
                byteBuffer.put("AIRP".toByteArray(charset("UTF-8")))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            // Reference Timestamp
            val referenceTimestamp = TimeStamp(SocketSession.referenceTime)

            // ntpValue gives the 64-bit NTP form, seconds since 1900 in the high 32 bits and the
            // fraction in the low 32.
            val referenceNtpTimestamp = referenceTimestamp.ntpValue()

            referenceTimestamp.getDate()

            byteBuffer.putLong(referenceNtpTimestamp)

            // Origin Timestamp (the client's transmit timestamp)
            val originTimestamp = clientTransmissionTime


            val originNtpTimestamp = TimeStamp(originTimestamp)

            originNtpTimestamp.getDate()

            // The client's own transmit value is echoed here unchanged, so the client can match
            // this reply to its request.
            byteBuffer.putLong(originTimestamp)

            // Receive Timestamp (taken when the request was handled)

            val receiveNtpTimestamp = receiveTimestamp.ntpValue()

            receiveTimestamp.getDate()

            byteBuffer.putLong(receiveNtpTimestamp)

            // Transmit Timestamp (our current timestamp)
            val transmitTimestamp = TimeStamp.getCurrentTime()
            // Taken just before sending, so the gap between the receive and transmit timestamps
            // covers the handling time.
            val transmitNtpTimestamp = transmitTimestamp.ntpValue()
            transmitTimestamp.getDate()

            byteBuffer.putLong(transmitNtpTimestamp)

            // Convert the ByteBuffer to a byte array
            val responseBuffer = byteBuffer.array()

            // Create a DatagramPacket for the response
            var responsePacket =
                DatagramPacket(responseBuffer, responseBuffer.size, packet.address, packet.port)

            // Send the response
            try {
                // A send failure is printed, not rethrown, so the caller never sees it.
                udpSocket.send(responsePacket)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        /**
         * Pairs each element of the JSON array in responseString with the record at the same
         * position and hands each pair to handleResult.
         */
        fun dispatchResults(responseString: String, renderer: Renderer, records: JSONArray) {
            try {
                val response = JSONArray(responseString)
                // The pairing is valid only when the counts are equal; otherwise the whole batch
                // is reported once through onFailure, with the raw response.
                if (response.length() == records.length()) {
                    for (i in 0 until response.length()) {
                        // Each element is passed on as its own JSON text, so Renderer callbacks
                        // from handleResult receive that element, not the whole response.
                        handleResult(response.get(i).toString(), renderer, records.get(i) as JSONObject)
                    }
                } else {
                    renderer.onFailure(
                        Exception(
                            "Result count mismatch." +
                                    " Expect " + response.length() + ", but it's " + records.length()
                        ), responseString
                    )
                }
            } catch (e: JSONException) {
                // Parse errors, from this array or from inside handleResult calls, end the loop
                // early. The items already handled keep their callbacks.
                e.printStackTrace()
                renderer.onFailure(e, responseString)
            } finally {
                // onFinished runs exactly once per call, after success, after mismatch, and after
                // a parse error. A record that is not a JSONObject fails its cast here and escapes
                // the method after onFinished.
                renderer.onFinished()
            }
        }
        /**
         * Looks only at the result object it. A true status triggers no callback at all; a false
         * status reports the error; a missing status counts as a failure.
         */
        @JvmStatic fun handleResult(responseString: String, renderer: Renderer, it: JSONObject) {
            it.toString()

            // Extract data from the JSONObject
            try {
                if (it.has("status")) {
                    if (!it.getBoolean("status")) {
                        val error = it.getString("error")
                        // These three error values, compared case-insensitively, are only logged
                        // and never reach the Renderer. Any other error text goes to onError.
                        if (("json format".equals(error, ignoreCase = true)
                                    || "decrypt".equals(error, ignoreCase = true)) ||
                            "record format".equals(error, ignoreCase = true)
                        ) {
                            val msg = ("Upload onInvalidJson:$error")

                            Log.e("ActionsTracker", msg)

                        } else renderer.onError(error, responseString)
                    }

                } else {
                    // No status field at all is reported as a failure with a null cause.
                    renderer.onFailure(null, responseString)
                }
            } catch (e: JSONException) {
                // Also covers a false status with no error field, and a status that is not
                // boolean; both go to onFailure.
                e.printStackTrace()
                // Error parsing the JSON result
                renderer.onFailure(e, responseString)
            }
        }
        /**
         * headers must be a JSON object whose keys are header names. A null string leaves the
         * connection unchanged.
         */
        fun applyRequestHeaders(connection: HttpURLConnection, headers: String?) {
            if (headers != null) {
                try {
                    // Convert the headers string to a JSONObject
                    val header = JSONObject(headers)

                    // Iterate over the keys in the headers JSONObject
                    val it = header.keys()
                    while (it.hasNext()) {
                        val key = it.next()
                        // setRequestProperty replaces any earlier value under the same name. If a
                        // value cannot be read, headers set earlier in the loop stay set.
                        connection.setRequestProperty(key, header.getString(key))
                    }
                } catch (e: JSONException) {
                    // Malformed JSON is logged and swallowed, so the request still goes out
                    // without the extra headers.
                    Log.e(
                        "HttpRequestHelper",
                        ("cannot decode json string" +
                                ": " + headers + " with exception: " + e.message)
                    )
                }
            }
        }
        /**
         * Must be called before the connection connects, because HttpURLConnection refuses method
         * and property changes once it is connected.
         */
        fun configureGetRequest(
            parameters: HashMap<String, String>,
            connection: HttpURLConnection,
        ) {
            // Set the request method to GET
            connection.requestMethod = "GET"

            // Configure the connection
            connection.setRequestProperty("charset", "utf-8")
            // Connect timeout 20 s and read timeout 25 s; both are in milliseconds.
            connection.connectTimeout = 20000
            connection.readTimeout = 25000
            connection.doInput = true
            connection.useCaches = true
            // Custom headers are applied last, so a "properties" entry can override the charset
            // property set above. A missing key gives null, and nothing more is set.
            connection.instanceFollowRedirects = true

            // Apply request headers
            applyRequestHeaders(connection, parameters["properties"])
        }
    }
    /**
     * Fills the whole given size with one rectangle; layout direction and density have no effect.
     */
    override fun createOutline(size: Size, direction: Direction, density: Density): Outline {
        return RectOutline(Rects(0f, 0f, size.width, size.height))
    }

    /**
     * Never reads from a source. Every call marks the buffer with flag value 4 and returns -4,
     * whatever the context and flags are.
     */
    override fun readData(context: ReceiverContext, buffer: InputBuffer, flags: Int,): Int {
        buffer.setFlags(4)
        return -4

    }

    /**
     * Always reports ready, so a caller will keep calling readData.
     */
    override fun isReady()=true

    override fun maybeThrowError() {
    }

    override fun write(value: Serializable, flags: Int) {
    }

    /**
     * Skips nothing and always reports zero units skipped.
     */
    override fun skipData(position: Long)=0

    /**
     * Connects a Peer to a new endpoint. The listener and the close handler share one PeerState,
     * so both work on the same state for this peer.
     */
    override fun createTransport(remote: Peer): Endpoint {
        val address = remote.address()
        val state = PeerState()
        val channel: Channel = PeerChannel(remote)
        // Listeners are registered before the endpoint is attached and returned, so peer events
        // from then on reach the shared state.
        remote.addStateListener(
            StateListener(
                state, 0
            )
        )
        remote.addCloseHandler(C1_2(channel, state, 8)

        )
        val endpoint = AddressedEndpoint(address)
        // The channel is attached to the endpoint it returns; the caller gets the endpoint, not
        // the channel.
        channel.attach(endpoint)
        return endpoint
    }
    override fun get(): Any? {

        // Reads DefaultValues.current on every call rather than caching it, so later changes to it
        // are seen.
        return DefaultValues.current
    }

    override fun handleError(e: Exception) {
        Log.e("JsonRpcOverHttpServer", "httpServer error:", e)
    }

override fun flush() {

}


    /**
     * Builds Settings from a JSON response, filling defaults for every optional field. The
     * "features" object is required, and getJSONObject throws JSONException when it is missing.
     */
    fun parseSettings(timeSource: TimeSource, response: JSONObject): Settings {

        val settingsVersion = response.optInt("settings_version", 0)

        // Seconds; the default 3600 is one hour.
        val cacheDurationS = response.optInt ("cache_duration", 3600)

        val onDemandUploadRatePerMinute =
            response.optDouble("on_demand_upload_rate_per_minute", 10.0)

        val onDemandBackoffBase = response.optDouble("on_demand_backoff_base", 1.2)

        val onDemandBackoffStepDurationS =
            response.optInt("on_demand_backoff_step_duration_seconds", 60)


        // A response without "session" gets the same default, 8, read from an empty object.
        val sessionSettings = if (response.has("session")) {
            val sessionJson = response.getJSONObject("session")
            SessionSettings(
                sessionJson.optInt("max_custom_exception_events", 8), 4
            )
        } else {
            SessionSettings(
                JSONObject().optInt("max_custom_exception_events", 8), 4
            )
        }


        val featuresJson = response.getJSONObject("features")

        val featureFlags = FeatureFlags(
            featuresJson.optBoolean("collect_reports", true),
            featuresJson.optBoolean("collect_anrs", false),
            featuresJson.optBoolean("collect_build_ids", false)
        )

        // Without "expires_at", expiry is the current time plus the cache duration. With the
        // default 3600 s that is now + 3,600,000 ms.
        val expiresAtTs = if (response.has("expires_at")) {
            response.optLong("expires_at")
        } else {
            Date().time + (cacheDurationS.toLong() * 1000)
        }
        return Settings(
            expiresAtTs, sessionSettings, featureFlags, settingsVersion, cacheDurationS,
            onDemandUploadRatePerMinute, onDemandBackoffBase,
            onDemandBackoffStepDurationS
        )
    }

    override fun process(parsStream: ParseInput)=null
    /**
     * Queries local and remote versions and picks a side. Both 0 gives 0; a local value at least
     * as large gives -1 (local 5, remote 5 gives -1); a larger remote gives 1 (local 3, remote 5).
     */
    override fun selectModule(context1: Context, s: String, versions: VersionSource): VersionSelection {
        val comparisonResult = VersionSelection()
        comparisonResult.localVersion = versions.zza(context1, s)
        comparisonResult.remoteVersion = versions.zzb(context1, s, true)
        comparisonResult.selection = if (comparisonResult.localVersion == 0 && comparisonResult.remoteVersion == 0) 0
        else if (comparisonResult.localVersion >= comparisonResult.remoteVersion) -1
        else 1
        return comparisonResult
    }
        /**
         * Builds one selection per definition. A null or empty definition gives null, one track
         * gives a FixedSelection, and two or more tracks give an AdaptiveSelection with its own
         * checkpoint list. The checkpoints step each adaptive definition's bitrate up one rung at
         * a time, in order of normalized log-bitrate position across all definitions.
         */
        fun createTrackSelections(mappedTrackInfo:Array<SelectionDefinition?>, reuseBehavior: BandwidthEstimator): Array<TrackSelection?> {

            // Only definitions with more than one track get a builder, seeded with a (0, 0)
            // checkpoint. Null entries keep the list aligned with mappedTrackInfo indices.
            val trackGroupInfos = mutableListOf<FixedListBuilder<AllocationCheckpoint>?>()
            for (renderer in mappedTrackInfo.indices) {
                val trackGroupInfo = mappedTrackInfo[renderer]
                if (trackGroupInfo != null && trackGroupInfo.tracks.size > 1) {

                    val checkpoints = FixedList.builder<AllocationCheckpoint>()
                    checkpoints.add(AllocationCheckpoint(0L, 0L))
                    trackGroupInfos.add(checkpoints)
                } else {
                    trackGroupInfos.add(null)
                }
            }
            // For each definition, the bitrates of its tracks sorted ascending; a null definition
            // gets an empty array.
            val rendererIndexGroupTracks: Array<LongArray?> = Array(mappedTrackInfo.size) { LongArray(0) }

            for (rendererIndex in mappedTrackInfo.indices) {
                var trackGroupInfo = mappedTrackInfo[rendererIndex]
                if (trackGroupInfo == null) {
                    rendererIndexGroupTracks[rendererIndex] = LongArray(0)
                } else {
                    val groupTracks = trackGroupInfo.tracks
                    rendererIndexGroupTracks[rendererIndex] = LongArray(groupTracks.size)
                    for (trackIndex in groupTracks.indices) {
                        val track = groupTracks[trackIndex]
                        val group = trackGroupInfo.group
                        val format = group.getFormat(track)
                        rendererIndexGroupTracks[rendererIndex]!![trackIndex] = format.bitrate.toLong()
                    }
                    Arrays.sort(rendererIndexGroupTracks[rendererIndex])
                }
            }
            val trackIndices = IntArray(mappedTrackInfo.size)
            val groupBitrates = LongArray(mappedTrackInfo.size)
            for (renderer in mappedTrackInfo.indices) {
                // The lowest bitrate of each definition is the starting point, and definitions
                // with no tracks count as 0.
                groupBitrates[renderer] =
                    if (rendererIndexGroupTracks[renderer]!!.isEmpty()) 0L else rendererIndexGroupTracks[renderer]!![0]
            }
            // Records the current bitrate vector as a checkpoint in each non-null builder; this is
            // called again after each step below.
            AdaptiveSelection.addCheckpoint(trackGroupInfos, groupBitrates)



            val keyOrder = NaturalOrder.natural<Double>()
            // A multimap with Double keys in natural order and array-list values, so iterating
            // values yields definition indices sorted by switch position. Equal keys keep their
            // insertion order.
            val multimapBuilder = SortedKeysBuilder.treeKeys(keyOrder)

            val listValuesBuilder = multimapBuilder.arrayListValues()

            val bitrateRatios = listValuesBuilder.build<Double, Int>()


            for (rendererIndex in mappedTrackInfo.indices) {
                if (rendererIndexGroupTracks[rendererIndex]!!.size > 1) {
                    val valueIndexes = DoubleArray(rendererIndexGroupTracks[rendererIndex]!!.size)
                    for (j in valueIndexes.indices) {

                        // A bitrate of -1 is mapped to 0.0 instead of taking its logarithm.
                        val logBitrate =
                            if (rendererIndexGroupTracks[rendererIndex]!![j] == -1L) 0.0
                            else ln(rendererIndexGroupTracks[rendererIndex]!![j].toDouble())

                        valueIndexes[j] = logBitrate
                    }
                    // Each switch point is the midpoint between adjacent log-bitrates, scaled into
                    // 0..1 across the definition's range. Bitrates 1000, 4000 and 16000 give
                    // midpoints at 0.25 and 0.75. Equal first and last values give 1.0.
                    val totalRange = valueIndexes[valueIndexes.size - 1] - valueIndexes[0]
                    for (k in 0 until valueIndexes.size - 1) {
                        val chunkSizeFraction =
                            (valueIndexes[k] + valueIndexes[k + 1]) * 0.5
                        bitrateRatios.put(
                            if (totalRange == 0.0) 1.0
                            else (chunkSizeFraction - valueIndexes[0]) / totalRange,rendererIndex
                        )
                    }
                }
            }

            // A definition with n tracks appears n-1 times, so its index never goes past its last
            // track.
            var indexOrder = FixedList.copyOf(bitrateRatios.values())

            for (i in 0 until indexOrder.size) {
                val rendererIndex = indexOrder[i] as Int
                // Each occurrence moves that definition one track up and adds a checkpoint holding
                // the new bitrate vector.
                trackIndices[rendererIndex]++
                groupBitrates[rendererIndex] =
                    rendererIndexGroupTracks[rendererIndex]!![trackIndices[rendererIndex]]
                AdaptiveSelection.addCheckpoint(trackGroupInfos, groupBitrates)
            }

            for (rendererIndex in mappedTrackInfo.indices) {
                if (trackGroupInfos[rendererIndex] != null) {
                    // A final checkpoint at double the top bitrates, only for definitions that
                    // have a builder.
                    groupBitrates[rendererIndex] *= 2L
                }
            }
            AdaptiveSelection.addCheckpoint(trackGroupInfos, groupBitrates)

            val checkpointLists = FixedList.builder<Any>()
            for (i in 0 until trackGroupInfos.size) {
                val d = trackGroupInfos[i]
                // Definitions without a builder get an empty list, keeping indices aligned with
                // mappedTrackInfo.
                checkpointLists.add(
                    if (d == null)
                        ArrayFixedList.of<Any>()
                    else
                        d.build()
                )
            }
            val checkpointsPerRenderer = checkpointLists.build()


            return arrayOfNulls<TrackSelection>(mappedTrackInfo.size).apply {
                mappedTrackInfo.indices.forEach {
                    val checkpoints = checkpointsPerRenderer.get(it) as FixedList<AllocationCheckpoint>
                    val info = mappedTrackInfo[it]
                    if (info != null && info.tracks.isNotEmpty()) {
                        // A single track needs no adaptation, so it is fixed to tracks[0] and its
                        // checkpoint list is not used.
                        this[it] = if (info.tracks.size == 1) {
                            val tracks = info.tracks

                            val firstTrack = tracks[0]

                           FixedSelection(info.group, firstTrack)
                        } else AdaptiveSelection(
                            info.group,
                            info.tracks,
                            info.type,
                            reuseBehavior,
                            10000,
                            25000,
                            25000,
                            1279, 719, 0.7f, 0.75f, checkpoints, Clock.DEFAULT
                        )
                    }
                }
            }
        }
    /**
     * Only kind 13 gets a custom name; every other kind falls back to the default object text.
     */
    override fun toString(): String {
        return when (this.kind) {
            13 -> "RectangleShape"
            else -> super.toString()
        }
    }

    /**
     * Returns a new empty container on each call: a ConcurrentHashMap for kind 19, a j_2 for kind
     * 20, and an ArrayDeque for any other kind.
     */
    override fun construct(): Any {
        return when (kind) {
            19 -> ConcurrentHashMap<Any, Any>()
            20 -> j_2<Any, Any>()
            else -> ArrayDeque<Any>()
        }
    }
}
