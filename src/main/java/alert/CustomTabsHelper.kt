/*
 * Opens URLs in a Custom Tab. When it can, it keeps a connection to one browser's Custom Tabs
 * service so that tabs launch with a session. resolvePackage chooses a package and caches it
 * process-wide. bind connects to that package, and the connection callbacks set or clear client.
 * unbind disconnects and drops the context, after which bind and openUrl both return early. With
 * the lifecycle constructor, ON_CREATE binds and ON_DESTROY unbinds. openUrl works whether or not
 * the helper is bound.
 */
package alert

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.storage.AppLogger

/**
 * This is nullable because unbind clears it, so the helper stops holding the Context after
 * unbinding.
 */
class CustomTabsHelper(private var context: Context?) {

    private var connection: CustomTabsServiceConnection? = null
    /**
     * This is set asynchronously by the connection callback, not by bind itself, so isBound stays
     * false until the service actually connects.
     */
    private var client: CustomTabsClient? = null

    constructor(context: Context, lifecycleOwner: LifecycleOwner) : this(context) {
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { source, event ->
            onLifecycleEvent(this, source, event)
        })
    }

    fun bind() {
        // Once a client exists, a second bind call does nothing.
        if (client != null) {
            return
        }
        val context = this.context ?: return
        val packageName: String? = resolvePackage(context)
        if (packageName == null) {
            return
        }

        connection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                this@CustomTabsHelper.client = client
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                this@CustomTabsHelper.client = null
            }
        }

        // This only requests the connection. The client arrives later through
        // onCustomTabsServiceConnected.
        CustomTabsClient.bindCustomTabsService(context, packageName, connection!!)
    }

    val isBound: Boolean
        get() = client != null

    fun openUrl(url: String?) {
        if (url == null || url.isEmpty()) {
            return
        }
        val context = this.context ?: return
        AppLogger.logDebug(
            CustomTabsHelper::class.java,
            "Open url: $url"
        )
        // Without a client the session is null, and the builder then produces a plain Custom Tabs
        // intent that is not tied to this connection.
        val session = client?.newSession(null)
        val colorSchemeParams = CustomTabColorSchemeParams.Builder().setToolbarColor(ContextCompat.getColor(context, android.R.color.white)).build()
        // The toolbar is white and the page title is shown. Entry and exit use the same pair of
        // slide animations.
        val customTabsIntent = CustomTabsIntent.Builder(session).setDefaultColorSchemeParams(colorSchemeParams).setShowTitle(true)
            .setStartAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            .setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            .build()
        val uri = Uri.parse(url)
        customTabsIntent.launchUrl(context, uri)
    }

    fun unbind() {
        // Returns before touching the context when bind never created a connection, so the context
        // stays set in that case.
        val connection = this.connection ?: return
        this.context?.unbindService(connection)
        this.connection = null
        client = null
        this.context = null
    }

    companion object {
        /**
         * Only a non-null choice is reused. When no package qualifies, the full query runs again
         * on every call.
         */
        private var chosenPackage: String? = null

        private fun onLifecycleEvent(
            customTabsHelper: CustomTabsHelper,
            lifecycleOwner: LifecycleOwner,
            event: Lifecycle.Event
        ) {
            // Only ON_CREATE and ON_DESTROY have an effect. Other lifecycle events are ignored.
            if (event == Lifecycle.Event.ON_CREATE) {
                customTabsHelper.bind()
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                customTabsHelper.unbind()
            }
        }

        fun resolvePackage(context: Context): String? {
            if (chosenPackage != null) {
                return chosenPackage
            }

            val packageManager: PackageManager = context.packageManager
            // This is a generic http VIEW intent, used to list every activity that can open web
            // pages.
            val intent = Intent("android.intent.action.VIEW", Uri.parse("http://www.example.com"))
            val defaultPackageName =
                packageManager.resolveActivity(intent, 0)?.let { it.activityInfo.packageName }
            val resolvedActivityList = packageManager.queryIntentActivities(intent, 0)
            val packagesSupportingCustomTabs: MutableList<String> = ArrayList<String>()
            // Keeps an activity's package only when that package also exposes the Custom Tabs
            // service action. The continue inside the expression skips the add.
            for (resolveInfo in resolvedActivityList) {
                packagesSupportingCustomTabs.add(
                    if (packageManager.resolveService(
                            Intent().setAction("android.support.customtabs.action.CustomTabsService")
                                .setPackage(resolveInfo.activityInfo.packageName), 0
                        ) != null
                    ) resolveInfo.activityInfo.packageName else continue
                )
            }

            // The order of choice is as follows. No candidate gives null, and exactly one
            // candidate is used directly. Otherwise the default browser is used when it qualifies
            // and no specialised handler exists. Failing that, the first match from the fixed
            // package list is used in order, and if nothing matches the result stays null.
            if (packagesSupportingCustomTabs.isEmpty()) {
                chosenPackage = null
            } else if (packagesSupportingCustomTabs.size == 1) {
                chosenPackage = packagesSupportingCustomTabs[0]
            } else if (!TextUtils.isEmpty(defaultPackageName) && !hasSpecializedHandler(
                    context,
                    intent
                ) && packagesSupportingCustomTabs.contains(defaultPackageName)
            ) {
                chosenPackage = defaultPackageName
            } else if (packagesSupportingCustomTabs.contains("com.android.chrome")) {
                chosenPackage = "com.android.chrome"
            } else if (packagesSupportingCustomTabs.contains("com.chrome.beta")) {
                chosenPackage = "com.chrome.beta"
            } else if (packagesSupportingCustomTabs.contains("com.chrome.dev")) {
                chosenPackage = "com.chrome.dev"
            } else if (packagesSupportingCustomTabs.contains("com.google.android.apps.chrome")) {
                chosenPackage = "com.google.android.apps.chrome"
            }

            return chosenPackage
        }

        /**
         * Returns true when an activity handling the generic intent has a filter with at least one
         * data authority and at least one data path. In other words, it handles specific URLs
         * rather than the web in general.
         */
        private fun hasSpecializedHandler(context: Context, intent: Intent): Boolean {
            try {
                val queryIntentActivities = context.packageManager.queryIntentActivities(
                    intent,
                    PackageManager.GET_RESOLVED_FILTER
                )
                if (queryIntentActivities.size == 0) {
                    return false
                }
                for (resolveInfo in queryIntentActivities) {
                    val intentFilter = resolveInfo.filter ?: continue
                    if (intentFilter.countDataAuthorities() == 0 || intentFilter.countDataPaths() == 0) {
                        continue
                    }
                    if (resolveInfo.activityInfo != null) {
                        return true
                    }
                }
            } catch (e: RuntimeException) {
                // A RuntimeException from the package manager is logged, and the method then
                // reports no specialised handler.
                Log.e("CustomTabsHelper", "Runtime exception while getting specialized handlers")
            }
            return false
        }
    }
}
