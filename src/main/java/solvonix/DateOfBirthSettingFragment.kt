/*
 * Lets the user pick a date of birth, shows the age it gives, then saves it and moves on to
 * CalculatorFragment. The chosen date lives in ContextViewModel, built through
 * MainViewModelFactory from the application. footerButton opens a DatePickerDialogFragment. Its
 * onDateSet callback stores the date, labels the button, shows the age and enables actionButton.
 * actionButton formats and saves the date, then replaces the fragment container. The description
 * text holds a clickable privacy-policy link that opens through CustomTabsHelper. The view binding
 * can only be used between onCreateView and onDestroyView.
 */
package solvonix

import alert.ContextHelper
import alert.CustomTabsHelper
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.binding.ContentDetailBinding
import app.viewmodel2.MainViewModelFactory
import net.obsavan.android.ZaimApplication
import net.obsavan.android.fragment.dialog.DatePickerDialogFragment
import org.joda.time.DateTime
import app.preferences.DateUtils
import app.res.ResourceIds
import res.StringResources
import app.review.ContextViewModel
import app.storage.InsetsUtils

/**
 * 生年月日設定画面
 */
class DateOfBirthSettingFragment : Fragment(), DatePickerDialogFragment.OnDateSetListener {
    /**
     * Cleared in onDestroyView so the fragment does not keep the destroyed view alive.
     */
    private var _binding: ContentDetailBinding? = null

    /**
     * Created on first access, which calls requireActivity, so it is only read while the fragment
     * is attached.
     */
    private val viewModel by viewModels<ContextViewModel> { createViewModelFactory() }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return MainViewModelFactory.getInstance(requireActivity().application as ZaimApplication)
    }

    /**
     * Built the first time the privacy link is tapped, using the context at that moment.
     */
    private val helper by lazy {
        createHelper()
    }

    private fun createHelper(): CustomTabsHelper {
        return CustomTabsHelper(requireContext())
    }

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding: ContentDetailBinding
        get() = _binding!!

    private fun applyBottomMargin() {
        val first = binding.actionButton
        val layoutParams =
            first.layoutParams as? ViewGroup.MarginLayoutParams

        // The button's bottom margin is captured once, before any insets are applied, and the
        // listener always adds to this base. For example, 16 + a 48 bottom bar gives 64 on every
        // dispatch, not 112 on the second one.
        val marginBottom = layoutParams?.bottomMargin ?: 0
        val listener =
            object : OnApplyWindowInsetsListener {
                override fun onApplyWindowInsets(
                    view: View,
                    windowInsets: WindowInsetsCompat
                ): WindowInsetsCompat {
                    val insetsCompat =
                        InsetsUtils.getSystemBarInsets(windowInsets)
                    val buttonParams =
                        binding.actionButton.layoutParams as ViewGroup.MarginLayoutParams
                    val params =
                        buttonParams
                    params.bottomMargin = (marginBottom + insetsCompat.bottom)
                    // Setting layoutParams again makes the new margin take effect.
                    binding.actionButton.layoutParams = buttonParams
                    return windowInsets
                }
            }

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, listener)
    }

    private fun showDatePicker(
        dateOfBirth: DateTime,
        view: View
    ) {
        val year = dateOfBirth.year
        // Joda months run from 1 to 12, but the picker takes a 0-based month. March 3 becomes 2,
        // and onDateSet adds the 1 back.
        val month = dateOfBirth.monthOfYear - 1
        val dayOfMonth = dateOfBirth.dayOfMonth
        val bundle =
            DatePickerDialogFragment.createBundle(1000, year, month, dayOfMonth)
        DatePickerDialogFragment.newInstance(bundle)
            .show(childFragmentManager, "AssetManagementDateOfBirthSettingFragment")
    }

    private fun saveDateOfBirth(view: View) {
        // The date is formatted with the pattern from the string resource before it is saved. The
        // transaction is added to the back stack, so pressing back returns here.
        val format = viewModel.birthDate.toString(getString(StringResources.birthDateFormat))
        viewModel.saveBirthDate(format)
        parentFragmentManager.beginTransaction()
            .replace(ResourceIds.fragmentContainer, CalculatorFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }

    private fun findRange(
        input: String,
        target: String
    ): IntRange {
        // Gives the range of the first occurrence, with the end excluded. For example, "see
        // Privacy Policy" searched for "Privacy Policy" gives 4 until 18.
        val start = input.indexOf(target)
        return start until (start + target.length)
    }

    private fun buildPrivacyText(): SpannedString {
        val text = getString(StringResources.privacyPolicyText)
        val substring = getString(StringResources.privacyPolicyLink)
        val range = findRange(text, substring)
        val spannableStringBuilder = SpannableStringBuilder()
        // Text before the link is copied without spans.
        val endIndex = range.first
        spannableStringBuilder.append(text.subSequence(0, endIndex))
        val linkSpan =
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ContextHelper(requireContext())
                        .openUrl(helper, "https://vendor.example/service-privacypolicy")
                }
            }

        // The span starts at the builder's current length, which equals range.first at this point.
        val spanStart = spannableStringBuilder.length
        val linkText = text.substring(range)
        spannableStringBuilder.append(linkText)
        spannableStringBuilder.setSpan(
            linkSpan,
            spanStart,
            spannableStringBuilder.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Appends the rest of the text after the link, starting at range.last + 1.
        spannableStringBuilder.append(text.substring(range.first + linkText.length))
        // Makes an immutable copy that keeps the clickable span.
        return SpannedString(spannableStringBuilder)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        val adapter = ContentDetailBinding.inflate(inflater)

        _binding = adapter
        // Turns on the up arrow. Pressing it is handled in onOptionsItemSelected, which pops the
        // back stack.
        val appCompatActivity = getActivity() as AppCompatActivity
        val actionBar = appCompatActivity.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        val sameActivity = getActivity() as AppCompatActivity
        val sameActionBar = sameActivity.supportActionBar
        sameActionBar?.setHomeButtonEnabled(true)
        // Required for onOptionsItemSelected to receive the home item.
        setHasOptionsMenu(true)
        return adapter.root
    }

    override fun onDateSet(
        dialogId: Int,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        // The picker's 0-based month gets 1 added for Joda, and the time is set to midnight.
        viewModel.birthDate =
            DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0)
        val objectArray = arrayOf(year, monthOfYear + 1, dayOfMonth)
        // Parts are not zero-padded. Year 2001, month index 2, day 5 gives "2001-3-5".
        val format = String.format("%d-%d-%d", *objectArray)
        binding.footerButton.text = format
        binding.titleText.text =
            getString(StringResources.ageFormat, DateUtils.getAge(viewModel.birthDate).toString())
        // Saving becomes possible once a date has been picked.
        binding.actionButton.isEnabled = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Pops the back stack but still returns the superclass result.
            parentFragmentManager.popBackStack()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        applyBottomMargin()
        // "--" stands in for the age until a date is picked.
        binding.titleText.text = getString(StringResources.ageFormat, "--")
        // The picker opens on the view model's birth date as it is read here.
        val time = viewModel.birthDate
        binding.footerButton.setOnClickListener { showDatePicker(time, it) }
        binding.actionButton.setOnClickListener { saveDateOfBirth(it) }
        val first = binding.descriptionText
        first.text = buildPrivacyText()
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        first.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        fun create(): DateOfBirthSettingFragment {
            return DateOfBirthSettingFragment()
        }
    }
}
