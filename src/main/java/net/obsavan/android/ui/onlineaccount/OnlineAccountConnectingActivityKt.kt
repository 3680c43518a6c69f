/*
 * Compose screens for the online-account connection flow. OnlineAccountConnecting is the entry
 * point: while not connected it shows OnlineAccountConnectingProcessing with an animated progress
 * ring, and once connected it shows either the success screen or the failure screen depending on
 * loginState. Integer progress feeds an Animatable whose value becomes the sweep angle handed to
 * drawLoadingArc. The success and failure screens pick their buttons from loginState, requiresAuth
 * and showSuggest, and route every click to callbacks supplied by the caller. CautionView and
 * HintView render the same card layout, differing only in colours and in where the icon comes
 * from.
 */
package net.obsavan.android.ui.onlineaccount

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ui.component.TextStdButton as StdButton
import ui.component.TextWideButton as WideButton
import app.analytics.AnalyticsCompositionLocal
import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.ui.onlineaccount.OnlineAccountConnectingViewModel.LoginState
import app.res.IdIds
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import app.analytics2.logShowInAggregate

/**
 * The modifier parameter is applied to the inner Column, not the outer Box, so callers can style
 * the content block but not the full-screen background.
 */
@Composable
public fun OnlineAccountFailedToConnect(
  loginState: LoginState,
  modifier: Modifier = Modifier,
  requiresAuth: Boolean,
  onReenterClicked: () -> Unit,
  onCloseClicked: () -> Unit,
  onStartClicked: () -> Unit,
  onUnsolvableClicked: () -> Unit,
): Unit {
  // Fills the whole screen with the background colour, keeps content clear of the system bars and
  // centres the column vertically.
  Box(
    modifier = Modifier.fillMaxSize().background(ColorPalette.backgroundColor).systemBarsPadding(),
    contentAlignment = Alignment.Center,
  ) {
      Column(
        modifier = modifier.fillMaxWidth().wrapContentHeight(Alignment.CenterVertically).padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        Text(
          text = stringResource(ResourceIds2.connectFailedTitle),
          modifier = Modifier.align(Alignment.CenterHorizontally),
          style = ThemeAccessor.typography.titleMedium,
        )
        Spacer(modifier = Modifier.height(24.dp))
        Image(
          painter = painterResource(IdIds.connectFailedImage),
          contentDescription = null,
          modifier = Modifier.fillMaxWidth(),
          contentScale = ContentScale.Fit,
        )
        Spacer(modifier = Modifier.height(24.dp))
        // Only these three states have an explanation paragraph; any other state shows none. The
        // spacers above and below still render, so the gap becomes 48dp.
        val detail = when (loginState) {
          LoginState.LOGIN_INFORMATION_ERROR -> ResourceIds2.loginInformationErrorDetail
          LoginState.AUTHENTICATION_TIMEOUT -> ResourceIds2.authenticationTimeoutDetail
          LoginState.AUTHENTICATION_ERROR -> ResourceIds2.authenticationErrorDetail
          else -> null
        }
        if (detail != null) {
          Text(
            text = stringResource(detail),
            style = ThemeAccessor.typography.bodyMedium,
          )
        }
        Spacer(modifier = Modifier.height(24.dp))
        // Only a login-information error offers re-entering credentials plus a secondary button;
        // every other failure state gets just a close button.
        if (loginState == LoginState.LOGIN_INFORMATION_ERROR) {
          StdButton(
            onClick = onReenterClicked,
            modifier = Modifier.fillMaxWidth(),
          ) {
            Text(text = stringResource(ResourceIds2.reenterLoginButton))
          }
          Spacer(modifier = Modifier.height(24.dp))
          // The secondary button's target depends on requiresAuth: with requiresAuth true it calls
          // onStartClicked, otherwise onCloseClicked.
          WideButton(
            onClick = { if (requiresAuth) onStartClicked() else onCloseClicked() },
            modifier = Modifier.fillMaxWidth(),
          ) {
            Text(text = stringResource(ResourceIds2.connectLaterButton))
          }
        } else {
          StdButton(
            onClick = onCloseClicked,
            modifier = Modifier.fillMaxWidth(),
          ) {
            Text(text = stringResource(ResourceIds2.closeButton))
          }
        }
        // The hint card appears only for these two error states, so an authentication timeout
        // shows no hint.
        if (loginState == LoginState.LOGIN_INFORMATION_ERROR || loginState == LoginState.AUTHENTICATION_ERROR) {
          Spacer(modifier = Modifier.height(24.dp))
          HintView(
            iconPainter = painterResource(IdIds.cautionIcon),
            title = stringResource(ResourceIds2.unsolvableHintTitle),
            detail = stringResource(ResourceIds2.unsolvableHintDetail),
            actionText = stringResource(ResourceIds2.unsolvableHintAction),
            onAction = onUnsolvableClicked,
          )
        }
      }
  }
}

