/*
 * Renders the profile step of onboarding in Compose and passes the user's answers back to a
 * ProfileViewModel. OnboardingProfileRoute collects the view model's state and turns one-shot
 * flags (navigate, show a snackbar) into side effects, then calls back into the view model after
 * each one. OnboardingProfileScreen is stateless apart from which picker dialog is open: it draws
 * gender buttons, birth date, occupation, an optional postcode field and family tiles, and enables
 * Next only when the state says the form is filled. Input goes from callback to view model setter
 * to new state to recomposition, so nothing here stores the answers itself.
 */
package onboarding.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.R
import ui.component.DatePickerDialog
import ui.component.FixedStdButton
import ui.component.LinkableText
import onboarding3.OnboardingRoute as ProfileRoute
import onboarding.OnboardingProgressBar
import onboarding5.OnboardingTopAppBar
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import theme.AppTheme
import theme.ColorAccent
import theme.ColorBackground
import theme.ColorBorder
import theme.ColorDivider
import theme.ColorError
import theme.ColorPrimary
import theme.ColorTextMain
import theme.ColorTextSub
import app.onboarding2.trackNavigationEvent

/**
 * Connects the view model to the screen. Each LaunchedEffect is keyed on one state flag, so it
 * runs again only when that flag's value changes. A flag that stays true after its callback has
 * run will not fire the callback a second time, which is why each effect calls back into the view
 * model once it has acted.
 */
@Composable
fun OnboardingProfileRoute(
    onNavigationClick: () -> Unit,
    navigateToCourseSelect: () -> Unit,
    navigateToBalanceIncome: () -> Unit,
    navigateToHome: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ProfileViewModel = viewModel(factory = ProfileViewModel.FACTORY),
) {
    val context = LocalContext.current
    val uiState by viewModel.state.collectAsState()
    val scaffoldState = rememberScaffoldState()

    // Navigation happens first and the view model is told afterwards, so the flag cannot be reset
    // before the destination has been requested.
    LaunchedEffect(uiState.navigateToCourseSelect) {
        if (uiState.navigateToCourseSelect) {
            navigateToCourseSelect()
            viewModel.clearLoading()
        }
    }
    LaunchedEffect(uiState.navigateToBalanceIncome) {
        if (uiState.navigateToBalanceIncome) {
            navigateToBalanceIncome()
            viewModel.hideLoading()
        }
    }
    LaunchedEffect(uiState.navigateToHome) {
        if (uiState.navigateToHome) {
            navigateToHome()
            viewModel.clearNavigation()
        }
    }
    // showSnackbar suspends until the snackbar is dismissed, so clearSaveFlag runs only after it
    // has gone. If the flag changes while the snackbar is showing, this coroutine is cancelled and
    // clearSaveFlag is skipped for that run.
    LaunchedEffect(uiState.shouldShowUpdateFailed) {
        if (uiState.shouldShowUpdateFailed) {
            scaffoldState.snackbarHostState.showSnackbar(context.getString(R.string.profile_update_failed))
            viewModel.clearSaveFlag()
        }
    }

    // The screen receives plain values and callbacks rather than the view model. The setters are
    // passed as method references, so each tile, dialog or field reports raw strings such as ids,
    // a formatted date or a postcode.
    OnboardingProfileScreen(
        modifier = modifier,
        scaffoldState = scaffoldState,
        uiState = uiState,
        onNavigationClick = onNavigationClick,
        onNextClick = viewModel::completeOnboarding,
        onGenderSelected = viewModel::setGenderId,
        onBirthDateChanged = viewModel::setBirthDate,
        onOccupationSelected = viewModel::setJobId,
        onPostcodeEnter = viewModel::lookupPostCode,
        onFamilySelected = viewModel::setFamilyId,
        onPostCodeChanged = viewModel::setPostCode,
        onPrivacyPolicyClick = onPrivacyPolicyClick,
    )
}

/**
 * Used as a minimum height for the icon tile's row and text box, not as padding.
 */
private val tilePadding = 44.dp

