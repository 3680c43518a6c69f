/*
 * Renders an insurance account screen that shows either a list of policies or one policy's
 * details, depending on the InsuranceUiState it receives. The stateful entry point collects state
 * from InsuranceDetailViewModel and passes it, together with navigation callbacks, to the
 * stateless overload. That overload picks the title, the body and whether to show the ad banner.
 * Selecting a policy in the list opens another instance of the same activity for that policy, so
 * the list and the detail view are separate activities. The top bar applies the top and horizontal
 * system-bar insets, and each body adds the horizontal and bottom insets to the Scaffold padding.
 */
package net.obsavan.android.ui.insurance.detail

import util.findActivity
import ui.component.BottomAdBanner
import app.analytics.AnalyticsCompositionLocal
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import app.analytics.events.trackAccountDetailInsuranceInfo
import app.analytics.events.trackAccountDetailInsuranceList
import app.money.CurrencyFormatter
import net.obsavan.android.data.model.InsuranceAccountModel
import res.R
import app.theme.ColorPalette
import app.theme.ThemeAccessor

/**
 * Stateful entry point that connects the view model and Android navigation to the stateless
 * screen; the default view model comes from InsuranceDetailViewModel.factory.
 */
@Composable
fun InsuranceAccountDetailScreen(
    modifier: Modifier = Modifier,
    viewModel: InsuranceDetailViewModel = viewModel(factory = InsuranceDetailViewModel.factory),
) {
    // The context is captured here so the callbacks below can finish the hosting activity or start
    // a new one after composition has run.
    val context = LocalContext.current
    // State is collected with lifecycle awareness, so updates arrive only while the lifecycle is
    // at least STARTED. onBack does nothing when no activity is found from the context.
    // onInsuranceSelected passes the account name as the title of the new detail activity.
    InsuranceAccountDetailScreen(
        uiState = viewModel.uiState.collectAsStateWithLifecycle().value,
        modifier = modifier,
        onBack = {
            context.findActivity()?.finish()
        },
        onInsuranceSelected = { title, insurance ->
            context.startActivity(InsuranceAccountDetailActivity.createIntent(context, title, insurance))
        },
    )
}

/**
 * Stateless overload that takes the state directly; both callbacks default to no-ops.
 */
@Composable
fun InsuranceAccountDetailScreen(
    uiState: InsuranceUiState,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onInsuranceSelected: (String, InsuranceAccountModel.Insurance) -> Unit = { _, _ -> },
) {
    Scaffold(
        topBar = {
            InsuranceTopAppBar(
                title = {
                    when (uiState) {
                        is InsuranceUiState.ListState -> {
                            Text(text = uiState.accountName)
                        }

                        is InsuranceUiState.DetailState -> {
                            Text(text = uiState.title)
                        }

                        // While loading, the top bar keeps its back button and icon but shows no
                        // title text.
                        InsuranceUiState.Loading -> Unit
                    }
                },
                onBack = onBack,
            )
        },
    ) { padding ->
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The same state decides the body: ListState shows the policy list, DetailState shows
            // one policy's fields, and Loading shows nothing below the header.
            when (uiState) {
                is InsuranceUiState.ListState -> {
                    // weight(1f) gives the list all the height left in the Column, which keeps the
                    // banner below it at the bottom. The caller's modifier is applied here rather
                    // than to the Scaffold.
                    InsurancesList(
                        list = uiState.insurances,
                        onRowClick = { insurance ->
                            onInsuranceSelected(uiState.accountName, insurance)
                        },
                        contentPadding = padding,
                        modifier = modifier.weight(1f),
                    )
                    // The banner appears for non-premium users in both the list and the detail
                    // state.
                    if (!uiState.isPremium) {
                        BottomAdBanner()
                    }
                }

                is InsuranceUiState.DetailState -> {
                    Insurance(
                        insurance = uiState.insurance,
                        contentPadding = padding,
                        modifier = modifier.weight(1f),
                    )
                    if (!uiState.isPremium) {
                        BottomAdBanner()
                    }
                }

                InsuranceUiState.Loading -> Unit
            }
        }
    }
}

/**
 * Contract number and name always get a row; each optional field gets a row only when it is
 * non-null, so the number of rows differs from policy to policy.
 */
