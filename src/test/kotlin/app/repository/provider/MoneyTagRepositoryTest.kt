package app.repository.provider

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import testsupport.BackendStandIn
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/**
 * The hashtag repository as the app gets it (MoneyTagRepositoryProvider), against the backend
 * stand-in and the Room database.
 */
@RunWith(RobolectricTestRunner::class)
class MoneyTagRepositoryTest {
    @get:Rule
    val backend = BackendStandIn()
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        MoneyTagRepositoryProvider.clearRepository()
    }

    @Test
    fun tagsAddedAndDeletedOnTheServerShowInTheListAndASyncRebuildsIt() = runBlocking {
        val repository = MoneyTagRepositoryProvider.getMoneyTagRepository(context)
        repository.add(1, "travel")
        repository.add(1, "lunch")
        assertEquals(listOf("travel", "lunch"), repository.get(1).first().map { it.name })

        val travel = repository.get(1).first().first { it.name == "travel" }
        repository.delete(1, travel.id.id)
        assertEquals(listOf("lunch"), repository.get(1).first().map { it.name })

        // A tag the server does not know: its 404 reaches the caller and the list is kept.
        val error = runCatching { repository.delete(1, 9999) }.exceptionOrNull()
        assertEquals(404, (error as HttpException).code())
        assertEquals(listOf("lunch"), repository.get(1).first().map { it.name })

        // A full sync replaces the local rows by the server's; the deleted tag stays hidden.
        val stats = repository.syncRemoteToLocal(1, null, true)
        assertEquals(1, stats.numDeletes)
        assertTrue(stats.numInserts >= 1)
        assertEquals(listOf("lunch"), repository.get(1).first().map { it.name })
        assertEquals(emptyList<String>(), repository.get(2).first().map { it.name })
    }
}
