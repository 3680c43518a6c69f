/*
 * Shows one contact inquiry and the reply to it, loaded by an ID that newInstance stores in the
 * fragment arguments under "contact_id". onCreateView gets the ContactViewModel and inflates the
 * layout, then calls loadContact. loadContact asks the view model to load that ID and observes its
 * LiveData for the view's lifetime. Each model that arrives goes to showContact, which uses
 * setContentVisible to switch between the scrolling content and an error text with a retry button.
 * The retry button runs loadContact again with the same arguments, and window insets pad the
 * scroll view.
 */
package solvonix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import app.binding.ScrollBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.data.model.ContactModel
import net.obsavan.android.viewmodel.ContactViewModel
import provider.ViewModelFactoryProvider
import res.StringResources
import app.storage.InsetsUtils

/**
 * お問い合わせの内容を確認するページ
 */
class ContactReplyShowFragment : Fragment() {
    private lateinit var contactViewModel: ContactViewModel

    private lateinit var binding: ScrollBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/ContactReplyShowFragment onCreate")

        super.onCreate(savedInstanceState)

        // Needed for onCreateOptionsMenu to be called, which is where this page empties the menu.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        // Removes items added by the host activity or other fragments, so this page shows no menu
        // items.
        menu.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must be set before loadContact below, which uses it straight away.
        contactViewModel = ViewModelFactoryProvider.of(this).get(ContactViewModel::class.java)
        binding = ScrollBinding.inflate(inflater, container, false)
        // The retry button reloads using the same arguments bundle.
        binding.actionButton.setOnClickListener { reloadContact(it) }
        loadContact(arguments)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // A nullable cast, so a detached fragment skips the title change instead of crashing.
        val activity = this.activity as AppCompatActivity?
        if (activity != null) {
            // サポートアクションバーのタイトルを変更する
            activity.supportActionBar?.setTitle(StringResources.contactReplyTitle)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()
    }

    private fun setupInsets() {
        val onApplyWindowInsetsListener = object : OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(
                view: View,
                windowInsets: WindowInsetsCompat
            ): WindowInsetsCompat {
                return applyInsets(view, windowInsets)
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, onApplyWindowInsetsListener)
    }

    private fun applyInsets(
        view: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val insets = InsetsUtils.getSystemBarInsets(windowInsets)

        // The top padding is read again on each call and kept, so only the left, right and bottom
        // sides follow the system bars. Those sides are replaced rather than added to, so repeated
        // inset dispatches do not build up padding.
        val originalPaddingTop = binding.scrollView.paddingTop

        binding.scrollView.setPadding(
            insets.left,
            originalPaddingTop,
            insets.right,
            insets.bottom
        )
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets
    }

    private fun loadContact(bundle: Bundle?) {
        // With no arguments there is no ID to load, so the error state with the retry button is
        // shown. Retrying passes the same null bundle and ends here again.
        if (bundle == null) {
            setContentVisible(false)
            return
        }
        // contentLayout stays visible from this point until showContact hides it when a value
        // arrives.
        binding.contentLayout.visibility = View.VISIBLE
        // getLong returns 0 when the key is missing.
        val contactId = bundle.getLong("contact_id")
        contactViewModel.loadContact(contactId)
        contactViewModel.getContactLiveData().observe(viewLifecycleOwner) { contactModel -> showContact(contactModel) }
    }

    private fun showContact(contactModel: ContactModel?) {
        // A null model shows the error text and retry button. A non-null model shows the scroll
        // view.
        setContentVisible(contactModel != null)
        if (contactModel != null) {
            binding.titleText.text = contactModel.body
            binding.hintText.text = contactModel.response
        }
        // Hidden in both cases, once any value, null or not, has arrived.
        binding.contentLayout.visibility = View.GONE
    }

    private fun reloadContact(view: View) {
        loadContact(arguments)
    }

    /**
     * When true, the scroll view is shown and valueText and actionButton are hidden. When false,
     * the reverse.
     */
    private fun setContentVisible(isDataGet: Boolean) {
        binding.scrollView.visibility = if (isDataGet) View.VISIBLE else View.GONE
        binding.valueText.visibility = if (isDataGet) View.GONE else View.VISIBLE
        binding.actionButton.visibility = if (isDataGet) View.GONE else View.VISIBLE
    }

    companion object {
        /**
         * The ID is read back in loadContact under the same "contact_id" key.
         */
        fun newInstance(contactId: Long): ContactReplyShowFragment {
            val fragment = ContactReplyShowFragment()
            val args = Bundle()
            args.putLong("contact_id", contactId)
            fragment.arguments = args // 引数を渡す
            return fragment
        }
    }
}
