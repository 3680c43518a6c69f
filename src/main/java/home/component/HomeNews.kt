/*
 * Builds the parts of a white news card: a header with rounded top corners, rows with an icon,
 * title and description, and a footer with rounded bottom corners. Only the header rounds its top
 * and only the footer its bottom, so they fit above and below a run of item rows. Each item also
 * reports impressions. While the host lifecycle is resumed, it registers an observer with the
 * fragment visibility owner taken from the composition local, and it calls onNewsImp whenever that
 * observer is told the fragment is visible. VisibilityEffect removes the observer on pause or
 * dispose.
 */
package home.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import app.res.ResourceIds2
import app.theme.ThemeAccessor
import app.ui.state.LocalFragmentVisibility as FragmentVisibilityLocal
import net.obsavan.android.ui.main.FragmentVisibilityObserver
import net.obsavan.android.ui.main.FragmentVisibilityOwner

/**
 * Closes the card with a 16dp white strip whose bottom corners are rounded by 10dp and whose top
 * edge is square.
 */
@Composable
fun footer(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(16.dp)
            .background(
                color = Color.White,
                shape = RoundedCornerShape(
                    bottomStart = 10.dp,
                    bottomEnd = 10.dp,
                )
            )
    )
}

/**
 * Opens the card with the title string; the 16dp top padding and the 8dp spacer separate the title
 * from the card edge and from the first item.
 */
@Composable
fun header(
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(
                    topStart = 10.dp,
                    topEnd = 10.dp,
                )
            )
            .padding(
                top = 16.dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = 16.dp,
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The text is the only child of the Row, so weight(1f) gives it all of the row's width
            // after the 16dp side padding.
            Text(
                text = stringResource(ResourceIds2.homeNewsHeaderTitle),
                modifier = Modifier.weight(1f),
                style = ThemeAccessor.typography.labelStd,
            )
        }

        Spacer(
            modifier = Modifier.height(8.dp),
        )
    }
}

/**
 * onNewsImp can fire many times during one composition: once for each visible notification
 * received while the lifecycle is resumed.
 */
@Composable
fun item(
    modifier: Modifier = Modifier,
    icon: Painter,
    title: String,
    description: String,
    onClick: () -> Unit = {},
    onNewsImp: () -> Unit,
) {
    // The owner is read here, in composable scope, because the effect block below is not
    // composable and cannot read composition locals.
    val visibility = FragmentVisibilityLocal.current
    // With the Unit key, recomposition does not restart the effect; it registers on every resume
    // and unregisters on every pause.
    LifecycleResumeEffect(Unit) {
        observeVisibility(visibility, onNewsImp, this)
    }

    // clickable sits before padding, so the padded area is tappable too.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White)
            .clickable(onClick = onClick)
            .padding(
                vertical = 8.dp,
                horizontal = 16.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // アイコン
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
        )

        Spacer(modifier = Modifier.width(16.dp))

        // weight(1f) gives the text column the width left after the 40dp icon and the 16dp gap, so
        // long text wraps instead of pushing past the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // タイトル
            Text(
                text = title,
                style = ThemeAccessor.typography.bodyStd,
            )

            Spacer(modifier = Modifier.height(4.dp))

            // 説明文
            Text(
                text = description,
                style = ThemeAccessor.typography.bodySmall,
            )
        }
    }
}

// Registers a visibility observer while resumed; it is removed again on pause or dispose.
private fun observeVisibility(
    owner: FragmentVisibilityOwner?,
    onNewsImp: () -> Unit,
    scope: LifecycleResumePauseEffectScope,
): LifecyclePauseOrDisposeEffectResult {
    val observer = object : FragmentVisibilityObserver {
        override fun onChanged(isVisible: Boolean) = notifyVisibility(onNewsImp, isVisible)
    }
    // If the owner or its fragmentVisibility is null, nothing is registered, and the removal done
    // later on pause is also a no-op.
    owner?.fragmentVisibility?.addObserver(observer)
    return VisibilityEffect(
        scope = scope,
        owner = owner,
        observer = observer,
    )
}

/**
 * A false value is ignored, so only visible notifications count as impressions.
 */
private fun notifyVisibility(
    onNewsImp: () -> Unit,
    isVisible: Boolean,
) = if (isVisible) onNewsImp() else Unit
