/*
 * Supplies composable lambdas that the profile onboarding screen passes as slot content: the
 * bottom button label, the occupation and family labels, and a note. It also holds private
 * previews that render the content and fields with default state and no-op callbacks. An
 * occupation or family label is found by taking the id's position in one string array and reading
 * that same position in a parallel label array. The id must therefore be present, since indexOf
 * returns -1 otherwise and the array read then throws.
 */
package onboarding.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.theme.AppTheme
import app.res.ArrayIds
import app.res.DrawableIds
import app.res.StringIds

/**
 * Kotlin creates each value once, on first access to the object, so every caller shares the same
 * lambda instance.
 */
internal object OnboardingProfileSingletons {
    // Label of the fixed button at the bottom of the screen
    val buttonText: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(StringIds.onboardingProfileButton),
            style = AppTheme.typography.button
        )
    }

    // Shows the label that belongs to the selected occupation id
    val occupationText: @Composable (String) -> Unit = { occupationId ->
        val occupationIds = stringArrayResource(ArrayIds.occupationIds)
        Text(stringArrayResource(ArrayIds.occupationLabels)[occupationIds.indexOf(occupationId)])
    }

    // Shows the label that belongs to the selected family id
    val familyText: @Composable (String) -> Unit = { familyId ->
        val familyIds = stringArrayResource(ArrayIds.familyIds)
        Text(stringArrayResource(ArrayIds.familyLabels)[familyIds.indexOf(familyId)])
    }

    /**
     * The note uses the theme's secondary text color to set it apart from the field labels.
     */
    val noteText: @Composable () -> Unit = {
        Text(
            stringResource(StringIds.onboardingProfileNote),
            color = AppColors.secondaryText
        )
    }

    // Whole profile content with default state and no-op callbacks
    private val profileContentPreview: @Composable () -> Unit = {
        OnboardingProfileContent(
            state = OnboardingProfileState(),
            onBackClick = {},
            onSubmitClick = {},
            onBirthdayChange = {},
            onGenderChange = {},
            onOccupationChange = {},
            onFamilyChange = {},
            onIncomeChange = {},
            onPrefectureChange = {},
            onSkipClick = {}
        )
    }

    /**
     * Shows the value string as given, without formatting, and serves as the display field's value
     * slot in the preview.
     */
    private val birthdayValueText: @Composable (String) -> Unit = {
        Text(it)
    }

    // Sample display field and select field stacked in a column
    private val fieldsPreview: @Composable () -> Unit = {
        Column {
            // Two fixed strings follow the painter; birthdayValueText renders the value string.
            ProfileDisplayField(
                painterResource(DrawableIds.birthday),
                "1990\u5e741\u67081\u65e5\uff08\u6708\uff09",
                "\u751f\u5e74\u6708\u65e5",
                valueContent = birthdayValueText
            )
            // This 8 dp gap separates the two fields.
            Spacer(Modifier.height(8.dp))
            // The empty Text uses weight(1.0f), so it fills the rest of the row; this works
            // because content runs in a row scope.
            ProfileSelectField(
                "\u8077\u696d",
                null,
                "\u8077\u696d\u3092\u9078\u629e\u3057\u3066\u304f\u3060\u3055\u3044",
                enabled = true,
                onClick = {},
                content = {
                    Text("", Modifier.weight(1.0f))
                }
            )
            // A trailing 8 dp gap follows the last field.
            Spacer(Modifier.height(8.dp))
        }
    }

    /**
     * Uses the preset value "1" so the preview shows a selected state.
     */
    private val choiceFieldPreview: @Composable () -> Unit = {
        ProfileChoiceField(value = "1", onValueChange = {})
    }

    /**
     * Leaves the text empty and passes null for both label and supporting text.
     */
    private val textInputPreview: @Composable () -> Unit = {
        ProfileTextInput(
            text = "",
            onTextChange = {},
            onSubmit = {},
            label = null,
            supportingText = null
        )
    }
}
