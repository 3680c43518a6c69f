/*
 * Renders a dismissible notification card for the home screen and logs analytics events over its
 * lifetime. HomeNotification reads the analytics service from the composition local and logs a
 * show event keyed on the notification type. It then stacks a Header and a Body inside a white
 * card with rounded corners. A close tap goes from Header through handleCloseClick, and an action
 * tap goes from Body through handleActionClick; each logs the event for that type first and only
 * then passes the type to the caller's callback. The BENEFIT type changes the look: gradient
 * header, primary title color and no divider.
 */
package net.obsavan.android.ui.home.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.analytics.LocalAnalyticsService
import app.res.IdIds
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import home.analytics.*
import net.obsavan.android.ui.analytics.AnalyticsService

/**
 * Maps the notification type to its close event, then tells the caller which type was dismissed.
 * The event is logged before the callback runs, so it is recorded even if the caller removes the
 * card in response.
 */
private fun handleCloseClick(
    data: HomeNotificationData,
    service: AnalyticsService,
    onCloseClick: (HomeNotificationData.Type) -> Unit
) {
    when (data.type) {
        HomeNotificationData.Type.FIRST_TIME_STORE -> service.logNewPlaceAlertClose()
        HomeNotificationData.Type.FEEDBACK_INCOME -> service.logIncomeClose()
        HomeNotificationData.Type.FEEDBACK_MONTHLY -> service.logMonthlySummaryClose()
        HomeNotificationData.Type.FEEDBACK_WEEKLY -> service.logWeeklySummaryClose()
        // Basic course types are logged by a numeric index rather than a dedicated method.
        // BASIC_COURSE_1_1 and BASIC_COURSE_1_2 take 0 and 1, so from BASIC_COURSE_2 onward the
        // index equals the number in the name; for example, BASIC_COURSE_7 logs 7. The same
        // indices are used by the tap and show logging below.
        HomeNotificationData.Type.BASIC_COURSE_1_1 -> service.logBasicCourseMessageClose(0)

        HomeNotificationData.Type.BASIC_COURSE_1_2 -> service.logBasicCourseMessageClose(1)

        HomeNotificationData.Type.BASIC_COURSE_2 -> service.logBasicCourseMessageClose(2)

        HomeNotificationData.Type.BASIC_COURSE_3 -> service.logBasicCourseMessageClose(3)

        HomeNotificationData.Type.BASIC_COURSE_4 -> service.logBasicCourseMessageClose(4)

        HomeNotificationData.Type.BASIC_COURSE_5 -> service.logBasicCourseMessageClose(5)

        HomeNotificationData.Type.BASIC_COURSE_6 -> service.logBasicCourseMessageClose(6)

        HomeNotificationData.Type.BASIC_COURSE_7 -> service.logBasicCourseMessageClose(7)

        HomeNotificationData.Type.BASIC_COURSE_8 -> service.logBasicCourseMessageClose(8)

        HomeNotificationData.Type.BASIC_COURSE_9 -> service.logBasicCourseMessageClose(9)

        HomeNotificationData.Type.BASIC_COURSE_10 -> service.logBasicCourseMessageClose(10)

        HomeNotificationData.Type.BASIC_COURSE_11 -> service.logBasicCourseMessageClose(11)

        HomeNotificationData.Type.BASIC_COURSE_12 -> service.logBasicCourseMessageClose(12)

        HomeNotificationData.Type.BASIC_COURSE_13 -> service.logBasicCourseMessageClose(13)

        HomeNotificationData.Type.BASIC_COURSE_14 -> service.logBasicCourseMessageClose(14)

        HomeNotificationData.Type.SHARE_GROUP -> service.logPairBudgetClose()
        HomeNotificationData.Type.BENEFIT -> service.logBenefitClose()
    }
    // The callback gets only the type, not the full data, so callers must tell notifications apart
    // by type alone.
    onCloseClick(data.type)
}

/**
 * Tap counterpart of handleCloseClick: it logs the tap event for the type, using the same course
 * indices, then forwards the type to onActionClick. Body invokes it only when the notification has
 * a non-empty action text.
 */
