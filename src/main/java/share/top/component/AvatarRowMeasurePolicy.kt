/*
 * Lays out up to several same-width avatars in one row, measuring each child no wider than 24dp
 * and letting consecutive avatars overlap by 8dp. The row is as tall as its tallest child and as
 * wide as the parent's max width. Earlier children are stacked in front of later ones.
 */
package share.top.component

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

internal object AvatarRowMeasurePolicy : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // アバターのサイズ
        val f = 24
        val avatarSize = f.dp.roundToPx()
        // アバター同士を重ねる幅
        val avatarPadding = 8.dp.roundToPx()

        // Only maxWidth is capped, so minWidth stays 0 and height is unbounded. Children can be
        // narrower than 24dp and choose their own height.
        val transparentConstraints = Constraints(
            maxWidth = avatarSize
        )

        val placeables = measurables.map { it.measure(transparentConstraints) }

        // 一番高いアバターの高さを親要素の高さにしています。
        val parentHeight =
            if (placeables.isNotEmpty()) {
                placeables
                    .fold(placeables[0].height) { maxHeight, component ->
                        if (maxHeight < component.height) component.height else maxHeight
                    }
            } else {
                0
            }
        // 親要素の横幅からアバターの大きさを引いた半分を左端にすると、アバターが中央に来ます。
        val parentWidth: Int = constraints.maxWidth - avatarSize

        // 3つ以上のアバターを表示する場合はtargetLeftを初期値0にして左端から並べています。
        var targetLeft = if (placeables.size <= 2) {
            // With a 56dp parent this gives 16dp, so one avatar sits centred (16+24+16). A second
            // avatar then starts at 32dp and ends at 56dp. With three or more avatars they start
            // at 0dp, 16dp, 32dp.
            parentWidth / 2
        } else {
            0
        }

        return layout(
            width = constraints.maxWidth,
            height = parentHeight
        ) {
            // それぞれのアバターを8dpずつ重ねながら左から配置し、先のアバターほど手前に表示します。
            placeables.forEachIndexed { index, placeable ->
                placeable.place(
                    x = targetLeft,
                    y = 0,
                    zIndex = (placeables.size - index).toFloat()
                )
                // Each step advances by the child's measured width minus the overlap, so a 24dp
                // child moves the next one 16dp right.
                targetLeft += placeable.width - avatarPadding
            }
        }
    }
}
