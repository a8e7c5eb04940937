/*
 * Resolves a typeface by casting its untyped session, packed style and packed flags arguments and
 * passing them, with the stream type, to the cache's resolver. A fixed result's value is returned
 * directly. Any other result is wrapped in a TrackedTypeface, built with the previous tracked
 * value, that becomes the cache's new tracked entry.
 */
package app.typeface

import android.graphics.Typeface
import fonts.DeviceSession
import fonts.FixedResult
import fonts.PackedFlags
import fonts.PackedStyle
import fonts.StreamType
import fonts.TypefaceResolver
import functions.Callback4
import runtime.FunctionBase
import state.TrackedTypeface

class FontTypefaceLoader(val loader: TypefaceCache) : FunctionBase(4), Callback4 {
    override fun invoke(session: Any?, streamType: StreamType, style: Any?, flags: Any?): Any {
        val family = session as DeviceSession
        val value = (style as PackedStyle).value
        flags as PackedFlags
        val result = (loader.resolver as TypefaceResolver).resolve(family, streamType, value, flags.value)
        return if (result !is FixedResult) {
            TrackedTypeface(result, loader.tracked).also { loader.tracked = it }.typeface as Typeface
        } else {
            result.value as Typeface
        }
    }
}
