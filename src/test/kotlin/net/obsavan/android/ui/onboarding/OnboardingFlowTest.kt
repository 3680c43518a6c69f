package net.obsavan.android.ui.onboarding

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.R
import app.repository.provider.UserRepositoryProvider
import app.repository.provider.BudgetRepositoryHolder
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.GroupRepositoryProvider
import app.repository.provider.PostCodeProvider
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import app.repository.provider.SettingRepositoryHolder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.view.activity.CourseSettingActivity
import net.obsavan.android.ui.onboarding.questionnaire.OnboardingQuestionnaireMotivation
import android.net.Uri
import net.obsavan.server.BackendServer
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import java.net.HttpURLConnection
import java.net.URLEncoder
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import testsupport.unstickComposeMainDispatcher
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import java.net.URL
import java.util.Locale
import androidx.compose.ui.text.AnnotatedString
import java.time.Duration

/**
 * A signed-in user whose onboarding is not finished is sent there by the launcher; the flow
 * (welcome, motivation, budget question, profile) stores each answer and ends on the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingFlowTest {
    @get:Rule
    val backend = BackendStandIn()

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val settings get() = SettingRepositoryHolder.getRepository(app)
    private var launcher: ActivityController<MainActivity>? = null
    private var onboarding: ActivityController<OnboardingActivity>? = null
    private var serverUser = 0L
    private val locale = Locale.getDefault()

    /** An error no one catches fails the test instead of ending the test JVM (the crash reporter's handler exits). */
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()
    private var crash: Throwable? = null

    @Before
    fun signIn() {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> if (crash == null) crash = e }
        // The main screen's background loads still running when the stand-in stops end in errors
        // Rx can no longer deliver; those are not the test's.
        RxJavaPlugins.setErrorHandler { e -> if (e !is UndeliverableException && crash == null) crash = e }
        unstickComposeMainDispatcher()
        signTheApp(app)
        serverUser = backend.server.addUser("hanako")
        USER_ID = serverUser.toInt()
        // The first sync has stored the user.
        UserRepositoryProvider.clearRepository()
        // The shared repositories keep the API client of the server they first met.
        GroupRepositoryProvider.reset()
        PostCodeProvider.clear()
        BudgetRepositoryHolder.clear()
        CategoryRepositoryHolder.clear()
        CourseRepositoryProvider.reset()
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = USER_ID, loginName = "hanako").toLocalEntity()))
        val accounts = ZaimAccountManager.getInstance(app)
        accounts.setUserId(accounts.addOAuth2Account("hanako", signedInState()), USER_ID)
        settings.saveCurrentUserId(USER_ID)
        settings.saveInitialSynced(true)
    }

    /** What the sign-in leaves: an access token the stand-in issued for its user (code grant over HTTP). */
    private fun signedInState(): AuthState {
        val base = backend.server.baseUrl()
        val redirect = "zaim://authCallback"
        val page = URL("$base/o/oauth2/auth?response_type=code&client_id=${BackendServer.DEFAULT_CLIENT_ID}" +
            "&redirect_uri=${URLEncoder.encode(redirect, "UTF-8")}&login_hint=hanako").openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        val code = Uri.parse(page.getHeaderField("Location")).getQueryParameter("code")
        val post = URL("$base/o/oauth2/token").openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        post.outputStream.use {
            it.write(("grant_type=authorization_code&code=$code&redirect_uri=${URLEncoder.encode(redirect, "UTF-8")}" +
                "&client_id=${BackendServer.DEFAULT_CLIENT_ID}&client_secret=${BackendServer.DEFAULT_CLIENT_SECRET}").toByteArray())
        }
        val token = JSONObject(post.inputStream.bufferedReader().readText())
        val request = TokenRequest.Builder(
            AuthorizationServiceConfiguration(Uri.parse("$base/o/oauth2/auth"), Uri.parse("$base/o/oauth2/token")),
            BackendServer.DEFAULT_CLIENT_ID,
        ).setGrantType("authorization_code").setAuthorizationCode(code).setRedirectUri(Uri.parse(redirect)).build()
        return AuthState().apply {
            update(TokenResponse.Builder(request).setAccessToken(token.getString("access_token")).setTokenType("Bearer")
                .setAccessTokenExpirationTime(System.currentTimeMillis() + 3_600_000).setRefreshToken(token.optString("refresh_token")).build(), null)
        }
    }

    @After
    fun tearDown() {
        Locale.setDefault(locale)
        onboarding?.pause()?.stop()?.destroy()
        launcher?.pause()?.stop()?.destroy()
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val accounts = ZaimAccountManager.getInstance(app)
        accounts.findAccountByUserId(USER_ID)?.let { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
        settings.saveCurrentUserId(0)
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        crash?.let { throw AssertionError("uncaught on the screens' work", it) }
    }

    /** The launcher asks for onboarding; the onboarding screen is opened with the intent it asked with. */
    private fun openOnboardingFromTheLauncher() {
        launcher = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app)).setup()
        // The main screen may ask for other things first (the notification permission); onboarding is among what it starts.
        var started: android.content.Intent? = null
        idleUntil {
            generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == OnboardingActivity::class.java.name }?.let { started = it }
            started != null
        }
        assertEquals(OnboardingActivity::class.java.name, started?.component?.className)
        onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, started).setup()
    }

    /** Runs the main thread (and lets background work finish) until [done] holds, for up to 10 s. */
    private fun idleUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            // Compose's main dispatcher may still count work an earlier screen left as scheduled.
            unstickComposeMainDispatcher()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    /** Every Compose node shown, in the activity's window and in its dialogs' windows. */
    private fun nodes(): List<SemanticsNode> {
        fun find(v: View): ViewRootForTest? = v as? ViewRootForTest
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val windows = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return windows.toList().mapNotNull { find(it) }.flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
    }

    private fun settle() = repeat(25) { unstickComposeMainDispatcher(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }

    private fun shows(text: String) = nodes().any { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    private fun waitFor(text: String) = assertTrue("not shown: $text in ${texts()}", idleUntil { shows(text) })

    private fun texts() = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Types [value] into the screen's text field and leaves it (the focus moves away, as a tap beside it does). */
    private fun typeAndLeave(value: String) {
        nodes().last { SemanticsActions.SetText in it.config }.config[SemanticsActions.RequestFocus].action!!.invoke()
        settle()
        nodes().last { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle()
        onboarding!!.get().window.decorView.findFocus()?.clearFocus()
        settle()
    }

    /** Enters [digits] on the calculator sheet the step opened and sends the amount (=). */
    private fun calculate(digits: String) {
        fun key(name: String): View {
            val id = app.resources.getIdentifier(name, "id", app.packageName)
            var found: View? = null
            assertTrue("no calculator key $name", idleUntil {
                val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
                @Suppress("UNCHECKED_CAST")
                val windows = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
                found = windows.firstNotNullOfOrNull { it.findViewById<View>(id) }
                found != null
            })
            return found!!
        }
        digits.forEach { key("key_$it").performClick(); settle() }
        key("equal_button").performClick()
        settle()
    }

    private fun send(method: String, path: String, form: String) {
        val put = URL(backend.server.baseUrl() + path).openConnection() as HttpURLConnection
        put.requestMethod = method
        put.doOutput = true
        put.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        put.outputStream.use { it.write(form.toByteArray()) }
        assertEquals(200, put.responseCode)
    }

    /** Taps what shows [text]: the nearest clickable node at or above it (a disabled one ignores the tap). */
    private fun tap(text: String) {
        waitFor(text)
        var node: SemanticsNode? = nodes().last { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        if (node!!.config.getOrNull(SemanticsProperties.Disabled) == null) node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Welcome, the motivation question (second answer) and the budget question ("yes"), up to the profile. */
    private fun answerUpToTheProfile() {
        openOnboardingFromTheLauncher()
        tap(app.getString(R.string.onboarding_welcome_start))
        tap(OnboardingQuestionnaireMotivation.ANSWER2.title)
        tap("次へ")
        tap("はい")
        tap(app.getString(R.string.label_registration_complete))
        waitFor(app.getString(R.string.profile_your_personal_profile))
    }

    /** Back from the profile returns to the budget question and stays there: its next is not taken again by itself. */
    @Test
    fun backFromTheProfileStaysOnTheBudgetQuestion() {
        answerUpToTheProfile()
        onboarding!!.get().onBackPressedDispatcher.onBackPressed()
        settle()
        assertTrue(shows(app.getString(R.string.label_registration_complete)))
        assertFalse(shows(app.getString(R.string.profile_your_personal_profile)))
    }

    private fun serverUserField(name: String): String? {
        val user = JSONObject(URL(backend.server.baseUrl() + "/home/user").readText()).getJSONObject("user") // the first user: hanako
        return if (user.has(name)) user.get(name).toString() else null
    }

    @Test
    fun aNewUserGoesFromTheLauncherThroughOnboardingToTheMainScreenWithTheAnswersStored() {
        answerUpToTheProfile()
        tap("Female")
        // Birth date, occupation and household are still empty: next does nothing, the user stays.
        tap(app.getString(R.string.next))
        assertTrue(shows(app.getString(R.string.profile_your_personal_profile)))
        assertFalse(runBlocking { settings.isOnboardingCompleted(USER_ID) })
        assertNull(serverUserField("gender_id"))

        tap(app.getString(R.string.profile_birth_date_placeholder))
        tap(app.getString(R.string.date_picker_confirm))
        tap(app.getString(R.string.profile_occupation_id_placeholder))
        tap("Student")
        tap(app.getString(R.string.profile_family_placeholder))
        tap("Couple")
        tap(app.getString(R.string.next))

        // Outside Japan the profile ends onboarding: the main screen opens.
        assertTrue(idleUntil { runBlocking { settings.isOnboardingCompleted(USER_ID) } })
        settle()
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), MainActivity::class.java.name in started)
        assertEquals(2, runBlocking { settings.onboardingSelectedMotivationId(USER_ID).first() })
        assertTrue(runBlocking { settings.isOnboardingSelectedBudgetYes(USER_ID) })
        // The profile was sent to the backend: gender 2 (female), job 3 (student), household 2 (couple).
        assertEquals("2", serverUserField("gender_id"))
        assertEquals("3", serverUserField("job_id"))
        assertEquals("2", serverUserField("family_id"))
        assertFalse(serverUserField("birth_date").isNullOrEmpty())
    }

    /**
     * In Japan a user who wants a budget gives the postcode on the profile, then goes through the
     * balance steps: the yearly income is kept as the household's monthly income (a twelfth), the
     * house and its monthly payments on the user, and the result shows the month's balance.
     */
    @Test
    fun inJapanTheBudgetAnswerLeadsThroughTheBalanceStepsToTheMonthsBalance() {
        Locale.setDefault(Locale.JAPAN)
        // The stand-in's postcode directory answers with this address.
        send("PUT", "/home/postcode", "prefecture=" + URLEncoder.encode("東京都", "UTF-8") + "&city=" + URLEncoder.encode("千代田区", "UTF-8"))
        // A spending category with its monthly budget, stored by the first sync.
        send("POST", "/home/category", "mode=payment&name=Food&budget=40000&calc=on&parent_category_id=0")
        CategoryRepositoryHolder.getRepository(app, USER_ID).syncRemoteToLocal("0000-00-00 00:00:00", false)
        answerUpToTheProfile()
        tap("Female")
        tap(app.getString(R.string.profile_birth_date_placeholder))
        tap(app.getString(R.string.date_picker_confirm))
        tap(app.getString(R.string.profile_occupation_id_placeholder))
        tap("Student")
        tap(app.getString(R.string.profile_family_placeholder))
        tap("Couple")
        // The occupation and household show their labels, not their ids.
        assertTrue(shows("Student") && shows("Couple"))
        typeAndLeave("100-0001")
        waitFor("東京都千代田区")
        tap(app.getString(R.string.next))

        // Income: 3,600,000 a year is kept as 300,000 a month on the user's own household.
        waitFor("Yearly income")
        tap("Yearly income")
        calculate("3600000")
        tap(app.getString(R.string.onboarding_fixed_button_label))
        waitFor("お住まいはどちらですか？")
        assertEquals(300000L, backend.server.records(serverUser, "group").single { it["role"] == "myself" }["income_month"])

        // House: rented; its payments: 80,000 rent and 5,000 fees a month.
        tap("賃貸")
        tap(app.getString(R.string.onboarding_fixed_button_label))
        tap("家賃")
        calculate("80000")
        tap("管理費")
        calculate("5000")
        tap("これを支出とする")
        waitFor("クルマはお持ちですか？")
        assertEquals("rent", serverUserField("house_type"))
        assertEquals("80000", serverUserField("house_main_month_amount"))
        assertEquals("5000", serverUserField("house_sub_month_amount"))

        // Car: none; the diagnosis then gives the month's balance: income less the recommended budgets
        // (a one-member household saves a fifth), spread over the payment categories.
        tap("持っていない")
        tap("これで決定")
        waitFor("Your monthly balance")
        assertEquals("none", serverUserField("automobile_type"))
        assertEquals(listOf("Income", "¥ 300,000", "Spending", "¥ 240,000", "Savings", "¥ 60,000", "Other", "¥ 120,000", "Food", "¥ 120,000"),
            texts().dropWhile { it != "Income" }.take(10))
        // A changed income and a changed budget are worked out again.
        tap("Income")
        calculate("250000")
        waitFor("¥ 10,000")
        tap("Food")
        calculate("30000")
        waitFor("¥ 100,000")
        assertEquals(listOf("Income", "¥ 250,000", "Spending", "¥ 150,000", "Savings", "¥ 100,000", "Other", "¥ 120,000", "Food", "¥ 30,000"),
            texts().dropWhile { it != "Income" }.take(10))

        // Setting them sends the changed budget; the user has no course yet: the course step follows.
        tap(app.getString(R.string.onboarding_result_button))
        waitFor("以下からコースを一つ選んでください")
        assertEquals(30000L, backend.server.records(serverUser, "category").single { it["name"] == "Food" }["budget"])
        // Choosing later goes on to the notification step (the permission is not granted yet).
        tap("後でコースを選ぶ")
        waitFor("次の画面で「許可」をタップしてください")
    }

    /** A user who left onboarding on the profile comes back to the profile, not past it. */
    @Test
    fun aUserWhoLeftOnboardingOnTheProfileComesBackToTheProfile() {
        runBlocking {
            settings.saveOnboardingSelectedBudgetYes(USER_ID)
            settings.saveOnboardingStartingRoute(USER_ID, "onboarding/profile")
        }
        openOnboardingFromTheLauncher()
        waitFor(app.getString(R.string.profile_your_personal_profile))
    }

    /** The course step's end (after the premium page): the launcher opens the setting of the course chosen. */
    @Test
    fun theLauncherOpensTheSettingOfTheCourseTheOnboardingChose() {
        launcher = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntentWithQuery(app, "savings")).setup()
        var started: android.content.Intent? = null
        idleUntil {
            generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == CourseSettingActivity::class.java.name }?.let { started = it }
            started != null
        }
        assertEquals("savings", started?.getStringExtra("course_type"))
    }

    private var USER_ID = 0
}
