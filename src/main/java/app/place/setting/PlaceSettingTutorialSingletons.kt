/*
 * Keeps the composable slot lambdas for the place-setting tutorial screen in one object, so each
 * is created once and the same instance is passed on every use. The labels and list items read
 * their text from string resources during composition, so the text follows the current
 * configuration. The LazyItemScope lambdas are meant for lazy list items. A private lambda renders
 * the screen with five sample places.
 */
package app.place.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.GenreModel

/**
 * Internal, so these lambdas can be reached only from within the same module.
 */
internal object PlaceSettingTutorialSingletons {

    /**
     * Calls the screen with no arguments, so every parameter of PlaceSettingTutorialScreen must
     * have a default. The preview below passes the state and callbacks explicitly instead.
     */
    val tutorialLambda: @Composable () -> Unit = {
        PlaceSettingTutorialScreen()
    }

    /**
     * The RowScope receiver fits the content slot of a Material button. The color comes from
     * ColorPalette.textButtonColor(), which is called during composition.
     */
    val textButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(ResourceIds2.place_setting_tutorial_text_button),
            color = ColorPalette.textButtonColor()
        )
    }

    /**
     * Unlike textButtonLabel, this sets no color, so the text uses the content color that the
     * enclosing button provides.
     */
    val fixedButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(ResourceIds2.place_setting_tutorial_fixed_button)
        )
    }

    /**
     * A centered heading for the tutorial list. The LazyItemScope receiver lets it be passed
     * straight to a lazy list item call.
     */
    val itemTitleLambda: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds2.place_setting_tutorial_title),
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.heading
        )
    }

    /**
     * The description paragraph uses body typography and keeps the default alignment, unlike the
     * centered title.
     */
    val itemTextLambda: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds2.place_setting_tutorial_description),
            style = ThemeAccessor.typography.body
        )
    }

    /**
     * A fixed 16 dp vertical gap between list items, with no content.
     */
    val spacer16Lambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }

    /**
     * A fixed 24 dp gap, the larger of the two spacer items.
     */
    val spacer24Lambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(24.dp))
    }

    // Sample places shown when previewing the tutorial screen
    private val previewLambda: @Composable () -> Unit = {
        PlaceSettingTutorialScreen(
            uiState = PlaceSettingTutorialUiState(
                places = listOf(
                    PlaceWithCategory(
                        remoteId = 1,
                        placeUid = "",
                        name = "マクドナルド",
                        genre = GenreModel(name = "未分類"),
                        category = CategoryModel(color = "#ADC4D0", image = "flags", name = "その他")
                    ),
                    PlaceWithCategory(
                        remoteId = 2,
                        placeUid = "",
                        name = "マツキヨ matsukiyoLA",
                        genre = GenreModel(name = "消耗品"),
                        category = CategoryModel(color = "#57A6B8", image = "shopping", name = "日用雑貨")
                    ),
                    PlaceWithCategory(
                        remoteId = 3,
                        placeUid = "",
                        name = "MZZ ライフシノザキテン MZZ ライフシモザキテン MZZ ライフシモザキテン",
                        genre = GenreModel(name = "未分類"),
                        category = CategoryModel(color = "#ADC4D0", image = "flags", name = "その他")
                    ),
                    PlaceWithCategory(
                        remoteId = 4,
                        placeUid = "",
                        name = "MZZ トウキヨウデイズニリゾート",
                        genre = GenreModel(name = "未分類"),
                        category = CategoryModel(color = "#ADC4D0", image = "flags", name = "その他")
                    ),
                    PlaceWithCategory(
                        remoteId = 5,
                        placeUid = "",
                        name = "MYY スーツスクエアオンラインストア",
                        genre = GenreModel(name = "未分類"),
                        category = CategoryModel(color = "#ADC4D0", image = "flags", name = "その他")
                    )
                )
            ),
            onChangeClick = {},
            onConfirmCompleteDialog = {},
            onBackClick = {},
            onCloseCompleteDialog = {},
            onPlaceClick = {}
        )
    }

}
