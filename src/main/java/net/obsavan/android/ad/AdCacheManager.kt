package net.obsavan.android.ad

import android.content.Context
import com.google.android.gms.ads.AdView

/**
 * Keeps banner views loaded ahead of time for one ad unit: preload starts a load when nothing is
 * kept, pop hands out the oldest kept view (null when none).
 */
interface AdCacheManager {
    fun pop(): AdView?

    fun preload(context: Context)
}
