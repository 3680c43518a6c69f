/*
 * Shows one screen with a title built from a pace amount and a button that starts a course sync.
 * The amount comes in through the arguments bundle written by newInstance and is read in
 * onViewCreated. The sync result LiveData drives the outcome: success opens the course status
 * screen and finishes the host activity, and failure shows a short toast. The binding exists only
 * between onCreateView and onDestroyView.
 */
package solvonix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.binding.ScrollTextButtonBinding
import app.res.ResourceIds2
import app.review.CourseSyncViewModel
import net.obsavan.android.data.model.CourseModel
import app.viewmodel2.MainViewModelFactory
import auth.AuthResult
import net.obsavan.android.ZaimApplication
import net.obsavan.android.view.activity.CourseStatusActivity

@StabilityInferred(parameters = 0)
class PaceAmountFragment : Fragment() {

    /**
     * Built lazily on first access, so the fragment must be attached; the factory casts the
     * application to ZaimApplication.
     */
    private val viewModel: CourseSyncViewModel by viewModels {
        MainViewModelFactory.provideFactory(requireActivity().application as ZaimApplication)
    }

    private var _binding: ScrollTextButtonBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding!!

    companion object {
        private const val EXTRA_KEY_PACE_AMOUNT = "extra_key_pace_amount"

        /**
         * Keeping the amount in the arguments bundle lets it survive fragment recreation.
         */
        fun newInstance(paceAmount: String): PaceAmountFragment {
            return PaceAmountFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_KEY_PACE_AMOUNT, paceAmount)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ScrollView {
        _binding = ScrollTextButtonBinding.inflate(inflater)
        // Swallow back presses while this screen is shown
        requireActivity().onBackPressedDispatcher.addCallback(this) {}
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(false)
        setHasOptionsMenu(false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view hierarchy is not kept after the view's
        // lifetime ends.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The possibly null string is passed as the format argument of paceAmountFormat.
        arguments?.getString(EXTRA_KEY_PACE_AMOUNT).apply {
            binding.titleText.text =
                getString(ResourceIds2.paceAmountFormat, this)
        }

        binding.actionButton.setOnClickListener {
            viewModel.syncCourses()
        }

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, matching
        // the binding's lifetime.
        viewModel.getSyncResult().observe(viewLifecycleOwner) { event ->
            when (event) {
                is AuthResult.Success<*> -> {
                    // The success payload is cast to CourseModel; any other payload type throws
                    // ClassCastException.
                    startActivity(CourseStatusActivity.createIntent(requireContext(), event.value as CourseModel))
                    // Finishing the activity means going back from the status screen does not
                    // return here.
                    requireActivity().finish()
                }
                is AuthResult.Failure -> {
                    Toast.makeText(context, ResourceIds2.syncFailedMessage, Toast.LENGTH_SHORT).show()
                }
                is AuthResult.Idle, null -> {
                    // 何もしない
                }
            }
        }
    }
}
