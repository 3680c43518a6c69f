/*
 * Hosts one WebView made in code. It loads the url argument on first creation and restores the
 * saved page history after recreation. canGoBack and goBack let the host send its back button into
 * that history.
 */
package fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * Shows one web page (the url argument) and keeps following its links inside the view.
 */
class WebViewFragment : Fragment() {

    private var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(requireContext())
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        view.webViewClient = WebViewClient()
        view.settings.javaScriptEnabled = true
        webView = view
        // On recreation the saved state is restored instead of reloading, which keeps the back
        // history. A null url loads nothing.
        if (savedInstanceState == null) {
            arguments?.getString(ARG_URL)?.let { view.loadUrl(it) }
        } else {
            view.restoreState(savedInstanceState)
        }
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the view be collected while the fragment stays in the back
        // stack; the navigation methods then do nothing.
        webView = null
    }

    /**
     * False when there is no view.
     */
    fun canGoBack(): Boolean = webView?.canGoBack() == true

    fun goBack() {
        webView?.goBack()
    }

    companion object {
        private const val ARG_URL = "url"

        fun newInstance(url: String?): WebViewFragment = WebViewFragment().apply {
            arguments = Bundle().apply { putString(ARG_URL, url) }
        }
    }
}
