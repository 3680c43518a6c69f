/*
 * Sets a toolbar as the action bar and puts MoneySpentSettingsFragment into its container.
 */
package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import net.obsavan.android.R
import net.obsavan.android.activity.BaseActivity
import solvonix.MoneySpentSettingsFragment

/**
 * Hosts MoneySpentSettingsFragment, the settings of the home screen's spending card; the fragment
 * finishes this activity when the settings are saved.
 */
class MoneySpentSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_money_spent_settings)
        val toolbar = findViewById<Toolbar>(R.id.money_spent_settings_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.money_spent_settings_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The up arrow only finishes, so it returns to whichever screen started this one rather
        // than to a fixed parent.
        toolbar.setNavigationOnClickListener { finish() }
        // After recreation the fragment manager restores the fragment itself; replacing it again
        // would create a fresh fragment and lose its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.money_spent_settings_container, MoneySpentSettingsFragment.newInstance())
                .commit()
        }
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, MoneySpentSettingsActivity::class.java)
    }
}