@Composable
private fun Insurance(
    insurance: InsuranceAccountModel.Insurance,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues,
) {
    val context = LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(context)
    // Only the horizontal and bottom system-bar insets are taken, because InsuranceTopAppBar
    // already handles the top inset. Adding them to the Scaffold padding lets the last row scroll
    // clear of the navigation bar.
    val systemPaddings = WindowInsets.systemBars
        .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
        .asPaddingValues()
    LazyColumn(
        contentPadding = contentPadding.plus(systemPaddings),
        modifier = modifier.fillMaxSize(),
    ) {
        item {
            InsuranceRow(
                label = stringResource(id = R.string.contract_number),
                value = insurance.contractNumber,
            )
        }
        item {
            InsuranceRow(
                label = stringResource(id = R.string.contract_name),
                value = insurance.contractName,
            )
        }
        // Dates are held as "-"-separated strings and are turned into display text by
        // getDateLabel.
        insurance.contractDate?.let {
            item {
                InsuranceRow(
                    label = stringResource(id = R.string.contract_date),
                    value = getDateLabel(it),
                )
            }
        }
        insurance.expirationDate?.let {
            item {
                InsuranceRow(
                    label = stringResource(id = R.string.expiration_date),
                    value = getDateLabel(it),
                )
            }
        }
        insurance.receiptStartDate?.let {
            item {
                InsuranceRow(
                    label = stringResource(id = R.string.receipt_start_date),
                    value = getDateLabel(it),
                )
            }
        }
        insurance.receiptEndDate?.let {
            item {
                InsuranceRow(
                    label = stringResource(id = R.string.receipt_end_date),
                    value = getDateLabel(it),
                )
            }
        }
        insurance.receiptPeriod?.let {
            item {
                InsuranceRow(
                    label = stringResource(id = R.string.receipt_period),
                    value = it,
                )
            }
        }
        // The amount is converted to Int and then back to Double before formatting with the fixed
        // currency code, so the formatter always receives a whole number.
        insurance.annualPension?.toInt()?.let { annualPension ->
            item {
                InsuranceRow(
                    label = stringResource(id = R.string.annual_pension),
                    value = currencyFormatter.formatWithSymbolAndCode(annualPension.toDouble(), "JPY"),
                )
            }
        }
        insurance.interestRate?.let {
            item {
                InsuranceRow(
                    label = stringResource(id = R.string.interest_rate),
                    value = it,
                )
            }
        }
        insurance.paymentFrequency?.let {
            item {
                InsuranceRow(
                    label = stringResource(id = R.string.payment_frequency),
                    value = it,
                )
            }
        }
        // The fee is formatted the same way as the annual pension above.
        insurance.insuranceFee?.toInt()?.let { fee ->
            item {
                InsuranceRow(
                    label = stringResource(id = R.string.insurance_fee),
                    value = currencyFormatter.formatWithSymbolAndCode(fee.toDouble(), "JPY"),
                )
            }
        }
    }
}

/**
 * Shows the policies of one account, with a count caption above the first row; tapping a row hands
 * that policy to onRowClick.
 */
@Composable
private fun InsurancesList(
    list: List<InsuranceAccountModel.Insurance>,
    onRowClick: (InsuranceAccountModel.Insurance) -> Unit,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
) {
    val analyticsService = AnalyticsCompositionLocal.current
    // Keyed on Unit, so the list event is tracked once when this list enters composition, not on
    // each recomposition.
    LaunchedEffect(key1 = Unit) {
        analyticsService.trackAccountDetailInsuranceList()
    }
    val systemPaddings = WindowInsets.systemBars
        .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
        .asPaddingValues()
    LazyColumn(
        contentPadding = contentPadding.plus(systemPaddings),
        modifier = modifier.fillMaxSize(),
    ) {
        // The count caption is emitted inside the first item rather than as its own item, so an
        // empty list shows neither a caption nor rows. For example, three policies give one
        // caption containing "3" above the first row.
        itemsIndexed(list) { index, insurance ->
            if (index == 0) {
                Text(
                    text = stringResource(id = R.string.insurance_count, list.size.toString()),
                    style = ThemeAccessor.typography.caption,
                    modifier = Modifier.padding(16.dp),
                )
            }
            InsurancesListRow(insurance = insurance, onRowClick = onRowClick)
        }
    }
}

/**
 * A single clickable row showing the contract name and a trailing icon, followed by an inset
 * divider.
 */