/**
 * Card with a fixed caution icon, a title, a detail line and an optional right-aligned action; the
 * action button is omitted when actionText is null, and onAction defaults to doing nothing.
 */
@Composable
public fun CautionView(
  title: String,
  detail: String,
  actionText: String? = null,
  onAction: () -> Unit = { },
): Unit {
  Column(
    modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(ColorPalette.cautionColor).padding(16.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
      Row(
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically,
      ) {
          Icon(
            painter = painterResource(IdIds.cautionIcon),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = ColorPalette.cautionIconColor,
          )
          Spacer(modifier = Modifier.width(8.dp))
          Text(
            text = title,
            style = ThemeAccessor.typography.titleSmall,
          )
      }
      Spacer(modifier = Modifier.height(8.dp))
      Text(text = detail, style = ThemeAccessor.typography.bodySmall)
      if (actionText != null) {
        Spacer(modifier = Modifier.height(8.dp))
        // fillMaxWidth followed by wrapContentWidth(End) lets the button take its natural width
        // and pushes it to the right edge of the card.
        TextButton(
          onClick = onAction,
          modifier = Modifier.fillMaxWidth().wrapContentWidth(Alignment.End),
        ) {
          Text(
            text = actionText,
            textAlign = TextAlign.End,
            style = ThemeAccessor.typography.bodyMedium,
          )
        }
      }
  }
}

/**
 * Same layout as CautionView, but the icon is passed in and hint colours are used. The two are
 * separate copies, so a layout change made to one is not reflected in the other.
 */
@Composable
public fun HintView(
  iconPainter: Painter,
  title: String,
  detail: String,
  actionText: String? = null,
  onAction: () -> Unit = { },
): Unit {
  Column(
    modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(ColorPalette.hintColor).padding(16.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
      Row(
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically,
      ) {
          Icon(
            painter = iconPainter,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = ColorPalette.hintIconColor,
          )
          Spacer(modifier = Modifier.width(8.dp))
          Text(
            text = title,
            style = ThemeAccessor.typography.titleSmall,
          )
      }
      Spacer(modifier = Modifier.height(8.dp))
      Text(text = detail, style = ThemeAccessor.typography.bodySmall)
      if (actionText != null) {
        Spacer(modifier = Modifier.height(8.dp))
        TextButton(
          onClick = onAction,
          modifier = Modifier.fillMaxWidth().wrapContentWidth(Alignment.End),
        ) {
          Text(
            text = actionText,
            textAlign = TextAlign.End,
            style = ThemeAccessor.typography.bodyMedium,
          )
        }
      }
  }
}

/**
 * Success screen; its buttons depend on requiresAuth first and on showSuggest second.
 */
@Composable
public fun OnlineAccountConnectedSuccessfully(
  showSuggest: Boolean,
  requiresAuth: Boolean,
  modifier: Modifier = Modifier,
  onEnableNotificationClicked: () -> Unit,
  onCloseClicked: () -> Unit,
  onStartClicked: () -> Unit,
): Unit {
  val analytics: AnalyticsService = AnalyticsCompositionLocal.current
  // Keyed on Unit, so this runs once each time the screen enters composition. It logs only if
  // showSuggest is true at that moment; a later change to showSuggest does not log again.
  LaunchedEffect(Unit) {
    if (showSuggest) {
      analytics.logShowInAggregate()
    }
  }
  Box(
    modifier = Modifier.fillMaxSize().background(ColorPalette.backgroundColor).systemBarsPadding(),
    contentAlignment = Alignment.Center,
  ) {
      Column(
        modifier = modifier.fillMaxWidth().wrapContentHeight(Alignment.CenterVertically).padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        Text(
          text = stringResource(ResourceIds2.connectedTitle),
          modifier = Modifier.align(Alignment.CenterHorizontally),
          style = ThemeAccessor.typography.titleMedium,
        )
        Spacer(modifier = Modifier.height(24.dp))
        Image(
          painter = painterResource(IdIds.connectedImage),
          contentDescription = null,
          modifier = Modifier.fillMaxWidth(),
          contentScale = ContentScale.Fit,
        )
        Spacer(modifier = Modifier.height(24.dp))
        // The detail text mentions the notification suggestion only when showSuggest is true.
        Text(
          text = stringResource(if (showSuggest) ResourceIds2.connectedWithNotificationSuggestDetail else ResourceIds2.connectedDetail),
          style = ThemeAccessor.typography.bodyMedium,
        )
        Spacer(modifier = Modifier.height(24.dp))
        // requiresAuth takes precedence: it shows only the start button, whatever showSuggest is.
        // Otherwise showSuggest yields enable-notification plus not-now, and without it only close
        // is shown.
        if (requiresAuth) {
          StdButton(
            onClick = onStartClicked,
            modifier = Modifier.fillMaxWidth(),
          ) {
            Text(text = stringResource(ResourceIds2.startButton))
          }
        } else {
          if (showSuggest) {
            StdButton(
              onClick = onEnableNotificationClicked,
              modifier = Modifier.fillMaxWidth(),
            ) {
              Text(text = stringResource(ResourceIds2.enableNotificationButton))
            }
            Spacer(modifier = Modifier.height(24.dp))
            WideButton(
              onClick = onCloseClicked,
              modifier = Modifier.fillMaxWidth(),
            ) {
              Text(text = stringResource(ResourceIds2.notNowButton))
            }
          } else {
            StdButton(
              onClick = onCloseClicked,
              modifier = Modifier.fillMaxWidth(),
            ) {
              Text(text = stringResource(ResourceIds2.closeButton))
            }
          }
        }
      }
  }
}

/**
 * Chooses which screen to show from connected and loginState, and runs navigation and persistence
 * side effects when loginState changes.
 */
@Composable
public fun OnlineAccountConnecting(
  connected: Boolean,
  progress: Int,
  loginState: LoginState,
  showSuggest: Boolean,
  hintOnConnecting: String,
  hasError: Boolean,
  requiresAuth: Boolean,
  saveNotificationSuggestShown: () -> Unit,
  navigateToAdditionalAuthentication: () -> Unit,
  navigateToEditLogin: () -> Unit,
  backToPreviousScreen: () -> Unit,
  requestNotificationPermission: () -> Unit,
  navigateToQuestionIndexView: () -> Unit,
  navigateToHome: () -> Unit,
): Unit {
  // remember keeps the same Animatable across recompositions, so the ring resumes from its current
  // angle instead of restarting at 0.
  val progressAnimation = remember { Animatable(0f) }
  // Restarting this effect on a new progress value cancels any running animation and tweens from
  // the current angle to the new target. For example, progress 3 targets 108 degrees and progress
  // 10 targets 360, a full ring, each over 5000 ms.
  LaunchedEffect(progress) {
    // Each progress step advances the arc by 36 degrees.
    progressAnimation.animateTo(progress * 36.0f, TweenSpec(durationMillis = 5000))
  }
  // Runs on first composition and again whenever loginState changes, so each callback fires once
  // per state transition rather than on every recomposition.
  LaunchedEffect(loginState) {
    when (loginState) {
      // The notification suggestion is recorded as shown only when it will actually be offered.
      LoginState.AUTHENTICATION_SUCCEEDED -> if (showSuggest) saveNotificationSuggestShown()
      LoginState.WAITING_FOR_ADDITIONAL_AUTHENTICATION -> navigateToAdditionalAuthentication()
      else -> Unit
    }
  }
  // While not connected, the processing screen is shown whatever loginState is. Once connected,
  // any state other than AUTHENTICATION_SUCCEEDED, including
  // WAITING_FOR_ADDITIONAL_AUTHENTICATION, renders the failure screen.
  if (connected) {
    if (loginState == LoginState.AUTHENTICATION_SUCCEEDED) {
      OnlineAccountConnectedSuccessfully(
        showSuggest = showSuggest,
        requiresAuth = requiresAuth,
        onEnableNotificationClicked = requestNotificationPermission,
        onCloseClicked = backToPreviousScreen,
        onStartClicked = navigateToHome,
      )
    } else {
      OnlineAccountFailedToConnect(
        loginState = loginState,
        requiresAuth = requiresAuth,
        onReenterClicked = navigateToEditLogin,
        onCloseClicked = backToPreviousScreen,
        onStartClicked = navigateToHome,
        onUnsolvableClicked = navigateToQuestionIndexView,
      )
    }
  } else {
    // Compose measures angles clockwise from three o'clock, so -90 puts the arc's start at the
    // top. Reading progressAnimation.value here recomposes this call on every animation frame.
    OnlineAccountConnectingProcessing(
      -90.0f,
      progressAnimation.value,
      hintOnConnecting,
      hasError,
    )
  }
}

/**
 * Processing screen: a title, a progress ring drawn from the given angles, a detail line, and
 * either a caution card or a hint card.
 */
@Composable
public fun OnlineAccountConnectingProcessing(
  startAngle: Float,
  sweepAngle: Float,
  hintDetail: String,
  hasError: Boolean,
  modifier: Modifier = Modifier,
): Unit {
  // The colour is read in the composable body and captured by the Canvas lambda, which runs in a
  // DrawScope rather than a composable scope.
  val progressColor: Color = ThemeAccessor.colors.progressColor
  Box(
    modifier = Modifier.fillMaxSize().background(ColorPalette.backgroundColor).systemBarsPadding(),
    contentAlignment = Alignment.Center,
  ) {
      Column(
        modifier = modifier.fillMaxWidth().wrapContentHeight(Alignment.CenterVertically).padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
          Text(
            text = stringResource(ResourceIds2.connectingTitle),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = ThemeAccessor.typography.titleMedium,
          )
          Spacer(modifier = Modifier.height(24.dp))
          // The canvas is a quarter of the column's width and kept square by aspectRatio(1.0f), so
          // size.minDimension in drawLoadingArc equals that width.
          Canvas(modifier = Modifier.fillMaxWidth(0.25f).align(Alignment.CenterHorizontally).aspectRatio(1.0f)) {
            drawLoadingArc(progressColor, startAngle, sweepAngle)
          }
          Spacer(modifier = Modifier.height(24.dp))
          Text(
            text = stringResource(ResourceIds2.connectingDetail),
            style = ThemeAccessor.typography.bodyMedium,
          )
          Spacer(modifier = Modifier.height(24.dp))
          // When hasError is true, the hint card is replaced by a caution card with no action
          // button; hintDetail is then not shown.
          if (hasError) {
            CautionView(
              title = stringResource(ResourceIds2.connectingCautionTitle),
              detail = stringResource(ResourceIds2.connectingCautionDetail),
            )
          } else {
            HintView(
              iconPainter = painterResource(IdIds.hintIcon),
              title = stringResource(ResourceIds2.connectingHintTitle),
              detail = hintDetail,
            )
          }
      }
  }
}

// Draws the full track circle, then the progress arc on top of it.
private fun DrawScope.drawLoadingArc(
  progressColor: Color,
  startAngle: Float,
  sweepAngle: Float,
): Unit {
  // The stroke width is converted from dp to pixels using the DrawScope density, so the ring's
  // thickness is the same on every screen density.
  val strokeWidth: Float = 8.dp.toPx()
  val trackDiameter: Float = size.minDimension
  // A stroke is centred on its path, so the arc is offset by half the stroke width to keep the
  // stroke's left and top outer edges at the canvas edge rather than clipped.
  val halfStroke: Float = strokeWidth / 2
  // The track is a full 360-degree circle starting at the top. It is drawn first so the progress
  // arc paints over it.
  drawArc(
    ColorPalette.progressTrackColor,
    -90.0f,
    360.0f,
    false,
    Offset(halfStroke, halfStroke),
    Size(trackDiameter, trackDiameter),
    style = Stroke(width = strokeWidth),
  )
  // The arc uses the same diameter and offset as the track, so it lies exactly on top of the track
  // ring.
  val arcDiameter: Float = size.minDimension
  // useCenter is false, so this draws an open arc rather than a pie wedge. With a start of -90 and
  // a sweep of 108, the arc runs clockwise from twelve o'clock through 108 degrees.
  drawArc(
    progressColor,
    startAngle,
    sweepAngle,
    false,
    Offset(halfStroke, halfStroke),
    Size(arcDiameter, arcDiameter),
    style = Stroke(width = strokeWidth),
  )
}
