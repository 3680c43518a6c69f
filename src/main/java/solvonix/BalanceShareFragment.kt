/*
 * Shows a shareable summary of one month's income and spending together with a cached chart image,
 * and lets the user copy the text or send both to another app. onCreate keeps the arguments that
 * newInstance supplies, and onCreateView creates the binding and view model that onViewCreated
 * needs. onViewCreated then wires the image and buttons, starts observing the user status and asks
 * for it. When the status arrives, bindUserModel writes the month's balance and a few profile
 * details into topText. The copy and share buttons read that text back out of topText.
 */
package solvonix

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import app.binding.MainScreenBinding3
import app.preferences.DateUtils
import provider.ViewModelFactoryProvider
import app.res.LayoutIds
import app.res.ResourceIds2
import app.storage.InsetsUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.Constants
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.viewmodel.UserViewModel
import java.io.File

class BalanceShareFragment : Fragment() {

    /**
     * Set in onCreateView, so it is ready before onViewCreated observes it.
     */
    private lateinit var viewModel: UserViewModel
    private lateinit var binding: MainScreenBinding3
    /**
     * The fragment's arguments, copied in onCreate. They hold the month's totals, year, month and
     * the is_payment flag.
     */
    private lateinit var bundle: Bundle

    /**
     * Only set when onCreate finds both arguments and a context. The button handlers and
     * onViewCreated use it without checking.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowInsets()
        val context = context
        if (context != null) {
            // The authority is the application package name plus ".file_provider". The content URI
            // points at the share image in the cache directory, so receiving apps can read it
            // without direct file access.
            val imageUri = FileProvider.getUriForFile(
                    context, "${context.applicationContext.packageName}.file_provider",
                    File(context.cacheDir, Constants.shareImageName))
            binding.imageView.setImageURI(imageUri)
            binding.linearLayout.visibility = View.VISIBLE

            binding.imageButton.setOnClickListener {
                onCopyClicked()
            }

            binding.button.setOnClickListener { onShareClicked(imageUri) }
        }

        // The observer unwraps the user with !!, so a null status value throws. Observing before
        // fetchUserStatus means the first result is not missed.
        viewModel.getStatus().observe(viewLifecycleOwner, { user -> bindUserModel(user!!) })
        viewModel.fetchUserStatus()

        // is_payment picks which analytics event records this view. A missing key reads as false
        // and logs the income event.
        if (bundle.getBoolean("is_payment")) {
            AnalyticsHelper.logAnalysisPieChartSharePaymentByCategory(firebaseAnalytics)
        } else {
            AnalyticsHelper.logAnalysisPieChartShareIncomeByCategory(firebaseAnalytics)
        }
    }

    private fun applyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val sizes = InsetsUtils.getSystemBarInsets(insets)
        val binding = binding
        // Only the left and right padding follow the system bars. The scroll view keeps its own
        // top and bottom padding.
        binding.scrollView.setPadding(sizes.left, binding.scrollView.paddingTop,
                sizes.right, binding.scrollView.paddingBottom)
        // Left, right and bottom margins lift the share button clear of the navigation bar.
        // Reassigning layoutParams makes the view lay out again.
        val layoutParams = binding.button.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = sizes.left
        layoutParams.bottomMargin = sizes.bottom
        layoutParams.rightMargin = sizes.right
        binding.button.layoutParams = layoutParams
        // The insets are returned unconsumed.
        return insets
    }

    private fun applyWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { initialView, insets ->
            applyInsets(initialView, insets)
        }
    }
    private fun copyToClipboard(text: String) {
        val context = context
        if (context != null) {
            val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            manager.setPrimaryClip(ClipData.newPlainText("ledgerly", text))
        }
    }

    private fun buildBalanceText(): String {
        val incomeTotal = bundle.getDouble("income_total")
        // Negating the payment total lets the balance be a plain sum. Income 300000 and payment
        // 120000 give paymentTotal -120000 and balance 180000.
        val paymentTotal = -bundle.getDouble("payment_total")
        val balance = incomeTotal + paymentTotal
        val balanceTemplate = getString(ResourceIds2.share_balance_format)
        val year = bundle.getInt("year")
        val month = bundle.getInt("month")
        // The template gets year, month, income, the negated payment and the balance, in that
        // order.
        return String.format(balanceTemplate, year, month, incomeTotal, paymentTotal, balance)
    }

    /**
     * Every piece that is added ends with a space, so the result keeps a trailing space.
     */
    private fun buildShareText(userModel: UserModel): String {
        val result = StringBuilder()
        result.append(getString(ResourceIds2.share_text_header)).append(" ")
        val familyId = userModel.familyId
        // Family ids 1 to 10 map to family_types entries 0 to 9. Any other id leaves out the
        // family phrase.
        if (familyId in 1..10) {
            val resources = context?.resources
            if (resources != null) {
                val familyTypes = resources.getStringArray(LayoutIds.family_types)
                result.append(getString(ResourceIds2.share_family_format,
                        familyTypes[familyId - 1])).append(" ")
            }
        }
        // Age rounded down to its decade
        val age = DateUtils.getAge(
                DateUtils.parseDate(userModel.birthDate, false)) / 10 * 10
        // After rounding down, ages 10 through 69 appear as 10 to 60. An age of 37 becomes 30,
        // while 72 becomes 70 and is left out.
        if (age in 10..60) {
            result.append(getString(ResourceIds2.share_age_format,
                    age.toString())).append(" ")
        }
        if (userModel.prefecture != null) {
            result.append(getString(ResourceIds2.share_prefecture_format, userModel.prefecture)).append(" ")
        }
        return result.toString()
    }


    private fun onShareClicked(imageUri: Uri) {
        AnalyticsHelper.logAnalysisPieChartShareTapShareButton(firebaseAnalytics)
        // The shared text is whatever topText shows, so it is empty until the user status has been
        // bound.
        shareWithChooser(imageUri, binding.topText.text.toString())
    }

    private fun onCopyClicked() {
        AnalyticsHelper.logAnalysisPieChartShareTapTemplate(firebaseAnalytics)
        val binding = binding
        copyToClipboard(binding.topText.text.toString())
        Toast.makeText(activity, ResourceIds2.copied_to_clipboard, Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelFactoryProvider.of(this).get(UserViewModel::class.java)
        binding = MainScreenBinding3.inflate(inflater, container, false)

        return binding.root
    }

    private fun shareWithChooser(imageUri: Uri?, text: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // The type is image/jpeg even when no image is attached. The stream extra is added only
        // for a non-null URI, but the text is always added.
        intent.type = "image/jpeg"
        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri)
        }
        intent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(intent, "Ledgerly"))
    }

    private fun bindUserModel(userModel: UserModel) {
        // The balance line comes first, then the profile line, joined by a newline.
        binding.topText.text = buildBalanceText() + "\n" + buildShareText(userModel)
    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The home button pops this fragment off the back stack, but the result from super is
            // still returned.
            parentFragmentManager.popBackStack()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/BalanceShareFragment onCreate")
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            bundle = arguments
            val context = context
            if (context != null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
        }
    }

    companion object {
        fun newInstance(bundle: Bundle): BalanceShareFragment {
            val fragment = BalanceShareFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
