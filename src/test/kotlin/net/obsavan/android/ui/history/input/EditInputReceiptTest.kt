/*
 * Reads a receipt of two lines, Fresh Milk 1L at 198 and Bread at 120, into the input screen. It
 * also registers that receipt through AnalyzeManager, and runs RegisterReceiptWorker on it with
 * the server down. start clears ApiFactory along with the money repository provider and creates
 * the server user whose records the first two tests read back from the BackendStandIn rule. The
 * first test fills that user's categories and genres through APIs built by ApiFactory before the
 * screen is opened.
 */
package net.obsavan.android.ui.history.input

import android.content.ContentValues
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.DelegatingWorkerFactory
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.permission.ReceiptCache
import app.repository.provider.MoneyRepositoryProvider
import app.zaim.ApiFactory
import jp.co.torvora.receipt.analyzer.AnalyzeManager
import jp.co.torvora.receipt.data.ItemInfo
import jp.co.torvora.receipt.data.ReceiptImage
import jp.co.torvora.receipt.data.ReceiptInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.CategoryRemoteDataSource
import net.obsavan.android.data.source.remote.GenreRemoteDataSource
import net.obsavan.android.worker.RegisterReceiptWorker
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testsupport.signTheApp
import testsupport.BackendStandIn
import java.util.concurrent.Executor

/**
 * A read receipt on the input screen: its lines are looked up among the genres the server keeps
 * for the user and take their names; a receipt registered with the server is stored there.
 */
@RunWith(RobolectricTestRunner::class)
class EditInputReceiptTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()
    private var screen: ActivityController<EditInputActivity>? = null
    /**
     * The server's id for the user, set in start.
     */
    private var serverUser = 0L

    @Before
    fun start() {
        MoneyRepositoryProvider.reset()
        ApiFactory.clear()
        app.userId = 1
        signTheApp(app)
        serverUser = backend.server.addUser("taro")
        storeFoodCategory(app, 1)
    }

    @After
    fun drain() {
        screen?.let { runCatching { it.pause().stop().destroy() } }
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    private fun <T> waitFor(what: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * Worked numbers: 198 + 120 = 318, the total, with cnt matching the two items.
     */
    private fun receipt() = ReceiptInfo().apply {
        items = arrayOf(
            ItemInfo().apply { name = "Fresh Milk 1L"; price = 198 },
            ItemInfo().apply { name = "Bread"; price = 120 },
        )
        cnt = 2
        total = 318
    }

    @Test
    fun theLinesOfAReadReceiptTakeTheNamesOfTheServersGenres() {
        val api = ApiFactory[app]
        // execute runs the call synchronously, so the category exists on the server before its id
        // is read.
        api.createApi(CategoryRemoteDataSource::class).createCategory(mapOf("name" to "Food", "mode" to "payment")).execute()
        // The new category's server id is read from the backend's own records and used as the
        // genre's parent.
        val food = backend.server.records(serverUser, "category").single { it["name"] == "Food" }["id"].toString()
        // The server's genre is named Milk, the name the Fresh Milk 1L line should take.
        api.createApi(GenreRemoteDataSource::class).createGenre(mapOf("name" to "Milk", "category_id" to food)).execute()
        // The user the receipt is looked up for, and an earlier entry whose category a receipt starts with.
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 1).toLocalEntity()))
        MoneyRepositoryProvider.get(app, 1).saveNewHistory(ContentValues().apply {
            put("mode", "payment")
            put("date", DateTime(2026, 3, 1, 12, 0).millis)
            put("amount", 500L)
            put("original_amount", 500L)
            put("currency_code", "JPY")
            put("category_id", 101L)
            put("genre_id", 10101L)
            put("calc_flag", 10)
        })

        // createIntent here takes the ReceiptInfo itself together with the strings camera and
        // ReceiptAnalyzeFragment.
        val controller = Robolectric.buildActivity(
            EditInputActivity::class.java,
            EditInputActivity.createIntent(app, receipt(), "camera", "ReceiptAnalyzeFragment"),
        ).setup()
        screen = controller

        val viewModel = ViewModelProvider(controller.get())[EditInputViewModel::class.java]
        // The wait ends once the lookup has renamed a line to Milk, and it returns the names in
        // list order.
        val names = waitFor { viewModel.inputDataLiveData3.value?.inputReceiptItems?.map { it.name }?.takeIf { "Milk" in it } }
        // Fresh Milk 1L takes the genre's name, while Bread, with no genre of that name, keeps its
        // own.
        assertEquals(listOf("Milk", "Bread"), names)
    }

    @Test
    fun aRegisteredReceiptIsStoredOnTheServer() {
        // receiptRegist sends the receipt with an empty ReceiptImage and one user id string.
        val result = AnalyzeManager.getInstance().receiptRegist(app, receipt(), ReceiptImage(), arrayOf("abc123"))

        // The test expects 0 from a registration the server takes.
        assertEquals(0, result)
        val stored = backend.server.records(serverUser, "receipt").single()
        // Numbers are read as text; the first item's name lies under item_name_0.
        assertEquals("318", stored["total"].toString())
        assertEquals("Fresh Milk 1L", stored["item_name_0"])
        assertEquals("abc123", stored["user_ids"])
    }

    @Test
    fun aReceiptTheServerCouldNotTakeIsKeptForAnotherTry() {
        // The receipt is cached first; !! fails the test at once if no id comes back.
        val id = runBlocking { ReceiptCache(app).saveReceipt(receipt()) }!!
        // With the server stopped, the upload the worker attempts cannot succeed.
        backend.server.stop()
        val request = RegisterReceiptWorker.createRequest(id)
        // An executor that runs each task on the calling thread, so nothing the worker hands to it
        // runs later.
        val direct = Executor { it.run() }
        // WorkerParameters are built by hand from the request's id, input and tags. The progress
        // and foreground updaters throw, so any such call fails the test.
        val worker = RegisterReceiptWorker(app, WorkerParameters(
            request.id, request.workSpec.input, request.tags, WorkerParameters.RuntimeExtras(), 0, 0,
            direct, Dispatchers.Default, WorkManagerTaskExecutor(direct), DelegatingWorkerFactory(),
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") },
        ))

        // doWork is awaited with runBlocking; a failed upload makes the worker ask WorkManager to
        // retry.
        assertEquals(ListenableWorker.Result.retry(), runBlocking { worker.doWork() })
        // The cached receipt is still there for that retry.
        assertNotNull(runBlocking { ReceiptCache(app).loadReceipt(id) })
    }
}
