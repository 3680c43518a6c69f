/*
 * Shows the balance transition of one account group, passed in as a Serializable extra. onCreate
 * closes the screen when the extra is missing. Otherwise the group's name becomes the title and
 * the transition fragment is added on a first creation only.
 */
package net.obsavan.android.ui.balance.accountgroup.detail

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import app.binding.FragmentContainerBinding
import app.res.ResourceIds
import app.storage.InsetsUtils

import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.AccountGroupModel
import net.obsavan.android.ui.balance.transition.BalanceTransitionFragment

/**
 * One account group of the balance tab: its balance transition (the group's accounts together),
 * as BalanceTransitionFragment shows it for a group.
 */
class AccountGroupDetailActivity : BaseActivity() {

    private lateinit var binding: FragmentContainerBinding

    companion object {
        private const val EXTRA_ACCOUNT_GROUP = "account_group"

        /**
         * The group travels as a Serializable extra under EXTRA_ACCOUNT_GROUP.
         */
        fun newIntent(context: Context, accountGroup: AccountGroupModel): Intent {
            return Intent(context, AccountGroupDetailActivity::class.java)
                .putExtra(EXTRA_ACCOUNT_GROUP, accountGroup)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.applyEdgeToEdge(this)
        binding = FragmentContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Android 13 and later use the type-checked getter. Older versions fall back to the
        // deprecated call plus a cast.
        val accountGroup = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(EXTRA_ACCOUNT_GROUP, AccountGroupModel::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(EXTRA_ACCOUNT_GROUP) as AccountGroupModel?
        }
        // With no group to show, the screen closes before any fragment is added.
        if (accountGroup == null) {
            finish()
            return
        }
        title = accountGroup.name
        // After recreation the fragment manager restores the existing fragment, so adding another
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(ResourceIds.fragmentContainer, BalanceTransitionFragment.newInstanceWithAccountGroup(accountGroup))
                .commit()
        }
    }
}
