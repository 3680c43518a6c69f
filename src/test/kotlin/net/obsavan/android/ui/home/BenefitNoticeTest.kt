package net.obsavan.android.ui.home

import androidx.test.core.app.ApplicationProvider
import app.repository.provider.GroupRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.viewmodel2.MainViewModelFactory
import app.zaim.ApiFactory
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.home.component.HomeNotificationData
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * The home's benefit notice for a user of the city whose benefit tables the app ships (the sample
 * city 13101): the largest amount of the benefit that best matches the user's profile.
 */
@RunWith(RobolectricTestRunner::class)
class BenefitNoticeTest {
    @get:Rule
    val backend = BackendStandIn()

    @Test
    fun aUserOfTheSampleCityIsToldOfTheBestMatchingBenefit() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        signTheApp(app)
        val userId = backend.server.addUser("hanako").toInt()
        app.setUserId(userId)
        listOf(ApiFactory::clear, GroupRepositoryProvider::reset, SettingRepositoryHolder::clear, UserRepositoryProvider::clearRepository).forEach { it() }
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = userId, city = "千代田区", cityId = "13101").toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(userId)

        val home = MainViewModelFactory.create(app).create(HomeScreenViewModel::class.java)
        val notice = runBlocking { home.homeNotificationProvider.createBenefitNotification(DateTime.now()) }!!

        // a woman living alone with no income told: the newlyweds' rent support ranks first for her
        assertEquals(HomeNotificationData.Type.BENEFIT, notice.type)
        assertEquals("千代田区にお住まいのあなたは、最大20,000円給付金を申請できそうです",
            (notice.message as HomeNotificationData.Message.AnnotatedText).value.text)
    }
}
