/*
 * Measures and positions the profile header's children, which it finds by layout id. The cover
 * goes at the top left, the avatar is centered in the whole layout box, and an optional badge sits
 * just outside the avatar's top-right corner. The layout takes the full maximum width and is as
 * tall as the cover plus half the avatar, so the centered avatar overlaps the cover's bottom edge.
 * measure finds and measures the children, then hands them to the placement lambda inside layout.
 */
package home.component

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.Placeable.PlacementScope
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

internal object ProfileLayoutPolicy : MeasurePolicy {
    /**
     * Written as an extension property returning a lambda so it can read the measure scope's
     * layoutDirection for centering, while the placement calls run against the passed
     * PlacementScope.
     */
    private val MeasureScope.placeProfileChildren: (
        width: Int,
        height: Int,
        iconPlaceable: Placeable,
        cover: Placeable,
        addIconPlaceable: Placeable?,
        placementScope: PlacementScope,
    ) -> Unit
        get() =
            { width, height, iconPlaceable, cover, addIconPlaceable, placementScope ->
                val selfSize = IntSize(width, height)
                val iconSize = IntSize(iconPlaceable.width, iconPlaceable.height)
                val offset =
                    Alignment.Center.align(
                        size = iconSize,
                        space = selfSize,
                        layoutDirection = layoutDirection,
                    )
                with(placementScope) {
                    // The cover is placed first so that the avatar, placed after it, draws on top
                    // of it.
                    cover.place(0, 0)
                    iconPlaceable.place(offset)
                    addIconPlaceable?.let {
                        val addIconSize =
                            IntSize(
                                width = addIconPlaceable.width,
                                height = addIconPlaceable.height,
                            )
                        // Right edge of the icon, shifted 6px outward and upward
                        val addIconOffset =
                            IntOffset(
                                x = offset.x + (iconSize.width - addIconSize.width) + 6,
                                y = offset.y - 6,
                            )
                        // At density 1, a 64px avatar at offset (x, 24) with a 24px badge puts the
                        // badge at (x + 46, 18). The badge then extends 6px past the avatar's
                        // right edge and 6px above its top.
                        addIconPlaceable.place(addIconOffset)
                    }
                }
            }

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // first throws if no child carries the id, so the cover and the avatar must always be
        // supplied. Only the badge is optional.
        val cover = measurables.first { it.layoutId == "cover" }
        val icon = measurables.first { it.layoutId == "icon" }
        val addIcon = measurables.firstOrNull { it.layoutId == "addIcon" }
        // Every child receives the parent's constraints unchanged, so each child's own size
        // modifiers decide its measured size.
        val coverPlaceable = cover.measure(constraints)
        val iconPlaceable = icon.measure(constraints)
        val addIconPlaceable =
            addIcon?.let {
                addIcon.measure(constraints)
            }
        // The width is always maxWidth, regardless of the children's measured widths.
        val w: Int = constraints.maxWidth
        // Example at density 1: with an 80px cover and a 64px avatar, h = 112, so centering puts
        // the avatar at y = 24. The avatar then spans 24 to 88, crossing the cover's bottom edge
        // at 80.
        val h: Int = coverPlaceable.height + iconPlaceable.height / 2
        return layout(
            width = w,
            height = h,
        ) {
            placeProfileChildren(
                w,
                h,
                iconPlaceable,
                coverPlaceable,
                addIconPlaceable,
                this@layout,
            )
        }
    }
}