@Composable
private fun InsurancesListRow(
    insurance: InsuranceAccountModel.Insurance,
    onRowClick: (InsuranceAccountModel.Insurance) -> Unit,
    modifier: Modifier = Modifier,
) {
    val analyticsService = AnalyticsCompositionLocal.current
    // Keyed on Unit, so the info event fires each time this row enters composition. LazyColumn
    // composes rows as they scroll into view, so scrolling can fire the event again for the same
    // policy.
    LaunchedEffect(key1 = Unit) {
        analyticsService.trackAccountDetailInsuranceInfo()
    }
    // The click area covers the whole Column, including the divider.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier.clickable { onRowClick(insurance) },
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = insurance.contractName,
                color = ColorPalette.rowTextColor(),
                style = ThemeAccessor.typography.body,
                modifier = Modifier
                    .padding(16.dp)
                    .weight(1f),
            )
            Icon(
                painter = painterResource(id = R.drawable.list_row_icon),
                tint = ColorPalette.rowIconTintColor(),
                contentDescription = null,
                modifier = Modifier.padding(16.dp),
            )
        }
        Divider(
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }
}

/**
 * A read-only row with the label at the start and the value pushed to the end, followed by an
 * inset divider.
 */
@Composable
private fun InsuranceRow(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = label,
                color = ColorPalette.rowTextColor(),
                style = ThemeAccessor.typography.body,
                modifier = Modifier.padding(16.dp),
            )
            // This full-width inner Row with End arrangement fills the space the label leaves,
            // which aligns the value to the end edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
            ) {
                Text(
                    text = value,
                    style = ThemeAccessor.typography.body,
                    modifier = Modifier.padding(16.dp),
                )
            }
        }
        Divider(modifier = Modifier.padding(horizontal = 16.dp))
    }
}

/**
 * The header holds a back button, a tinted account icon and the caller's title, centred on one
 * elevated Surface.
 */
@Composable
private fun InsuranceTopAppBar(
    title: @Composable () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(modifier = modifier, elevation = 2.dp) {
        // Top and horizontal insets are applied here so the header sits below the status bar; this
        // is why the bodies leave out the top inset.
        val systemPaddings = WindowInsets.systemBars.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal)
        Column(
            modifier = Modifier.windowInsetsPadding(systemPaddings),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The TopAppBar has an empty title and zero elevation. It only hosts the back button,
            // and the Surface supplies the shadow.
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null,
                        )
                    }
                },
                backgroundColor = ColorPalette.getPalette06(),
                elevation = 0.dp,
            )
            // The image is loaded asynchronously by Coil, and the tint replaces its own colours
            // with the header icon colour.
            Image(
                painter = rememberAsyncImagePainter(
                    "https://assets.example/public/images/accounts/defaults/insurance.png",
                ),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                colorFilter = ColorFilter.tint(ColorPalette.headerIconTintColor()),
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The title slot is given the theme's title style, so the Text passed in by the screen
            // inherits it.
            ProvideTextStyle(value = ThemeAccessor.typography.title, content = title)
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

/**
 * Adds two PaddingValues side by side. Start and end are resolved with the current layout
 * direction, so right-to-left layouts sum the correct sides. For example, a Scaffold bottom of 0dp
 * plus a navigation bar of 48dp gives 48dp at the bottom.
 */
@Composable
private fun PaddingValues.plus(other: PaddingValues): PaddingValues {
    val layoutDirection: LayoutDirection = LocalLayoutDirection.current
    return PaddingValues(
        start = this.calculateStartPadding(layoutDirection) + other.calculateStartPadding(layoutDirection),
        top = this.calculateTopPadding() + other.calculateTopPadding(),
        end = this.calculateEndPadding(layoutDirection) + other.calculateEndPadding(layoutDirection),
        bottom = this.calculateBottomPadding() + other.calculateBottomPadding(),
    )
}

// Splits a "-"-separated date into three numbers and fills them into the localized date format.
@Composable
private fun getDateLabel(value: String): String {
    // The value needs at least three "-"-separated numeric parts. Fewer parts throw on indexing,
    // and a non-numeric part throws NumberFormatException. The three ints are passed in order to
    // the date_format string.
    val dates: List<String> = value.split("-")
    return String.format(
        stringResource(R.string.date_format),
        dates[0].toInt(),
        dates[1].toInt(),
        dates[2].toInt(),
    )
}