private fun handleActionClick(
    data: HomeNotificationData,
    service: AnalyticsService,
    onActionClick: (HomeNotificationData.Type) -> Unit
) {
    when (data.type) {
        HomeNotificationData.Type.FIRST_TIME_STORE -> service.logNewPlaceAlertTap()
        HomeNotificationData.Type.FEEDBACK_INCOME -> service.logIncomeTap()
        HomeNotificationData.Type.FEEDBACK_MONTHLY -> service.logMonthlySummaryTap()
        HomeNotificationData.Type.FEEDBACK_WEEKLY -> service.logWeeklySummaryTap()
        HomeNotificationData.Type.BASIC_COURSE_1_1 -> service.logBasicCourseMessageTap(0)

        HomeNotificationData.Type.BASIC_COURSE_1_2 -> service.logBasicCourseMessageTap(1)

        HomeNotificationData.Type.BASIC_COURSE_2 -> service.logBasicCourseMessageTap(2)

        HomeNotificationData.Type.BASIC_COURSE_3 -> service.logBasicCourseMessageTap(3)

        HomeNotificationData.Type.BASIC_COURSE_4 -> service.logBasicCourseMessageTap(4)

        HomeNotificationData.Type.BASIC_COURSE_5 -> service.logBasicCourseMessageTap(5)

        HomeNotificationData.Type.BASIC_COURSE_6 -> service.logBasicCourseMessageTap(6)

        HomeNotificationData.Type.BASIC_COURSE_7 -> service.logBasicCourseMessageTap(7)

        HomeNotificationData.Type.BASIC_COURSE_8 -> service.logBasicCourseMessageTap(8)

        HomeNotificationData.Type.BASIC_COURSE_9 -> service.logBasicCourseMessageTap(9)

        HomeNotificationData.Type.BASIC_COURSE_10 -> service.logBasicCourseMessageTap(10)

        HomeNotificationData.Type.BASIC_COURSE_11 -> service.logBasicCourseMessageTap(11)

        HomeNotificationData.Type.BASIC_COURSE_12 -> service.logBasicCourseMessageTap(12)

        HomeNotificationData.Type.BASIC_COURSE_13 -> service.logBasicCourseMessageTap(13)

        HomeNotificationData.Type.BASIC_COURSE_14 -> service.logBasicCourseMessageTap(14)

        HomeNotificationData.Type.SHARE_GROUP -> service.logPairBudgetTap()
        HomeNotificationData.Type.BENEFIT -> service.logBenefitTap()
    }
    onActionClick(data.type)
}

/**
 * Title row with a close icon at the trailing end. For BENEFIT it also draws a green gradient
 * behind the row and uses the primary text color instead of the secondary one.
 */
@Composable
private fun Header(
    modifier: Modifier = Modifier,
    text: String,
    type: HomeNotificationData.Type,
    onCloseClick: () -> Unit,
) {
    // The background is added before padding, so the gradient also covers the padded area around
    // the title and icon.
    Row(
        modifier = modifier
            .then(
                if (type == HomeNotificationData.Type.BENEFIT) {
                    Modifier.background(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                Color(color = 0xFFEAFBE4),
                                Color(color = 0xFFDCFEC3),
                            ),
                            start = Offset(x = .5F, y = .5F),
                            end = Offset(x = .5F, y = .5F)
                        )
                    )
                } else {
                    Modifier
                }
            )
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A weight of 1 gives the title all the width the spacer and icon leave free, so a long
        // title wraps while the icon stays pinned at the right end.
        Text(
            modifier = Modifier.weight(weight = 1F),
            text = text,
            style = ThemeAccessor.typography.heading,
            color = if (type == HomeNotificationData.Type.BENEFIT) {
                ColorPalette.textPrimary()
            } else {
                ColorPalette.textSecondary()
            },
        )

        Spacer(modifier = Modifier.size(8.dp))

        // Only the 20dp icon itself reacts to taps; the rest of the header row does nothing when
        // tapped.
        Icon(
            modifier = Modifier
                .size(20.dp)
                .clickable(onClick = onCloseClick),
            painter = painterResource(id = IdIds.ic_close),
            contentDescription = null,
            tint = ColorPalette.iconSecondary(),
        )
    }
}

/**
 * Content row with an optional leading image, the message, and an optional accent-colored action
 * label. The whole row becomes a tap target only when the action text is present.
 */
@Composable
private fun Body(
    modifier: Modifier = Modifier,
    iconRes: Int?,
    message: HomeNotificationData.Message,
    text: String?,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the padded margin is part of the tap area. When text is
    // null or empty, clickable is disabled, onClick never fires and no tap event is logged.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = !text.isNullOrEmpty(), onClick = onClick)
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no iconRes, both the image and its spacer are skipped, so the message starts right
        // at the row's left padding.
        if (iconRes != null) {
            Image(
                modifier = Modifier.size(32.dp),
                painter = painterResource(id = iconRes),
                contentDescription = null,
            )
            Spacer(modifier = Modifier.width(16.dp))
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each message variant passes its value to Text with the same body style and primary
            // color, so both look alike on screen.
            when (message) {
                is HomeNotificationData.Message.Text -> {
                    Text(
                        text = message.value,
                        style = ThemeAccessor.typography.body,
                        color = ColorPalette.textPrimary()
                    )
                }

                is HomeNotificationData.Message.AnnotatedText -> {
                    Text(
                        text = message.value,
                        style = ThemeAccessor.typography.body,
                        color = ColorPalette.textPrimary()
                    )
                }
            }

            // This uses the same test as the clickable flag above, so the action label appears
            // exactly when the row responds to taps.
            if (!text.isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = text,
                    style = ThemeAccessor.typography.body,
                    color = ColorPalette.accent(),
                )
            }
        }
    }
}

