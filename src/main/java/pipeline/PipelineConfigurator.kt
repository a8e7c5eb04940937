package pipeline

import android.graphics.Matrix
import android.graphics.RectF
import app.control2.PlayerCallback
import com.tinder.StateMachine
import events.CropEvent
import events.NoCropEvent
import media.AvcPacketDropper

/**
 * Builds the state machine of a MirrorSession's renderer pipeline (portrait only), which the
 * pipeline AvcPacketDropper holds. TextureCropMonitor sends CropEvent when the stream shows black
 * bars at its sides and NoCropEvent when it fills its frame; PlayerCallback sends RefreshEvent
 * when the video format changes. The state is the last crop (a CropEvent) or NoCropEvent.INSTANCE,
 * and every transition applies it to the session's TextureView: with a crop, the part between the
 * bars is fitted to the view; without one, the plain fit-to-view transform comes back. Kind 1 is
 * the only kind.
 */
class PipelineConfigurator(
    @JvmField val pipeline: AvcPacketDropper,
    @JvmField val callback: PlayerCallback,
    @JvmField val kind: Int
) : (StateMachine.GraphBuilder<Any, Any, Any>) -> Unit {
    override fun invoke(builder: StateMachine.GraphBuilder<Any, Any, Any>) {
        builder.initialState(NoCropEvent.INSTANCE)
        builder.state<Any> {
            on<CropEvent> { event -> transitionTo(event) }
            on<NoCropEvent> { event -> transitionTo(event) }
            on<RefreshEvent> { dontTransition() }
        }
        builder.onTransition { transition ->
            if (transition is StateMachine.Transition.Valid) {
                applyCrop(transition.toState)
            }
        }
    }

    private fun applyCrop(state: Any) {
        val control = callback.session.frameRenderer
        // Nothing to crop before the first format arrives.
        val format = control.mediaFormat ?: return
        control.transform = if (state is CropEvent) {
            Matrix().apply {
                setRectToRect(
                    RectF(state.leftCrop.toFloat(), 0f, (state.width - state.leftCrop).toFloat(), state.height.toFloat()),
                    RectF(0f, 0f, control.viewWidth, control.viewHeight),
                    Matrix.ScaleToFit.CENTER
                )
            }
        } else {
            null
        }
        control.updateTransform(format)
    }
}
