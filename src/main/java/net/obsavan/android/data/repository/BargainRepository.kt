package net.obsavan.android.data.repository

import pg.d_2

/**
 * Fetches bargain info, returned as d_2.
 */
interface BargainRepository {

    fun bargainInfo(): d_2
}
