/*
 * Holds fixed pieces of the questionnaire list screen as composable lambdas in one object, so
 * callers pass the same instances into top bar slots and lazy list items instead of building new
 * lambdas. The two plain lambdas draw the top bar title and back icon. The LazyItemScope lambdas
 * can only be invoked inside a lazy list item block. A private preview lambda builds a succeeded,
 * non-loading QuestionnaireListUiState with three sample entries in each list and renders
 * QuestionnaireListScreen with empty callbacks and the ad shown.
 */
package net.obsavan.android.ui.questionnaire

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.res.R

import theme.AppTheme
import app.theme.ColorPalette

import net.obsavan.android.data.model.NotificationModel

import questionnaire.component.QuestionnaireListHeaderItem

/**
 * As an object, its properties are initialised once per process, and internal keeps them within
 * this module.
 */
internal object QuestionnaireListComposables {

    /**
     * Title text for a top bar slot; the 20sp font size overrides the size bodyMedium defines, and
     * the colour is fixed to black rather than taken from the theme.
     */
    val topBarTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.questionnaire_list_title),
            style = AppTheme.typography.bodyMedium,
            fontSize = 20.sp,
            color = Color.Black
        )
    }

    /**
     * Back arrow drawn from a drawable resource and tinted black; it only draws the icon, so the
     * slot that hosts it must handle clicks.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_back),
            contentDescription = "Back",
            tint = Color.Black
        )
    }

    /**
     * Delegates straight to QuestionnaireListHeaderItem with no arguments, so any change to how
     * this item looks belongs in that component.
     */
    val loadingItem: @Composable LazyItemScope.() -> Unit = {
        QuestionnaireListHeaderItem()
    }

    /**
     * Subtitle above a list section; it matches headerText except for its string and a top padding
     * of 16dp instead of 24dp, with the text colour copied onto the bodySmall style.
     */
    val sectionTitle: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.questionnaire_list_sub_title),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
            style = AppTheme.typography.bodySmall.copy(color = ColorPalette.primaryBlack)
        )
    }

    /**
     * Header message with 24dp above and 8dp below, so it sits further from the preceding item
     * than sectionTitle does.
     */
    val headerText: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.questionnaire_list_header_message),
            modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 8.dp),
            style = AppTheme.typography.bodySmall.copy(color = ColorPalette.primaryBlack)
        )
    }

    /**
     * size sets both width and height, so this reserves a 176dp square; in a vertical list it adds
     * 176dp of empty space wherever it is placed.
     */
    val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(176.dp))
    }

    /* ------- Preview ------- */

    // Sample data rendered by the screen preview
    private val previewContent: @Composable () -> Unit = {
        val questionnaireNotifications = listOf(
            NotificationModel(
                "2023-04-29 18:00:00",
                "サンプルモバイルユーザー限定モニター協力依頼",
                "全員にPayPayギフト 200円分",
                "",
                "",
                "",
                ""
            ),
            NotificationModel(
                "2023-04-28 18:00:00",
                "GW おでかけエピソード募集！写真付きで教えてください",
                null,
                "",
                "https://s3-ap-northeast-1.amazonaws.com/assets.example/public/images/icons/notification_campaign.png",
                "",
                ""
            ),
            NotificationModel(
                "2023-04-28 18:00:00",
                "健康意識に関するアンケートのご協力をお願いします",
                "抽選で Amazon ギフト 500円分",
                "",
                "",
                "https://corporate.example/news/wp-content/uploads/2023/06/a950b2df656b2e42c47d731f9bfc0832.png",
                "https://content.example/home/operations/questant/UDHQT861"
            )
        )

        val questionnaireAnswerNotifications = listOf(
            NotificationModel(
                "2023-04-29 18:00:00",
                "「#旅行」や「#ふるさと納税」など、タグを活用した事例をご紹介",
                null,
                "",
                "",
                "https://content.example/image/content/ideas/idea_article026_img01.png",
                "https://content.example/ideas/articles27"
            ),
            NotificationModel(
                "2023-04-28 18:00:00",
                "貯金を増やすには…お試し期間に使ってみたい Budgetly のプレミアム機能",
                null,
                "",
                "",
                "https://corporate.example/news/wp-content/uploads/2023/07/596890948c12910ed7618d9c36e3e0c9.png",
                "https://content.example/ideas/articles26"
            ),
            NotificationModel(
                "2023-04-28 18:00:00",
                "フードデリバリーの利用実態を調査！みんな月にいくら使ってる？",
                null,
                "",
                "",
                "https://content.example/image/content/ideas/idea_article026_img01.png",
                "https://content.example/ideas/articles25"
            )
        )

        val uiState = QuestionnaireListUiState(
            isLoading = false,
            loadResult = QuestionnaireListViewModel.LoadResult.SUCCEEDED,
            questionnaireNotifications = questionnaireNotifications,
            questionnaireAnswerNotifications = questionnaireAnswerNotifications,
            lastShowDate = "2023-04-29 12:00:00"
        )

        QuestionnaireListScreen(
            state = uiState,
            onBack = {},
            onNotificationClick = { },
            onToggle = { },
            showAd = true
        )
    }
}