/**
 * A titled, bordered box that shows the subtitle as a placeholder while value is null. Once value
 * is set, it hands the non-null value to content so the caller decides how to display it. The
 * whole box is one tap target.
 */
@Composable
private fun <T> ProfileTile(
    title: String,
    value: T?,
    subtitle: String,
    modifier: Modifier = Modifier,
    showArrow: Boolean = false,
    onClick: () -> Unit,
    content: @Composable (value: T) -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(text = title, style = AppTheme.typography.body.copy(color = ColorTextMain))
        Spacer(modifier = Modifier.height(8.dp))
        // The order of modifiers matters here. Clipping comes before clickable, so taps are
        // limited to the rounded shape. Clickable comes before the inner padding, so the padded
        // area is also tappable. indication = null turns off the ripple.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, ColorBorder, RoundedCornerShape(12.dp))
                .clip(RoundedCornerShape(12.dp))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    onClick()
                }
                .padding(horizontal = 20.dp, vertical = 14.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Checking value here smart-casts T? to T, so content never receives null.
                if (value != null) {
                    content(value)
                } else {
                    Text(text = subtitle, color = ColorTextSub)
                }
                if (showArrow) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_chevron_right),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = ColorDivider,
                    )
                }
            }
        }
    }
}

/**
 * An icon row that changes appearance once value is set: the icon and text switch to the accent
 * colour. ProvideTextStyle lets text drawn by content inherit that colour without setting it
 * itself.
 */
@Composable
private fun <T> ProfileTileWithIcon(
    icon: Painter,
    value: T?,
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable (value: T) -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = tilePadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A filled-in tile shows the check icon instead of its own
        val tileIcon = if (value != null) painterResource(id = R.drawable.ic_check_circle) else icon
        Icon(
            painter = tileIcon,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = if (value != null) ColorAccent else ColorBorder,
        )
        Spacer(modifier = Modifier.width(16.dp))
        Column(modifier = Modifier.weight(1f)) {
            Box(
                modifier = Modifier.defaultMinSize(minHeight = tilePadding),
                contentAlignment = Alignment.CenterStart,
            ) {
                ProvideTextStyle(
                    value = AppTheme.typography.body.copy(
                        color = if (value != null) ColorAccent else ColorTextSub
                    )
                ) {
                    if (value != null) {
                        content(value)
                    } else {
                        Text(text = title)
                    }
                }
            }
            Divider(color = ColorDivider)
        }
    }
}

/**
 * Only the three dialog flags are held here, in remember. Everything else is read from uiState and
 * reported upward through the callbacks, so the screen can be driven by any state object.
 */
