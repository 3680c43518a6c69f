/*
 * Shows a question-detail screen with up to two related questions, an answer text field and a send
 * button, and sends the typed text as feedback through a view model. After the view is created,
 * the observers are registered first and then the genre's detail is requested. When that list
 * arrives, the question's answer is requested, so the data loads in a chain: detail list, then
 * answer, then the text field is filled. Each access status from the view model is routed to
 * either the page loading state or the send dialog. The routing depends on whether the fragment
 * was built for a manual or for a question. Question links open in a browser tab behind a shared
 * progress dialog.
 */
package net.obsavan.android.view

import alert.CustomTabsHelper
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.launch
import livedata.observe
import net.obsavan.android.Constants
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.QuestionDetailModel
import net.obsavan.android.helper.AbstractIntentHelper
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.viewmodel.QuestionViewModel
import net.obsavan.android.viewmodel.ZaimViewModel
import provider.ViewModelFactoryProvider
import app.res.ResourceIds2
import app.binding.FormBinding4
import app.account.web.BrowserLauncher
import app.storage.InsetsUtils

class QuestionDetailFragment : Fragment(), AbstractIntentHelper.OnLoadingListener {

    /**
     * Created in onCreateView, so it can only be used from then on.
     */
    private lateinit var viewModel: QuestionViewModel
    /**
     * Bound in onCreateView and unbound in onDestroyView, so its binding lasts as long as the
     * view.
     */
    private lateinit var mCustomTabsHelper: CustomTabsHelper
    private lateinit var webContentLauncher: BrowserLauncher
    /**
     * Shows and dismisses progress dialogs by tag. It needs a fragment manager, which is set in
     * onViewCreated, and it is paused and resumed with the fragment.
     */
    private val dialogHandler = DialogHandler()
    private lateinit var binding: FormBinding4
    /**
     * The host activity is cast to this type in onAttach, and it is told when a send succeeds.
     */
    private lateinit var listener: Callback

    interface Callback {
        fun onFinishSend()
    }

    private fun loadQuestion() {
        val args = arguments
        // Bundle.getInt returns 0 for a missing key, so null only means there are no arguments at
        // all. An instance made without a question id therefore reads 0 and returns early.
        var questionId: Int? = args?.getInt("question_id")
        if (questionId == null) questionId = 0
        if (questionId <= 0) return
        viewModel.loadAnswer(questionId)
    }

    /**
     * The result goes to detailData, whose observer calls showQuestions, which then calls
     * loadQuestion.
     */
    private fun loadGenre() {
        val args = getArguments()
        // A missing "genre_id" key reads as 0, not null, so only a fragment with no arguments
        // skips the load. A manual instance still calls loadDetail(0).
        val genreId: Int? = args?.getInt("genre_id")
        if (genreId == null) return
        viewModel.loadDetail(genreId)
    }

