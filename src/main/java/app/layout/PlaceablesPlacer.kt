/*
 * Given a PlacementScope as its receiver, places each placeable at the position the alignment
 * computes from the placeable's size, the current values of the two offset refs and the measure
 * scope's layout direction. Placeables and measurables are paired by index.
 */
package app.layout

import functions.Callback1
import layout.Measurable
import layout.MeasureScope
import layout.Placeable
import layout.PlacementScope
import runtime.FunctionBase
import runtime.IntRef
import unit.Sizes
import values.UnitValue

class PlaceablesPlacer(
    val placeables: Array<Placeable>,
    val measurables: List<Measurable>,
    val measureScope: MeasureScope,
    val offsetX: IntRef,
    val offsetY: IntRef,
    val alignment: AlignmentHolder
) : FunctionBase(1), Callback1 {
    /**
     * Always returns the unit value, since placing is a side effect on the receiver scope.
     */
    override operator fun invoke(receiver: Any?): Any {
        return UnitValue.instance.also {
            val placementScope = receiver as PlacementScope
            for (i in placeables.indices) {
                val placeable = placeables[i]
                val measurable = measurables[i]
                val layoutDirection = measureScope.layoutDirection
                LayoutCache.entries
                measurable.parentData
                // The offsets are read when this runs, so changes to the refs after construction
                // take effect.
                PlacementScope.place(
                    placementScope, placeable,
                    alignment.value.align(
                        Sizes.of(placeable.width, placeable.height),
                        Sizes.of(offsetX.element, offsetY.element),
                        layoutDirection
                    )
                )
            }
        }
    }


}
