/*
 * Provides a centered label padded by 16dp above and below, taking RowScope as receiver so it fits
 * row content slots such as a button's. Its text comes from a ResourceIds2 string and its style
 * from the theme's moreItemStyle.
 */
package questionnaire.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.res.ResourceIds2
import app.theme.ThemeAccessor

object QuestionnaireResultMoreItemComposables {
    /** More action label */
    val moreItemLabel:
            @Composable
            RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds2.questionnaireResultMore),
            style = ThemeAccessor.typography.moreItemStyle,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(vertical = 16.dp),
        )
    }
}
