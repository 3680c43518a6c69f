/*
 * Shows the closing page of a video course: a message and three buttons that leave the course. The
 * buttons go back to the main screen, to the budget calculator stacked on top of the main screen,
 * or to the history screen. onCreateView inflates the view into a nullable binding, and
 * onViewCreated reads it with a non-null assertion, so the normal fragment call order is required.
 * newInstance is the factory that packs its arguments into the fragment's argument bundle.
 */
package solvonix

import android.app.TaskStackBuilder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.ScrollButtonsBinding2
import net.obsavan.android.R
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.activity.BudgetActivity
import net.obsavan.android.ui.main.MainActivity

class BackCoverPageFragment : Fragment() {
    private var binding: ScrollButtonsBinding2? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // inflate view
        binding = ScrollButtonsBinding2.inflate(inflater, container, false)
        // The binding was assigned just above, so the assertion holds here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This relies on onCreateView having run first; the local copy avoids repeating the
        // assertion for each button.
        val binding = binding!!

        binding.messageText.text = getString(R.string.video_course_back_cover)

        binding.thirdButton.text = getString(R.string.button_back_main)
        binding.thirdButton.setOnClickListener { openMainScreen(it) }
        binding.secondButton.text = getString(R.string.budget_calculator_title)
        binding.secondButton.setOnClickListener { openBudgetScreen(it) }
        // Only the second button's visibility is set here; the other two keep whatever the layout
        // gives them.
        binding.secondButton.visibility = View.VISIBLE
        binding.firstButton.text = getString(R.string.message_view_history)
        binding.firstButton.setOnClickListener { openHistoryScreen(it) }
    }

    /** click listener for the main button  */
    private fun openMainScreen(view: View) {
        startActivity(MainActivity.createBackToMainIntent(requireContext()))
    }

    /** click listener for the budget button  */
    private fun openBudgetScreen(view: View) {
        // go to the budget calculator view after going to the main activity
        val stackBuilder = TaskStackBuilder.create(requireContext())
        // Intents are stacked bottom to top: MainActivity sits under BudgetActivity, so pressing
        // Back from the budget screen lands on the main screen instead of leaving the app.
        stackBuilder.addNextIntent(MainActivity.createIntent(requireContext()))
        stackBuilder.addNextIntent(BudgetActivity.createIntent(requireContext()))
        stackBuilder.startActivities()
    }

    /** click listener for the history button  */
    private fun openHistoryScreen(view: View) {
        startActivity(MainActivity.createHistoryIntent(requireContext()))
    }

    companion object {
        fun newInstance(reviewTargetMonth: String,
                        course: CourseModel): BackCoverPageFragment {
            val fragment = BackCoverPageFragment()
            val bundle = Bundle()
            // The keys "review_target_month" and "course" must match whatever later reads these
            // arguments; putSerializable requires CourseModel to be Serializable.
            bundle.putString("review_target_month", reviewTargetMonth)
            bundle.putSerializable("course", course)
            fragment.arguments = bundle
            return fragment
        }
    }
}
