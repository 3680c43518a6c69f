/*
 * Shows a screen with two buttons: one asks the view model to add a basic course for the current
 * year and month, and the other closes the host activity. The view model's result is observed
 * while the view exists. A failure shows a short toast and idle does nothing. A success sets up
 * the basic course widget, opens CourseStatusActivity with the returned course and finishes the
 * current activity. The root is padded at the bottom to clear the system bar.
 */
package solvonix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.binding.ErrorStateBinding
import app.preferences.DateUtils
import app.res.ResourceIds2
import app.review.CourseWidgetViewModel
import app.storage.InsetsUtils
import app.viewmodel2.MainViewModelFactory
import auth.AuthResult
import ext.observeNonNull
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.view.activity.CourseStatusActivity

class CourseStatusFragment : Fragment() {

    companion object {
        fun newInstance(): CourseStatusFragment {
            return CourseStatusFragment()
        }
    }

    private var _binding: ErrorStateBinding? = null

    // Only valid between onCreateView and onDestroyView
    private val binding: ErrorStateBinding get() = _binding!!

    private val viewModel: CourseWidgetViewModel by viewModels { createViewModelFactory() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ScrollView {
        _binding = ErrorStateBinding.inflate(inflater)

        // The cast throws if the host is not an AppCompatActivity. The home and up affordances are
        // switched off, and setHasOptionsMenu(false) keeps this fragment out of the options menu.
        val activity = getActivity() as AppCompatActivity
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        activity.supportActionBar?.setDisplayShowHomeEnabled(false)
        setHasOptionsMenu(false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowInsets()
        binding.secondaryButton.setOnClickListener {
            onCalculateClick(it)
        }
        binding.primaryButton.setOnClickListener { onCloseClick(it) }
        observeNonNull(viewModel.getResult(), viewLifecycleOwner) { onStatusChanged(it) }
    }

    private fun applyWindowInsets() {
        // Keeps the content above the bottom system bar
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            InsetsUtils.getSystemBarInsets(insets).let {
                binding.root.setPadding(
                    binding.root.paddingLeft, binding.root.paddingTop,
                    binding.root.paddingRight, it.bottom
                )
            }
            insets
        }
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return MainViewModelFactory.getInstance3(requireActivity().application as ZaimApplication)
    }

    private fun onCalculateClick(it: View) {
        // The first two elements of the returned array are passed on as year and month. The
        // outcome arrives later through the observed result, not from this call.
        val yearMonth = DateUtils.getCurrentYearMonth(requireContext())
        viewModel.addBasicCourse(yearMonth[0], yearMonth[1])
    }

    private fun onCloseClick(it: View) {
        getActivity()?.finish()
    }

    private fun onStatusChanged(it: AuthResult) {
        when (it) {
            is AuthResult.Failure -> {
                Toast.makeText(context, ResourceIds2.errorText, Toast.LENGTH_SHORT).show()
            }

            is AuthResult.Idle -> Unit

            is AuthResult.Success<*> -> {
                // The widget is ensured before the activity starts. The value is cast to
                // CourseModel, so a success carrying any other type throws. Finishing afterwards
                // removes this screen once the new one is launched.
                viewModel.ensureBasicCourseWidget((requireContext().applicationContext as ZaimApplication).getAppComponent())
                startActivity(CourseStatusActivity.createIntent(requireContext(), it.value as CourseModel))
                getActivity()?.finish()
            }
        }
    }
}
