/*
 * Lets the user pick one of the Shortcut entries and returns a ready-made launcher shortcut
 * instead of opening a screen. onCreate sets up edge-to-edge layout and inset padding, initializes
 * the application, sets up the toolbar and fills the list with Shortcut.entries. A tap on a row
 * goes to onShortcutSelected. That method builds a ShortcutInfoCompat for the entry, wraps it with
 * ShortcutManagerCompat.createShortcutResultIntent, returns it with RESULT_OK and finishes. The
 * toolbar's navigation button finishes without setting a result.
 */
package net.obsavan.android.ui.shortcut

import adapter.ShortcutListAdapter as ShortcutAdapter
import alert.ShortcutIconBuilder
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import app.res.DrawableIds
import app.res.IdIds
import app.res.ResourceIds
import app.res.ResourceIds2
import app.res.ResourceIdsPrimary
import app.res.ResourceIdsSingle
import app.storage.InsetsUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity

class CreateShortcutActivity : BaseActivity() {

    override fun shouldShowDrawer(): Boolean = false

    override fun shouldShowBottomBar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/CreateShortcutActivity onCreate")
        super.onCreate(savedInstanceState)
        // Edge-to-edge lets the content reach under the system bars, so setupInsetsListener has to
        // pad the toolbar and list back out.
        InsetsUtils.applyEdgeToEdge(this)
        setContentView(ResourceIdsPrimary.Q)
        // setupInsetsListener looks views up by id, so it has to run after setContentView.
        setupInsetsListener()

        (application as ZaimApplication).initialize()
        setupToolbar()

        // The adapter is kept in a local and captured by the click listener, which reads the
        // tapped Shortcut back from it by position.
        val adapter = ShortcutAdapter(Shortcut.entries)
        val listView = findViewById<ListView>(ResourceIds.En).apply {
            this.adapter = adapter
        }
        listView.setOnItemClickListener { parent, view, position, id ->
            onShortcutSelected(adapter, this, parent, view, position, id)
        }
    }

    private fun setupInsetsListener() {
        val toolbar = findViewById<Toolbar>(ResourceIds.Up)
        val listView = findViewById<ListView>(ResourceIds.En)
        // The listener sits on the root content view but pads the toolbar and list looked up
        // above, which are captured once at setup.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { view, insets ->
            applyInsets(toolbar, listView, view, insets)
        }
    }

    private fun applyInsets(
        toolbar: Toolbar,
        listView: ListView,
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val systemInsets = InsetsUtils.getSystemBarInsets(insets)

        // The toolbar takes the top inset, the list takes the bottom one
        toolbar.updatePadding(
            left = systemInsets.left,
            right = systemInsets.right,
            top = systemInsets.top
        )

        listView.updatePadding(
            left = systemInsets.left,
            right = systemInsets.right,
            bottom = systemInsets.bottom
        )

        // Insets are returned unconsumed; this handler only pads views and leaves the insets as
        // they were.
        return insets
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(ResourceIds.Up).apply {
            setNavigationIcon(IdIds.C)
            setNavigationOnClickListener { closeActivity(this@CreateShortcutActivity, it) }
        }
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setTitle(ResourceIds2.Fq)
        }
    }

    private fun closeActivity(activity: CreateShortcutActivity, view: View) {
        activity.finish()
    }

    private fun onShortcutSelected(
        adapter: ShortcutAdapter,
        activity: CreateShortcutActivity,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        // The row position is mapped back to a Shortcut, and the shortcut's id, icon, intent and
        // name all come from that one entry.
        val shortcut: Shortcut = adapter.getItem(position)
        val iconBuilder = ShortcutIconBuilder(activity, DrawableIds.h).apply {
            iconRes = shortcut.iconResourceId
            labelRes = ResourceIdsSingle.a
        }
        // The intent comes from the entry's createIntent, so launching the shortcut opens
        // InputActivity in that entry's mode; short and long labels use the same name string.
        val intent: Intent = ShortcutInfoCompat.Builder(activity, shortcut.shortcutId)
            .setIntent(shortcut.createIntent(activity))
            .setIcon(IconCompat.createWithBitmap(iconBuilder.build()))
            .setShortLabel(activity.getString(shortcut.nameResourceId))
            .setLongLabel(activity.getString(shortcut.nameResourceId))
            .setDisabledMessage(activity.getString(ResourceIds2.Eq))
            .build().let {
                ShortcutManagerCompat.createShortcutResultIntent(activity, it)
            }

        // The result intent is the only output; RESULT_OK tells the caller to create the shortcut,
        // and finishing at once hands control back.
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
