/*
 * Base type for premium status screens that accept a PremiumModel through bindPremiumModel.
 */
package net.obsavan.android.ui.premium

import androidx.fragment.app.Fragment
import net.obsavan.android.data.model.PremiumModel

abstract class PremiumStatusBaseFragment : Fragment() {
    abstract fun bindPremiumModel(premiumModel: PremiumModel)
}