/**
 * Public entry point. The data supplies the type, title, message, icon and action text; the two
 * callbacks receive the type after the matching analytics event has been logged.
 */
@Composable
fun HomeNotification(
    modifier: Modifier = Modifier,
    data: HomeNotificationData,
    onCloseClick: (HomeNotificationData.Type) -> Unit,
    onActionClick: (HomeNotificationData.Type) -> Unit,
) {
    // The service is read once per composition and shared by the show, close and tap logging.
    val service = LocalAnalyticsService.current

    // Logs the impression of the notification for its type.
    LaunchedEffect(key1 = data.type) {
        // Keying the effect on data.type means recomposition with the same type, or a new title or
        // message, does not log again. A new type logs once more, and so does a card that leaves
        // the composition and comes back.
        when (data.type) {
            HomeNotificationData.Type.FIRST_TIME_STORE -> service.logNewPlaceAlertShow()
            HomeNotificationData.Type.FEEDBACK_INCOME -> service.logIncomeShow()
            HomeNotificationData.Type.FEEDBACK_MONTHLY -> service.logMonthlySummaryShow()
            HomeNotificationData.Type.FEEDBACK_WEEKLY -> service.logWeeklySummaryShow()
            HomeNotificationData.Type.BASIC_COURSE_1_1 -> service.logBasicCourseMessageShow(0)

            HomeNotificationData.Type.BASIC_COURSE_1_2 -> service.logBasicCourseMessageShow(1)

            HomeNotificationData.Type.BASIC_COURSE_2 -> service.logBasicCourseMessageShow(2)

            HomeNotificationData.Type.BASIC_COURSE_3 -> service.logBasicCourseMessageShow(3)

            HomeNotificationData.Type.BASIC_COURSE_4 -> service.logBasicCourseMessageShow(4)

            HomeNotificationData.Type.BASIC_COURSE_5 -> service.logBasicCourseMessageShow(5)

            HomeNotificationData.Type.BASIC_COURSE_6 -> service.logBasicCourseMessageShow(6)

            HomeNotificationData.Type.BASIC_COURSE_7 -> service.logBasicCourseMessageShow(7)

            HomeNotificationData.Type.BASIC_COURSE_8 -> service.logBasicCourseMessageShow(8)

            HomeNotificationData.Type.BASIC_COURSE_9 -> service.logBasicCourseMessageShow(9)

            HomeNotificationData.Type.BASIC_COURSE_10 -> service.logBasicCourseMessageShow(10)

            HomeNotificationData.Type.BASIC_COURSE_11 -> service.logBasicCourseMessageShow(11)

            HomeNotificationData.Type.BASIC_COURSE_12 -> service.logBasicCourseMessageShow(12)

            HomeNotificationData.Type.BASIC_COURSE_13 -> service.logBasicCourseMessageShow(13)

            HomeNotificationData.Type.BASIC_COURSE_14 -> service.logBasicCourseMessageShow(14)

            HomeNotificationData.Type.SHARE_GROUP -> service.logPairBudgetShow()
            HomeNotificationData.Type.BENEFIT -> service.logBenefitShow()
        }
    }

    // The background is drawn in the rounded shape, and the clip after it keeps the children, such
    // as the header gradient and click ripples, inside the 10dp corners.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(10.dp),
            )
            .clip(RoundedCornerShape(10.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The trailing lambda is Header's onCloseClick parameter.
        Header(
            text = data.title,
            type = data.type,
        ) {
            handleCloseClick(
                data = data,
                service = service,
                onCloseClick = onCloseClick,
            )
        }

        // BENEFIT cards have no divider between header and body; every other type gets a thin
        // line.
        if (data.type != HomeNotificationData.Type.BENEFIT) {
            Divider(
                color = ColorPalette.divider(),
                thickness = 0.5.dp
            )
        }

        // data.action sets both the label text and whether the body can be tapped.
        Body(
            iconRes = data.iconRes,
            message = data.message,
            text = data.action,
        ) {
            handleActionClick(
                data = data,
                service = service,
                onActionClick = onActionClick
            )
        }
    }
}
