package ui.share.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.component.TextStdButton

/** Where the other member's accounts would be while nobody has joined: a button to invite one. */
@Composable
fun ShareGroupMemberEmpty(
    modifier: Modifier = Modifier,
    onInviteButtonClick: () -> Unit = {},
) {
    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TextStdButton(onClick = onInviteButtonClick, content = ShareGroupMemberEmptyComposables.textStdButtonLambda)
    }
}