@Composable
fun OnboardingProfileScreen(
    modifier: Modifier = Modifier,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    uiState: OnboardingProfileUiState,
    onNavigationClick: () -> Unit,
    onNextClick: () -> Unit,
    onGenderSelected: (String) -> Unit,
    onBirthDateChanged: (String) -> Unit,
    onOccupationSelected: (String) -> Unit,
    onPostcodeEnter: (String) -> Unit,
    onPostCodeChanged: (String) -> Unit,
    onFamilySelected: (String) -> Unit,
    onPrivacyPolicyClick: () -> Unit,
) {
    val context = LocalContext.current
    var isShownBirthDatePickerDialog by remember { mutableStateOf(false) }
    var isShownOccupationDialog by remember { mutableStateOf(false) }
    var isShownFamilyDialog by remember { mutableStateOf(false) }
    trackNavigationEvent(ProfileRoute.Profile.route)

    if (isShownBirthDatePickerDialog) {
        // Falls back to 1990-01-01 unless the stored date has exactly three numeric parts
        val date = uiState.birthDate?.split("-")?.mapNotNull { it.toIntOrNull() }?.takeIf { it.size == 3 }
            ?: listOf(1990, 1, 1)
        // The dialog is given a zero-based month and reports one back, so the code subtracts one
        // on the way in and adds one on the way out. For example, a stored "2001-07-15" opens at
        // month 6. Picking month 6 builds July 15 and stores it formatted with the date_format
        // resource.
        DatePickerDialog(
            year = date[0],
            month = date[1] - 1,
            dayOfMonth = date[2],
            onDismissRequest = { isShownBirthDatePickerDialog = false },
            onDateChanged = { year, month, dayOfMonth ->
                onBirthDateChanged(
                    DateTime()
                        .withDate(
                            year,
                            month + 1,
                            dayOfMonth
                        )
                        .toString(context.getString(R.string.date_format))
                )
            }
        )
    }
    if (isShownOccupationDialog) {
        OccupationSelectDialog(
            onDismissRequest = { isShownOccupationDialog = false },
            onOccupationSelected = onOccupationSelected,
            selectedOccupationId = uiState.occupationId,
        )
    }
    if (isShownFamilyDialog) {
        FamilySelectDialog(
            onDismissRequest = { isShownFamilyDialog = false },
            onFamilySelected = onFamilySelected,
            selected = uiState.familyId
        )
    }
    // The top bar takes the top and side insets of the system bars and keyboard. The bottom button
    // pads only for the navigation bar. The scrolling column below takes just the side insets, so
    // the three areas do not apply the same inset twice.
    Scaffold(
        modifier = modifier,
        scaffoldState = scaffoldState,
        topBar = {
            OnboardingTopAppBar(
                windowInsets = WindowInsets.systemBars
                    .union(WindowInsets.ime)
                    .only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
                onNavigateBack = onNavigationClick,
            )
        },
        bottomBar = {
            FixedStdButton(
                onClick = onNextClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding(),
                enabled = uiState.isFormFilled,
            ) {
                Text(text = stringResource(id = R.string.next))
            }
        },
    ) { contentPadding ->
        Box(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize(),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .windowInsetsPadding(
                        WindowInsets.systemBars
                            .union(WindowInsets.ime)
                            .only(WindowInsetsSides.Horizontal)
                    )
                    .verticalScroll(rememberScrollState()),
            ) {
                Spacer(modifier = Modifier.height(32.dp))
                // The bar shows 10% on the balance path and 80% otherwise.
                OnboardingProgressBar(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    if (uiState.isBalance) 0.1f else 0.8f
                )
                Spacer(modifier = Modifier.height(16.dp))
                Header(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                )
                Spacer(modifier = Modifier.height(32.dp))
                ProfileGender(
                    value = uiState.genderId,
                    onSelected = onGenderSelected
                )
                Spacer(modifier = Modifier.height(20.dp))
                ProfileTile(
                    title = stringResource(id = R.string.profile_birth_date_label),
                    value = uiState.birthDate,
                    subtitle = stringResource(id = R.string.profile_birth_date_placeholder),
                    onClick = { isShownBirthDatePickerDialog = true }
                ) { birthDate ->
                    val formatted = remember(birthDate) {
                        // The stored date is reparsed with date_format and shown as yyyy/MM/dd. If
                        // parsing throws, the raw stored string is shown unchanged.
                        // remember(birthDate) repeats this only when the date changes.
                        runCatching {
                            DateTime.parse(
                                birthDate,
                                DateTimeFormat.forPattern(context.getString(R.string.date_format))
                            ).toString(DateTimeFormat.forPattern("yyyy/MM/dd"))
                        }.getOrDefault(birthDate)
                    }
                    Text(
                        text = formatted
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                ProfileTile(
                    title = stringResource(id = R.string.profile_occupation_id_label),
                    value = uiState.occupationId,
                    subtitle = stringResource(id = R.string.profile_occupation_id_placeholder),
                    showArrow = true,
                    onClick = { isShownOccupationDialog = true }
                ) { occupationId ->
                    // The stored id is shown by its label (the values and items arrays share positions).
                    val ids = stringArrayResource(R.array.profile_job_values)
                    // If the id is not in the values array, indexOf gives -1 and getOrNull(-1)
                    // gives null, so the raw id is shown instead of a label.
                    Text(text = stringArrayResource(R.array.profile_job_items).getOrNull(ids.indexOf(occupationId)) ?: occupationId)
                }
                // The postcode field is composed only when isJapan is true. When it is absent, no
                // lookup can be triggered from this screen.
                if (uiState.isJapan) {
                    Spacer(modifier = Modifier.height(20.dp))
                    ProfilePostCode(
                        value = uiState.postcode,
                        onValueChange = onPostCodeChanged,
                        onDone = onPostcodeEnter,
                        error = uiState.errorMessage,
                        address = uiState.address,
                        isError = uiState.shouldShowGetLocationFailed
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                ProfileTile(
                    title = stringResource(id = R.string.profile_family_label),
                    value = uiState.familyId,
                    subtitle = stringResource(id = R.string.profile_family_placeholder),
                    showArrow = true,
                    onClick = { isShownFamilyDialog = true }
                ) { familyId ->
                    // The stored id is shown by its label (the values and items arrays share positions).
                    val ids = stringArrayResource(R.array.profile_family_values)
                    // This is the same lookup as for occupation: an unknown familyId falls through
                    // to its raw text.
                    Text(text = stringArrayResource(R.array.profile_family_items).getOrNull(ids.indexOf(familyId)) ?: familyId)
                }
                Spacer(modifier = Modifier.height(16.dp))
                PrivacyPolicy(
                    onLinkClick = onPrivacyPolicyClick,
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
                Spacer(modifier = Modifier.height(120.dp))
            }
            // This spinner sits in the content Box above the scrolling column but does not block
            // touches. Only the upload overlay below does that.
            if (uiState.isGetLocationLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }
    // The overlay is emitted after the Scaffold, so in a parent that stacks its children it draws
    // over the whole form. Its empty clickable takes every tap, so Next cannot be pressed twice
    // during an upload.
    if (uiState.isUploading) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(ColorTextSub.copy(alpha = 0.6f))
                // Swallows touches while uploading
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {},
        ) {
            Column(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 94.dp)
            ) {
                CircularProgressIndicator()
            }
        }
    }
}

/**
 * Draws one equal-width box per entry of the gender items array. The parallel values array
 * supplies the id that each box reports and is compared with. values must have at least as many
 * entries as items, or indexing throws. A null value leaves every box unselected.
 */
@Composable
private fun ProfileGender(
    modifier: Modifier = Modifier,
    value: String?,
    onSelected: (value: String) -> Unit,
) {
    val values = stringArrayResource(id = R.array.profile_gender_values)
    val items = stringArrayResource(
        id = R.array.profile_gender_items
    )
    Column(
        modifier = modifier
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.profile_gender_label),
            style = AppTheme.typography.body.copy(color = ColorTextMain)
        )
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The selected box gets a 2dp primary-coloured border and accent text. Every other box
            // keeps a 1dp border and secondary text.
            items.forEachIndexed { index, item ->
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(70.dp)
                        .border(
                            width = (if (values[index] == value) 2 else 1).dp,
                            color = if (values[index] == value) ColorPrimary else ColorBorder,
                            shape = RoundedCornerShape(12.dp)
                        )
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White)
                        .clickable(interactionSource = remember {
                            MutableInteractionSource()
                        }, indication = null) {
                            onSelected(values[index])
                        },
                ) {
                    Text(
                        text = item,
                        modifier = Modifier.align(Alignment.Center),
                        color = if (values[index] == value) ColorAccent else ColorTextSub,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * A postcode text field that calls onDone once the user has finished typing. Finishing means the
 * Done key, losing focus, or the keyboard closing. isDoneCalled makes sure only one of these paths
 * fires for each edited value.
 */
@Composable
private fun ProfilePostCode(
    modifier: Modifier = Modifier,
    value: String?,
    onValueChange: (post: String) -> Unit,
    onDone: (value: String) -> Unit,
    error: String?,
    address: String?,
    isError: Boolean = false,
) {
    val keyboard = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Records whether the field was focused on the previous focus callback. onFocusChanged also
    // reports the initial unfocused state, and without this a lookup would fire before the user
    // ever touched the field.
    var isOnChangeHasBinded by remember { mutableStateOf(false) }
    // The keyboard counts as visible while the IME inset has a positive bottom. Reading it here
    // recomposes this function as the keyboard opens and closes.
    val isImeVisible = WindowInsets.ime.getBottom(LocalDensity.current) > 0
    var wasImeVisible by remember { mutableStateOf(false) }
    var isDoneCalled by remember { mutableStateOf(false) }

    // Closing the keyboard counts as finishing the input
    LaunchedEffect(isImeVisible) {
        // For example, the keyboard opens (false→true, nothing happens), then closes (true→false).
        // Provided no other path has already fired for this value, onDone runs once with the
        // current text.
        if (wasImeVisible && !isImeVisible && !isDoneCalled) {
            isDoneCalled = true
            onDone(value ?: "")
        }
        // Storing the previous visibility after the check is what lets the next run detect a
        // true→false edge.
        wasImeVisible = isImeVisible
    }
    // Any change to the text allows one more lookup. Finishing twice with the same unchanged text
    // calls onDone only once.
    LaunchedEffect(value) {
        isDoneCalled = false
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .pointerInput(Unit) {
                // Tapping the surrounding column clears focus, and the focus callback then treats
                // that as finishing the input.
                detectTapGestures(onTap = { focusManager.clearFocus() })
            }
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.profile_address_label),
            style = AppTheme.typography.body.copy(color = ColorTextMain)
        )
        Spacer(modifier = Modifier.height(8.dp))
        Box(
            modifier = Modifier
                .border(1.dp, ColorBorder, RoundedCornerShape(12.dp))
                .fillMaxWidth()
        ) {
            // KeyboardType.Number only selects the keyboard layout. Every change, including
            // non-digits, is passed to onValueChange unfiltered, and the field shows whatever
            // value comes back.
            TextField(
                value = value ?: "",
                onValueChange = { newValue ->
                    onValueChange(newValue)
                },
                modifier = modifier
                    .fillMaxWidth()
                    .onFocusChanged { focusState ->
                        if (isOnChangeHasBinded && !focusState.isFocused && !isDoneCalled) {
                            isDoneCalled = true
                            onDone(value ?: "")
                            keyboard?.hide()
                        }
                        isOnChangeHasBinded = focusState.isFocused
                    },
                placeholder = {
                    Text(text = stringResource(R.string.profile_post_code_placeholder))
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = ColorBackground,
                    focusedIndicatorColor = if (isError) ColorError else ColorBorder,
                    unfocusedIndicatorColor = if (isError) ColorError else ColorBorder,
                    textColor = if (isError) ColorError else ColorTextMain,
                ),
                shape = RoundedCornerShape(12.dp),
                keyboardActions = KeyboardActions(
                    onDone = {
                        if (!isDoneCalled) {
                            isDoneCalled = true
                            onDone(value ?: "")
                        }
                        keyboard?.hide()
                    }
                ),
                singleLine = true,
            )
        }
        // An error takes priority over the address, and a null error message shows as empty text.
        // The address is shown only when there is no error and it is not empty.
        if (isError) {
            Column {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = error ?: "",
                    style = AppTheme.typography.caption.copy(color = ColorError)
                )
            }
        } else if (!address.isNullOrEmpty()) {
            Column {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = address,
                    style = AppTheme.typography.caption.copy(color = ColorTextSub)
                )
            }
        }
    }
}

/**
 * Shows the agreement sentence with the policy phrase marked as a link. The map's value is empty,
 * and the click handler ignores any argument from LinkableText and just calls onLinkClick.
 */
@Composable
fun PrivacyPolicy(onLinkClick: () -> Unit, modifier: Modifier = Modifier) {
    LinkableText(
        text = stringResource(R.string.profile_privacy_policy_agreement),
        modifier = modifier.padding(12.dp),
        style = AppTheme.typography.caption.copy(color = ColorTextSub),
        wordMap = mapOf(stringResource(R.string.profile_privacy_policy) to ""),
        onClick = { onLinkClick() },
    )
}

/**
 * The logo is centred above the screen's title, with no interaction.
 */
@Composable
private fun Header(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Image(
            painter = painterResource(id = R.drawable.logo_sign_in),
            contentDescription = null
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(id = R.string.profile_your_personal_profile),
            textAlign = TextAlign.Center,
            style = AppTheme.typography.headline
        )
    }
}
