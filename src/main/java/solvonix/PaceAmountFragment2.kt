/*
 * Shows a pace amount message with a button that watches a course sync result and opens the course
 * status screen when it succeeds. newInstance stores the amount in the arguments, and
 * onViewCreated reads it back to fill the title. The view binding exists only between onCreateView
 * and onDestroyView. A click collects the view model's sync flow on the view lifecycle: a failure
 * shows a toast, idle does nothing, and success opens CourseStatusActivity with the CourseModel
 * and finishes the host activity.
 */
package solvonix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.binding.ScrollImageBinding
import app.res.ResourceIds2
import app.review.CourseSyncViewModel2
import app.viewmodel2.MainViewModelFactory
import auth.AuthResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.view.activity.CourseStatusActivity

class PaceAmountFragment2 : Fragment() {
    private var binding: ScrollImageBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, when binding is null.
     */
    private val viewBinding get() = binding!!

    private var collectJob: Job? = null

    /**
     * The factory comes from the application, so the fragment must be attached to an activity
     * whose application is a ZaimApplication.
     */
    private val viewModel by viewModels<CourseSyncViewModel2> { createViewModelFactory(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ScrollView {
        binding = ScrollImageBinding.inflate(inflater)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(true)
        // Without this, the framework does not call onOptionsItemSelected, so the up arrow would
        // do nothing.
        @Suppress("DEPRECATION")
        setHasOptionsMenu(true)

        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up pops this fragment, but the result still comes from super, so the press is not
        // reported as consumed here.
        if (item.itemId == android.R.id.home) parentFragmentManager.popBackStack()
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is null if the fragment was built without newInstance, and the null is still passed
        // into the formatted title.
        val paceAmount = arguments?.getString(KEY_PACE_AMOUNT)
        viewBinding.title.text = getString(ResourceIds2.paceAmountMessage, paceAmount)
        viewBinding.button.setOnClickListener { collectStatus(it) }
    }

    private fun collectStatus(view: View) {
        collectJob?.cancel()
        collectJob = viewLifecycleOwner.lifecycleScope.launch {
            // Each click replaces the previous collector on the view lifecycle scope, so only one
            // collector runs at a time, and it is cancelled when the view is destroyed.
            // collectLatest drops handling of an older result once a newer one arrives.
            viewModel.syncFlow.collectLatest { result ->
                when (result) {
                    is AuthResult.Failure -> Toast.makeText(context, ResourceIds2.errorMessage, Toast.LENGTH_SHORT).show()
                    is AuthResult.Idle -> Unit
                    is AuthResult.Success<*> -> {
                        startActivity(
                            CourseStatusActivity.createIntent(
                                requireContext(),
                                result.value as CourseModel
                            )
                        )
                        // Finishing the host keeps Back on the status screen from returning here.
                        requireActivity().finish()
                    }
                }
            }
        }
    }

    companion object {

        /**
         * newInstance writes this key and onViewCreated reads it, so both must use the same value.
         */
        private const val KEY_PACE_AMOUNT = "extra_key_pace_amount"

        private fun createViewModelFactory(fragment: Fragment): ViewModelProvider.Factory {
            val application = fragment.requireActivity().application as ZaimApplication
            return MainViewModelFactory.getInstance3(application)
        }

        fun newInstance(paceAmount: String) = PaceAmountFragment2().apply {
            arguments = Bundle().apply { putString(KEY_PACE_AMOUNT, paceAmount) }
        }
    }
}
