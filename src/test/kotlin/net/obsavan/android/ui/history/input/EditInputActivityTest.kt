/*
 * Builds EditInputActivity and HistoryDetailActivity with Robolectric ActivityControllers and
 * checks what they store in the money repository for user 1. For the upload test it also checks
 * what the server of the BackendStandIn rule holds. Each controller made by open or inside a test
 * goes into screens, so drain can pause, stop and destroy it afterwards and then idle the main
 * looper; a test that closes a screen itself first removes it from that list. waitFor is the one
 * sync point: it pumps the main looper until its block gives non-null, which lets work the screens
 * run off the main thread reach the views and the store.
 */
package net.obsavan.android.ui.history.input

import android.content.ContentValues
import android.content.DialogInterface
import android.content.SyncResult
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.inputdata.InputReceiptItem
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.ui.history.detail.HistoryDetailActivity
import net.obsavan.android.ui.place.select.SelectPlaceActivity
import net.obsavan.android.view.fragment.PaymentCategoryFragment
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * The input screen as the input picker's keypad opens it (createIntent with the typed amount), and
 * as the history detail opens it on a stored entry; the history detail itself; a delete on the
 * input screen itself.
 */
@RunWith(RobolectricTestRunner::class)
class EditInputActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    /**
     * Controllers still open at the end of a test; drain tears each one down.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun start() {
        // The provider is reset before the user is set, so the repository for user 1 starts empty
        // in each test.
        MoneyRepositoryProvider.reset()
        app.userId = 1
        // The user repository's encrypted storage is keyed on the app's signature.
        signTheApp(app)
        storeFoodCategory(app, 1)
    }

    @After
    fun drain() {
        screens.forEach { runCatching { it.pause().stop().destroy() } }
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    /**
     * Polls every 20 ms for up to 10 seconds, idling the main looper before each try. Callers turn
     * a false check into null with takeIf, so a non-null result both ends the wait and is
     * returned. When the deadline passes it throws an AssertionError.
     */
    private fun <T> waitFor(what: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun open(intent: android.content.Intent): EditInputActivity =
        Robolectric.buildActivity(EditInputActivity::class.java, intent).setup().also { screens += it }.get()

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * runBlocking calls the suspending repository read from the test thread, and orEmpty turns a
     * null list into an empty one, so stored() is never null.
     */
    private fun stored() = kotlinx.coroutines.runBlocking { MoneyRepositoryProvider.get(app, 1).getMoneyListWithoutOnlineHistory().orEmpty() }

    @Test
    fun aPaymentTypedOnTheKeypadIsSavedWithItsMemoAndUploaded() {
        val serverUser = backend.server.addUser("taro")
        val screen = open(EditInputActivity.createIntent(app, "1200", "JPY", "payment", null, 0L, 0L, 0L, 0L, "InputTabFragment", false))
        // The amount goes in as the typed string 1200 and is shown grouped, so the wait looks for
        // 1,200.
        waitFor { text(screen, R.id.edit_input_amount).takeIf { it.contains("1,200") } }

        screen.findViewById<EditText>(R.id.edit_input_memo).setText("Lunch")
        screen.findViewById<View>(R.id.edit_input_save).performClick()

        // singleOrNull is null while no row, or more than one row, is stored, so the wait ends
        // only when exactly one saved entry exists.
        val saved = waitFor { stored().singleOrNull() }
        assertEquals("payment" to 1200L, saved.mode to saved.amount)
        assertEquals("Lunch", saved.comment)
        // The save asks for an upload-only sync; the sync adapter runs it (the signed-in user's
        // checks against the server are the sign-in's business, left out here).
        val worker = Thread {
            // The sync runs on its own thread and is joined, so it is off the main thread that
            // Robolectric runs the test on, yet it has finished before the server is read.
            SyncHelper(app, 1).performSync(Bundle().apply {
                putBoolean("upload_only", true)
                putBoolean("check_same_user_id", false)
            }, SyncResult())
        }
        worker.start()
        worker.join()
        // single fails the test unless the server holds exactly one money record for this user.
        val uploaded = backend.server.records(serverUser, "money").single()
        assertEquals("1200", uploaded["amount"].toString())
        assertEquals("Lunch", uploaded["comment"])
    }

    @Test
    fun toHistoryAfterAFirstEntryOpensTheHistoryList() {
        // The completion dialog greets the signed-in user.
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 1).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(1)
        val screen = open(EditInputActivity.createIntent(app, "500", "JPY", "payment", null, 0L, 0L, 0L, 0L, "InputTabFragment", false))
        waitFor { text(screen, R.id.edit_input_amount).takeIf { it.contains("500") } }
        screen.findViewById<View>(R.id.edit_input_save).performClick()

        // The completion dialog is looked up by its fragment tag. Its dialog is null until the
        // fragment has created it, so the wait holds until it exists.
        val completion = waitFor { (screen.supportFragmentManager.findFragmentByTag("completion_dialog") as? androidx.fragment.app.DialogFragment)?.dialog }
        val toHistory = completion.findViewById<TextView>(R.id.tv_title1)
        assertEquals("To history", toHistory.text.toString())
        toHistory.performClick()

        // Below the review's three entries: the input picker hands the user on to the history, with no review flag.
        val opened = waitFor { shadowOf(screen).nextStartedActivity }
        // nextStartedActivity takes the intent off the shadow's queue, so it is null until the
        // screen starts the picker, and it cannot be read twice.
        assertEquals(SelectInputMethodActivity::class.java.name, opened.component?.className)
        assertEquals(true to false, opened.getBooleanExtra("show_history", false) to opened.hasExtra("show_in_app_review_is_receipt"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aPlaceChosenOnThePlaceScreenShowsOnItsRow() {
        val screen = open(EditInputActivity.createIntent(app, "1200", "JPY", "payment", null, 0L, 0L, 0L, 0L, "InputTabFragment", false))
        waitFor { text(screen, R.id.edit_input_amount).takeIf { it.contains("1,200") } }

        screen.findViewById<View>(R.id.edit_input_place).performClick()
        // The place row is started for a result; the returned record holds the intent and request
        // code that receiveResult needs.
        val opened = waitFor { shadowOf(screen).nextStartedActivityForResult }
        assertEquals(SelectPlaceActivity::class.java.name, opened.intent.component?.className)
        val chosen = android.content.Intent().putExtra("place_uid", "p-1").putExtra("place_name", "Corner Cafe").putExtra("place_phone", "")
        // receiveResult delivers RESULT_OK with the place_uid, place_name and place_phone extras
        // to the input screen, as the answer to that exact request.
        shadowOf(screen).receiveResult(opened.intent, android.app.Activity.RESULT_OK, chosen)

        waitFor { text(screen, R.id.edit_input_place).takeIf { it == "Corner Cafe" } }
    }

    @Test
    fun theModeLabelNamesThePaymentAndTheCategoryRowOpensTheCategoryList() {
        val screen = open(EditInputActivity.createIntent(app, "1200", "JPY", "payment", null, 0L, 0L, 0L, 0L, "InputTabFragment", false))
        waitFor { text(screen, R.id.edit_input_amount).takeIf { it.contains("1,200") } }
        assertEquals("Payment", text(screen, R.id.edit_input_mode))

        // The payment categories (with their recently used section) over the form.
        screen.findViewById<View>(R.id.edit_input_category).performClick()
        // The wait ends when a PaymentCategoryFragment sits in the edit_input_selector container
        // and its view has been created.
        waitFor { (screen.supportFragmentManager.findFragmentById(R.id.edit_input_selector) as? PaymentCategoryFragment)?.view }
    }

    @Test
    fun theFirstLineAddedToAnEntryWithoutLinesIsKept() {
        val screen = open(EditInputActivity.createIntent(app, "1200", "JPY", "payment", null, 0L, 0L, 0L, 0L, "InputTabFragment", false))
        waitFor { text(screen, R.id.edit_input_amount).takeIf { it.contains("1,200") } }
        // Before any line exists the add button is hidden; the wait below shows that the first
        // added line makes it visible.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.edit_input_add_item).visibility)

        // The line editor hands its new line, in the stored Food > Lunch, to the screen.
        screen.onItemAdded(InputReceiptItem(amount = 1200.0, currency = "JPY", name = "Milk", categoryId = 101, genreId = 10101))

        // The entry now has its line: "Add a line" is offered for more.
        waitFor { screen.findViewById<View>(R.id.edit_input_add_item).takeIf { it.visibility == View.VISIBLE } }
    }

    @Test
    fun anEntryDeletedOnTheInputScreenIsNotReloadedWhenTheScreenCloses() {
        val id = MoneyRepositoryProvider.get(app, 1).saveNewHistory(ContentValues().apply {
            put("mode", "payment"); put("date", DateTime(2026, 3, 10, 12, 0).millis); put("amount", 800L)
            put("original_amount", 800L); put("currency_code", "JPY"); put("category_id", 101L); put("genre_id", 10101L)
            put("from_account_id", 0L); put("comment", "Taxi"); put("calc_flag", 10)
        })
        val editor = open(EditInputActivity.createHistoryEditIntent(app, id, null))
        waitFor { editor.findViewById<EditText>(R.id.edit_input_memo).text.toString().takeIf { it == "Taxi" } }
        val failures = mutableListOf<Throwable>()
        // Any uncaught exception on any thread while the screen deletes and closes is collected
        // instead of ending the run. The old handler is put back in finally.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> failures += e }
        try {
            editor.findViewById<View>(R.id.edit_input_delete).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            waitFor { editor.isFinishing.takeIf { it } }
            // The controller is removed from screens before it is destroyed, so drain does not
            // take it down a second time, and the close runs while failures are still being
            // collected.
            screens.removeAt(screens.lastIndex).pause().stop().destroy()
            // Thirty rounds of idle and 20 ms sleep let work started by the close run, and fail
            // into the handler, before the handler is restored.
            repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
        assertTrue(stored().isEmpty())
        assertEquals(emptyList<Throwable>(), failures)
    }

    @Test
    fun anAmountLongerThanNineCharactersIsRefused() {
        // The amount 1234567890 has ten characters, one more than the nine the test name allows.
        val screen = open(EditInputActivity.createIntent(app, "1234567890", "JPY", "payment", null, 0L, 0L, 0L, 0L, "InputTabFragment", false))
        waitFor { text(screen, R.id.edit_input_amount).takeIf { it.isNotEmpty() } }

        screen.findViewById<View>(R.id.edit_input_save).performClick()

        waitFor { text(screen, R.id.edit_input_message).takeIf { it.isNotEmpty() } }
        assertEquals(app.getString(R.string.edit_input_amount_too_long), text(screen, R.id.edit_input_message))
        assertEquals(emptyList<Long>(), stored().map { it.id })
    }

    @Test
    fun theDetailShowsAStoredEntryWhoseEditIsSavedAndWhichCanBeDeleted() {
        val id = MoneyRepositoryProvider.get(app, 1).saveNewHistory(ContentValues().apply {
            put("mode", "payment")
            put("date", DateTime(2026, 3, 10, 12, 0).millis)
            put("amount", 1200L)
            put("original_amount", 1200L)
            put("currency_code", "JPY")
            put("category_id", 101L)
            put("genre_id", 10101L)
            put("from_account_id", 0L)
            put("comment", "Lunch")
            put("calc_flag", 10)
        })

        val detail = Robolectric.buildActivity(HistoryDetailActivity::class.java, HistoryDetailActivity.createIntent(app, id)).setup().also { screens += it }.get()
        waitFor { text(detail, R.id.history_detail_amount).takeIf { it.contains("1,200") } }
        assertEquals("Lunch", text(detail, R.id.history_detail_memo))

        detail.findViewById<View>(R.id.history_detail_edit).performClick()
        // The edit button's intent is taken from the detail's started activities and opened as a
        // real editor through open.
        val opened = shadowOf(detail).nextStartedActivity
        val editor = open(opened)
        waitFor { editor.findViewById<EditText>(R.id.edit_input_memo).text.toString().takeIf { it == "Lunch" } }
        editor.findViewById<EditText>(R.id.edit_input_memo).setText("Dinner")
        editor.findViewById<View>(R.id.edit_input_save).performClick()
        // Saving is not immediate: the wait holds until the one stored row carries the new memo.
        waitFor { stored().singleOrNull()?.takeIf { it.comment == "Dinner" } }
        assertEquals(1200L, stored().single().amount)
        // The editor is left (its view model reloads the stored entry once more) before the delete.
        screens.removeAt(screens.lastIndex).pause().stop().destroy()
        // Twenty rounds of idle and 20 ms sleep let that reload finish before the next detail
        // opens.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

        // A fresh detail on the same id, which must read the edited memo from the store.
        val again = Robolectric.buildActivity(HistoryDetailActivity::class.java, HistoryDetailActivity.createIntent(app, id)).setup().also { screens += it }.get()
        waitFor { text(again, R.id.history_detail_memo).takeIf { it == "Dinner" } }
        again.findViewById<View>(R.id.history_detail_delete).performClick()
        // The latest dialog is the delete confirmation; its positive button performs the delete.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { again.isFinishing.takeIf { it } }
        assertTrue(stored().isEmpty())
    }
}
