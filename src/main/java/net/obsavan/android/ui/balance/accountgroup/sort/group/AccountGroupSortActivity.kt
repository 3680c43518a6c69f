/*
 * Hosts the account group sort screen: it draws edge to edge, inflates a plain fragment container
 * and puts AccountGroupSortFragment into it. Other screens open it with the intent from Launcher.
 */
package net.obsavan.android.ui.balance.accountgroup.sort.group

import android.content.Context
import android.content.Intent
import android.os.Bundle

import app.binding.FragmentContainerBinding
import app.res.ResourceIds
import app.storage.InsetsUtils

import net.obsavan.android.activity.BaseActivity

class AccountGroupSortActivity : BaseActivity() {

    private lateinit var binding: FragmentContainerBinding

    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, AccountGroupSortActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.applyEdgeToEdge(this)
        binding = FragmentContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(ResourceIds.fragmentContainer, AccountGroupSortFragment.newInstance())
                .commit()
        }
    }
}