    private fun openWebContent(url: String) {
        // The coroutine is tied to the view lifecycle, so it stops with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Uses the same tag as onLoadingStart and onLoadingFinish, so either path can
                // dismiss this dialog.
                dialogHandler.sendProgressDialog(getString(ResourceIds2.loading_message), "one_time_key_dialog")
                webContentLauncher.openCustomTabFlow(url)
            } catch (e: Exception) {
                // A page that fails to open is ignored.
            } finally {
                // Runs whether the page opened or threw, so the dialog is never left showing.
                dialogHandler.sendDismiss("one_time_key_dialog")
            }
        }
    }

    private fun setAnswerText(text: String) {
        binding.inputField.setText(text)
    }

    private fun showNetworkError() {
        binding.extraLayout.visibility = View.VISIBLE
        // The listener is set again on each failure. A tap hides the error panel and repeats the
        // genre load, and a repeated failure calls this method again.
        binding.positiveButton.setOnClickListener(View.OnClickListener {
            binding.extraLayout.visibility = View.GONE
            this.loadGenre()
        })
    }

    private fun applyWindowInsets() {
        // Keeps the scroll view's own top padding and replaces its left, right and bottom padding
        // with the system bar insets. The insets are returned unchanged, so other views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), { _, insets ->
            val systemBars = InsetsUtils.toInsets2(insets)
            val sv = binding.scrollView
            sv.setPadding(
                systemBars.left, sv.getPaddingTop(), systemBars.right,
                systemBars.bottom
            )
            insets
        })
    }

    private fun showQuestions(questions: List<QuestionDetailModel>) {
        binding.headerText.visibility = View.VISIBLE
        val args = getArguments()
        if (args != null) {
            val categoryId = args.getInt("category_id")
            // The footer link is shown only for a positive category id. For example, 5 shows it,
            // while 0 or a missing key hides it.
            binding.footerText.visibility = if ((categoryId > 0)) View.VISIBLE else View.GONE
        }
        val genreName = args?.getString("genre_name")
        if (!genreName.isNullOrEmpty()) {
            binding.helperText.setText(getString(ResourceIds2.genre_subtitle_format, genreName))
        } else {
            binding.helperText.visibility = View.GONE
        }
        // Only the first two questions are shown. With one question, the second label and the
        // bottom divider keep their layout visibility.
        if (!questions.isEmpty()) {
            binding.labelOne.visibility = View.VISIBLE
            binding.labelOne.text = questions.get(0).question
            binding.dividerTop.visibility = View.VISIBLE
        }
        if (questions.size > 1) {
            binding.labelTwo.visibility = View.VISIBLE
            binding.labelTwo.text = questions.get(1).question
            binding.dividerBottom.visibility = View.VISIBLE
        }
        // The answer is requested only after the detail list has arrived.
        this@QuestionDetailFragment.loadQuestion()
    }

    private fun updateLoadingState(status: ZaimViewModel.AccessStatus) {
        // The form layout is visible only while loading.
        binding.formLayout.visibility = if ((status.isLoading())) View.VISIBLE else View.GONE
        if (status.isSuccess()) {
            binding.scrollView.visibility = View.VISIBLE
        } else {
            // A success shows the content and a failure hides it behind the retry panel. Any other
            // status leaves the scroll view as it is.
            if (status.isFailure()) {
                binding.scrollView.visibility = View.GONE
                this@QuestionDetailFragment.showNetworkError()
            }
        }
    }

    private fun showSendStatus(status: ZaimViewModel.AccessStatus) {
        // Every status that is not loading dismisses the send dialog, including a success or a
        // failure.
        if (status.isLoading()) {
            dialogHandler.sendProgressDialog(getString(ResourceIds2.sending_message), "progress_send_dialog_tag")
        } else {
            dialogHandler.sendDismiss("progress_send_dialog_tag")
        }
        if (status.isSuccess()) {
            Toast.makeText(activity, getString(ResourceIds2.send_success_message), Toast.LENGTH_SHORT).show()
            // The host decides what follows a successful send.
            listener.onFinishSend()
        } else if (status.isFailure()) {
            Toast.makeText(activity, getString(ResourceIds2.send_failure_message), Toast.LENGTH_SHORT).show()
        }
    }

    private fun bindClickListeners() {
        binding.labelOne.setOnClickListener(View.OnClickListener {
            // Reads the current list when the label is tapped, so the label opens whichever
            // question is in the list at that moment.
            val list = viewModel.detailData.getValue()
            if (list == null) return@OnClickListener
            val question = list.get(0) ?: return@OnClickListener
            val ctx = context
            if (ctx != null) {
                AnalyticsHelper.logContactRecommendTap(FirebaseAnalytics.getInstance(ctx), question.id)
            }
            // Formats the question id into the show URL before it is opened in a browser tab.
            this@QuestionDetailFragment.openWebContent(
                String.format(
                    Constants.QUESTION_SHOW_FORMAT_URL,
                    question.id
                )
            )
        })
        binding.labelTwo.setOnClickListener(View.OnClickListener {
            val list = viewModel.detailData.getValue()
            if (list == null) return@OnClickListener
            val question = list.get(1) ?: return@OnClickListener
            val ctx = context
            if (ctx != null) {
                AnalyticsHelper.logContactRecommendTap(FirebaseAnalytics.getInstance(ctx), question.id)
            }
            this@QuestionDetailFragment.openWebContent(
                String.format(
                    Constants.QUESTION_SHOW_FORMAT_URL,
                    question.id
                )
            )
        })
        // Opens a filtered question list for the category from the arguments. A missing key gives
        // category id 0.
        binding.footerText.setOnClickListener(View.OnClickListener {
            val args = getArguments()
            if (args == null) return@OnClickListener
            val categoryId = args.getInt("category_id")
            val ctx = context
            if (ctx != null) {
                AnalyticsHelper.logContactRecommendMore(FirebaseAnalytics.getInstance(ctx))
            }
            this@QuestionDetailFragment.openWebContent(
                String.format(
                    Constants.QUESTIONS_FILTER_FORMAT_URL,
                    categoryId
                )
            )
        })
        binding.negativeButton.setOnClickListener(View.OnClickListener {
            val text = binding.inputField.getText().toString()
            // Empty input only shows a toast and sends nothing.
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(activity, ResourceIds2.empty_text_message, Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            val args = arguments
            // A missing "manual_id" key reads as 0, so question instances take the question path.
            // The -1 default is used only when there are no arguments.
            var manualId: Int? = args?.getInt("manual_id")
            if (manualId == null) manualId = -1
            // A manual id means feedback on a manual rather than on a question.
            if (manualId > 0) {
                viewModel.sendFeedback2(text, manualId)
                return@OnClickListener
            }
            // Without a "question_id" key this is 0. Null names are sent as empty strings.
            var questionId: Int? = args?.getInt("question_id")
            if (questionId == null) questionId = -1
            val categoryName = args?.getString("category_name")
            val genreName = args?.getString("genre_name")
            val context = context
            if (context != null) {
                AnalyticsHelper.logContactSendCount(FirebaseAnalytics.getInstance(context), questionId)
                AnalyticsHelper.logContactSend(FirebaseAnalytics.getInstance(context), categoryName)
                AnalyticsHelper.logContactSendText(FirebaseAnalytics.getInstance(context), genreName)
            }
            this@QuestionDetailFragment.viewModel.sendFeedbackDetailed(
                text,
                questionId,
                categoryName.orEmpty(),
                genreName.orEmpty()
            )
        })
    }

    private fun observeViewModel() {
        // Each observer checks for the activity before touching views.
        observe(viewModel.detailData, viewLifecycleOwner) { list ->
            if (activity != null) {
                showQuestions(list)
            }
        }
        observe(viewModel.answerData, viewLifecycleOwner) { answer ->
            if (activity != null) {
                setAnswerText(answer.text ?: "")
            }
        }
        // A manual instance only shows send progress and ignores detail status. A question
        // instance sends detail and answer status to the page loading state and feedback status to
        // the send dialog.
        observe(viewModel.getAccessStatus(), viewLifecycleOwner) { status ->
            if (activity != null) {
                val args = getArguments()
                var manualId: Int? = args?.getInt("manual_id")
                if (manualId == null) manualId = -1
                if (manualId > 0) {
                    if (!viewModel.isDetailStatus(status)) {
                        if (viewModel.isFeedbackStatus(status)) {
                            showSendStatus(status)
                        }
                    }
                } else if (viewModel.isDetailStatus(status)) {
                    updateLoadingState(status)
                } else {
                    if (viewModel.isAnswerStatus(status)) {
                        updateLoadingState(status)
                    } else if (viewModel.isFeedbackStatus(status)) {
                        showSendStatus(status)
                    }
                }
            }
        }
    }

    /**
     * Fails as soon as the fragment is attached if the host does not implement Callback, so later
     * calls to listener can rely on it being set.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = getActivity() as Callback
        } catch (e: ClassCastException) {
            throw ClassCastException(
                QuestionDetailFragment::class.java.getSimpleName()
                        + " must implement OnListItemClickListener."
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelFactoryProvider.of(this)
            .get(QuestionViewModel::class.java)
        mCustomTabsHelper = CustomTabsHelper(requireContext())
        mCustomTabsHelper.bind()
        // The browser launcher is chosen by the current account's OAuth type, and that type is
        // null when no account is signed in.
        val accountProvider = ZaimAccountManager.getInstance(requireContext())
        val account = accountProvider.getCurrentAccount()
        val oauthType = if (account != null) accountProvider.getOAuthType(account) else null
        webContentLauncher = BrowserLauncher.LauncherFactory(requireContext(), mCustomTabsHelper).createLauncher(oauthType)
        binding = FormBinding4.inflate(inflater, container, false)
        return binding.getRoot()
    }

    /**
     * Unbinds before the view is torn down, matching the bind in onCreateView.
     */
    override fun onDestroyView() {
        mCustomTabsHelper.unbind()
        super.onDestroyView()
    }

    override fun onLoadingFinish() {
        dialogHandler.sendDismiss("one_time_key_dialog")
    }

    override fun onLoadingStart() {
        dialogHandler.sendProgressDialog(getString(ResourceIds2.loading_message), "one_time_key_dialog")
    }

    /**
     * The dialog handler is paused before the fragment pauses and resumed after it resumes.
     */
    override fun onPause() {
        dialogHandler.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        dialogHandler.resume()
    }

    override fun onStart() {
        super.onStart()
        // Assumes the host is an AppCompatActivity. The title is set only if an action bar exists.
        val actionBar = (getActivity() as AppCompatActivity).getSupportActionBar()
        if (actionBar != null) {
            actionBar.setTitle(getString(ResourceIds2.question_detail_title))
        }
    }

    /**
     * Observers are registered before loadGenre so that the first result is not missed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowInsets()
        observeViewModel()
        bindClickListeners()
        loadGenre()
        dialogHandler.setFragmentManager(requireActivity().getSupportFragmentManager())
    }

    companion object {
        /**
         * Only "manual_id" is set, so the send button sends feedback on the manual, and the
         * question ids and links read as 0.
         */
        fun newManualInstance(manualId: Int): QuestionDetailFragment {
            val f = QuestionDetailFragment()
            val args = Bundle()
            args.putInt("manual_id", manualId)
            f.setArguments(args)
            return f
        }

        fun newInstance(
            questionId: Int? = null,
            categoryId: Int,
            categoryName: String,
            genreId: Int,
            genreName: String
        ): QuestionDetailFragment {
            val f = QuestionDetailFragment()
            val args = Bundle()
            // The key is left out when questionId is null, and loadQuestion then reads 0 and skips
            // the answer request.
            if (questionId != null) {
                args.putInt("question_id", questionId.toInt())
            }
            args.putInt("category_id", categoryId)
            args.putString("category_name", categoryName)
            args.putInt("genre_id", genreId)
            args.putString("genre_name", genreName)
            f.setArguments(args)
            return f
        }
    }
}
