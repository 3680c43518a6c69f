/*
 * Lazily builds one shared BenefitRepositoryImpl over a local data source made from a context.
 * Nothing in this object resets it once it is built.
 */
package app.repository.provider

import android.content.Context
import net.obsavan.android.data.repository.BenefitRepository
import net.obsavan.android.data.repository.impl.BenefitRepositoryImpl
import net.obsavan.android.data.source.local.impl.BenefitLocalDataSourceImpl

/**
 * BenefitRepository用
 */
object BenefitRepositoryHolder {

    private var instance: BenefitRepository? = null

    /**
     * 取得
     */
    @JvmStatic
    fun getRepository(context: Context): BenefitRepository {
        // Only the first caller's context reaches BenefitLocalDataSourceImpl. Contexts passed on
        // later calls are ignored.
        return instance ?: synchronized(this) {
            if (instance == null) {
                instance = BenefitRepositoryImpl(
                    BenefitLocalDataSourceImpl(context),
                )
            }
            return instance!!
        }
    }

}
