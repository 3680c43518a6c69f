/*
 * A single clickable text card: the settings label in a white rounded box that fills the width and
 * calls onClick when tapped.
 */
package home.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.obsavan.android.data.model.UserModel
import res.R

/** A card that leads the user to the settings screen. */
@Composable
fun HomeUserSetting(user: UserModel, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // clickable is placed after the background and before the padding, so the ripple and touch
    // area cover the whole card, including its 16dp inset.
    Text(
        stringResource(R.string.home_user_setting),
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
    )
}
