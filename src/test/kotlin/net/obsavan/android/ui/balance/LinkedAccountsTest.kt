package net.obsavan.android.ui.balance

import androidx.test.core.app.ApplicationProvider
import app.repository.provider.InsuranceAccountRepositoryProvider
import app.repository.provider.SecurityRepositoryHolder
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.TransferRuleRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * What the server keeps for a user that the balance tab and the household settings show: account
 * management of a new user, securities with their site, insurances with their contracts, transfer
 * rules between two accounts. Records the app does not make itself are put on the server as the
 * linked sites would.
 */
@RunWith(RobolectricTestRunner::class)
class LinkedAccountsTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        signTheApp(app)
        app.setUserId(1)
        // Each provider keeps its repository once made, so clearing them here makes each test
        // build new ones for user 1.
        listOf(UserRepositoryProvider::clearRepository, SecurityRepositoryHolder::clear, InsuranceAccountRepositoryProvider::reset,
            TransferRuleRepositoryProvider::clearRepository).forEach { it() }
    }

    /**
     * Adds the pairs to a form in the given order, posts it to base URL + "/home/" + path, and
     * reads the id from the response object stored under the same key as path. For example,
     * post("security", ...) reads json["security"]["id"]. A null body, a missing key or a
     * non-numeric id throws, and use closes the response either way.
     */
    private fun post(path: String, vararg fields: Pair<String, String>): Long = OkHttpClient().newCall(
        Request.Builder().url(backend.server.baseUrl() + "/home/" + path)
            .post(FormBody.Builder().apply { fields.forEach { (k, v) -> add(k, v) } }.build()).build()
    ).execute().use { JSONObject(it.body!!.string()).getJSONObject(path).getLong("id") }

    @Test
    fun aNewUserManagesAccounts() {
        // As the first sync stores the user's status.
        val settings = StorageSettingRepositoryProvider.get(app)
        settings.saveUserStatus(UserRepositoryProvider.getUserRepository(app).fetchUserStatusSync())
        assertTrue(settings.isManageAccount())
    }

    @Test
    fun securitiesAndInsurancesComeWithTheirSiteAndContracts() {
        post("security", "online_account_id" to "7", "value" to "250000", "premium_flag" to "0", "website[id]" to "3", "website[name]" to "Alpha Securities")
        post("security", "online_account_id" to "8", "value" to "80000", "premium_flag" to "0", "website[id]" to "4", "website[name]" to "Beta Securities")
        val securities = SecurityRepositoryHolder.getRepository(app, 1)
        // The sync copies the server's records into the local store, which findAll then reads.
        securities.syncRemoteToLocal()
        assertEquals(listOf("Alpha Securities" to 250000L, "Beta Securities" to 80000L), runBlocking { securities.findAll() }!!.map { it.websiteName to it.value })

        // Turns one contract into bracketed form fields. For example, contract(0, "Life") gives
        // insurances[0][id]=0, insurances[0][contract_number]=A-0 and
        // insurances[0][contract_name]=Life, and the spread operator passes each pair as a
        // separate vararg.
        fun contract(i: Int, name: String) = listOf("id" to "$i", "contract_number" to "A-$i", "contract_name" to name, "calc_flag" to "10", "active" to "1")
            .map { (k, v) -> "insurances[$i][$k]" to v }.toTypedArray()
        post("insurance_account", "online_account_id" to "9", "website_id" to "5", "name" to "Gamma Life", "calc_flag" to "10", "premium_flag" to "0",
            *contract(0, "Life"), *contract(1, "Pension"))
        val insurances = InsuranceAccountRepositoryProvider.get(app).fetchAll().blockingGet()
        assertEquals(listOf("Gamma Life" to listOf("Life", "Pension")), insurances.map { it.name to it.insurances.map { i -> i.contractName } })
    }

    @Test
    fun aTransferRuleIsListedUntilDeleted() {
        val rule = post("transfer_rule", "calc_flag" to "10", "transfer_type" to "transfer", "from[account_id]" to "11", "from[description]" to "Wallet",
            "to[account_id]" to "12", "to[description]" to "Savings")
        val rules = TransferRuleRepositoryProvider.getTransferRuleRepository(app)
        // The id returned by post must match the listed rule's id.
        assertEquals(listOf(Triple(rule, 11L, 12L)), rules.fetchTransferRule().blockingGet().map { Triple(it.id, it.fromAccountId, it.toAccountId) })
        assertTrue(rules.deleteTransferRule(rule))
        assertTrue(rules.fetchTransferRule().blockingGet().isEmpty())
    }
}
