/*
 * Keeps composable lambdas as object fields, so each one is built once and reused instead of being
 * recreated at each call. `searchIconLambda` is the leading icon of AccountSearchTextField. A
 * private lambda lays out two such fields in a column, and their no-op change handlers leave the
 * text fixed.
 */
package sp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette.palette12
import app.res.IdIds

public object AccountSearchTextFieldSingletons {
  /**
   * Tinted with palette12, the same colour as the placeholder text. It has no content description,
   * so it gets no accessibility label.
   */
  public val searchIconLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = IdIds.ic_search),
        contentDescription = null,
        tint = palette12
    )
  }

  private val searchFieldLambda: @Composable () -> Unit = {
    Column(
        modifier = Modifier.`then`(Modifier.background(color = Color.White)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // An empty value, so the placeholder hint is shown.
      AccountSearchTextField(
          value = "",
          hint = "銀行を検索する",
          onValueChange = { it: String -> Unit },
          modifier = Modifier.`then`(Modifier.fillMaxWidth())
      )
      Spacer(modifier = Modifier.height(8.dp))
      // A non-empty value hides the placeholder. Because the change handler ignores input, typed
      // edits never show.
      AccountSearchTextField(
          value = "検索",
          hint = "銀行を検索する",
          onValueChange = { it: String -> Unit },
          modifier = Modifier.`then`(Modifier.fillMaxWidth())
      )
    }
  }
}
