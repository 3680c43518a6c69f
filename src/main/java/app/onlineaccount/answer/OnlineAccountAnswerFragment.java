/*
 * Shows the current security question for one online account, lets the user answer it, and then
 * sets up the account's proxy. After the view is created, the account is fetched and
 * onAccountLoaded builds an image, web-view or text question, or shows a status message.
 * Submitting saves the typed answer. Reloading either saves an empty answer or resets the answer.
 * Each path that succeeds fetches proxy settings, and onProxyLoaded starts the proxy service and
 * then shows a cancel dialog or launches the connecting screen. Every request runs on the io
 * scheduler with results on the main thread, is held in one CompositeDisposable, and is disposed
 * in onDestroy.
 */
package app.onlineaccount.answer;

import alert.ContextHelper;
import alert.CustomTabsHelper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import androidx.activity.result.contract.ActivityResultContracts;

import app.storage.InsetsUtils;
import app.storage.UiUtils;

import androidx.core.graphics.Insets;

import androidx.activity.result.ActivityResultLauncher;

import net.obsavan.android.Constants;
import net.obsavan.android.customview.LockableScrollView;
import net.obsavan.android.data.model.OnlineAccountModel;
import net.obsavan.android.data.model.OnlineAccountProxyModel;
import net.obsavan.android.data.network.entity.OnlineAccountLoginForm;
import net.obsavan.android.data.repository.OnlineAccountRepository;
import net.obsavan.android.services.ProxyServerIntentService;
import net.obsavan.android.ui.onlineaccount.OnlineAccountConnectingActivity;

import app.repository.provider.OnlineAccountProvider;

import app.res.ResourceIds;
import res.ResourceLayouts;
import res.ResourceStrings;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.schedulers.Schedulers;

/**
 * Acts as the click listener for the submit button, the reload button and the share layout;
 * onClick tells them apart by view id.
 */
public class OnlineAccountAnswerFragment extends Fragment implements View.OnClickListener {
    private OnlineAccountRepository repository;
    private CompositeDisposable disposables;
    /**
     * Stays 0 when the fragment has no arguments, because onCreate reads it only from a non-null
     * bundle.
     */
    private long onlineAccountId;
    /**
     * Decides whether retryProxy asks for the cancel dialog and whether onProxyLoaded launches the
     * connecting screen.
     */
    private boolean fromConnecting;
    /**
     * Set only when the loaded account has a current question; while it is null, a reload click
     * takes the reset path.
     */
    private OnlineAccountModel.SecurityAnswerMode answerMode;
    private CustomTabsHelper customTabsHelper;
    /**
     * Boxed and left null until onCreate reads the arguments; its value is passed on to the
     * connecting screen.
     */
    private Boolean fromTutorial;
    /**
     * Null until an account loads; the share layout's click opens whatever value it holds.
     */
    private String questionsUrl;
    private TextView reloadButton;
    private Button submitButton;
    private TextView questionLabel;
    private ImageView questionImageView;
    private WebView questionWebView;
    private TextView noteText;
    private TextInputLayout answerInputLayout;
    private TextView statusText;
    private View loadingView;
    private LinearLayout formLayout;
    private LinearLayout shareLayout;
    private LockableScrollView scrollView;
    private Space shareSpace;
    /**
     * Registered in the field initializer so that registration happens before the fragment is
     * created, as the result API requires.
     */
    private final ActivityResultLauncher<Intent> connectingLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        onConnectResult(result);
    });

    /**
     * Only RESULT_OK is passed up to the host activity, which then finishes; any other result code
     * leaves the screen open.
     */
    private void onConnectResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            requireActivity().setResult(Activity.RESULT_OK);
            requireActivity().finish();
        }
    }

    // Requests the proxy settings for the account; errors are only reported to Crashlytics.
    private void loadProxy(boolean withCancelDialog) {
        // The withCancelDialog flag is passed straight through to onProxyLoaded, which decides how
        // the screen ends.
        this.disposables.add(OnlineAccountProvider.getRepository(getContext())
                .requestOnlineAccountFetch(this.onlineAccountId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> onProxyLoaded(withCancelDialog, model), FirebaseCrashlytics.getInstance()::recordException));
    }

    /**
     * Hides the loader and shows one of two texts; true selects the status-10 message.
     */
    private void showStatusMessage(boolean isStatus10) {
        this.loadingView.setVisibility(View.GONE);
        this.statusText.setVisibility(View.VISIBLE);
        this.statusText.setText(getString(isStatus10 ? ResourceStrings.noQuestionStatus10Message : ResourceStrings.noQuestionMessage));
    }

    /**
     * Sets the title before checking for a question, so the site name shows even when only a
     * status message appears. For example, no current question with statusCode 10 gives the
     * status-10 message, and the form stays hidden.
     */
    private void onAccountLoaded(OnlineAccountModel onlineAccountModel) {
        setTitle(onlineAccountModel.officialWebsite.name);
        OnlineAccountModel.SecurityQuestionModel securityQuestionModel = onlineAccountModel.currentSecurityQuestion;
        if (securityQuestionModel == null) {
            showStatusMessage(onlineAccountModel.statusCode == 10);
            return;
        }
        this.answerMode = securityQuestionModel.getSecurityAnswerMode();

        this.loadingView.setVisibility(View.GONE);
        this.formLayout.setVisibility(View.VISIBLE);
        this.questionLabel.setText(onlineAccountModel.currentSecurityQuestion.label);
        // Fills the format with the website id first and the status code second; the share layout
        // opens this URL.
        this.questionsUrl = String.format(
                Constants.QUESTIONS_WEBSITE_FORMAT_URL,
                onlineAccountModel.officialWebsite.id,
                Integer.valueOf(onlineAccountModel.statusCode)
        );

        // A new Gson parses the site's login form JSON on each load. When its question flag is
        // false, both the share link and its spacer are hidden.
        OnlineAccountLoginForm onlineAccountLoginForm = new Gson().fromJson(
                onlineAccountModel.officialWebsite.loginForm,
                OnlineAccountLoginForm.class
        );

        if (!onlineAccountLoginForm.getQuestionFlag()) {
            this.shareLayout.setVisibility(View.GONE);
            this.shareSpace.setVisibility(View.GONE);
        }

        // For an IMAGE question, showImageQuestion decides whether the reload button is shown. For
        // a PUZZLE question, showWebViewQuestion hides it. Any other mode shows it, and a click
        // then resets the answer.
        switch (this.answerMode) {
            case IMAGE:
                showImageQuestion(securityQuestionModel.secureQuestionImage);
                break;
            case PUZZLE:
                showWebViewQuestion(securityQuestionModel.secureQuestionWebView);
                break;
            default:
                this.reloadButton.setVisibility(View.VISIBLE);
                break;
        }

        // This website gets its own note text.
        if (onlineAccountModel.websiteId == 2831) {
            this.noteText.setText(ResourceStrings.answerNoteWebsite2831);
        }

        // These checks run after the switch and the site note, so a "none" question overrides
        // both: its note wins, and the reload button is hidden even when an image question made it
        // visible.
        String type = securityQuestionModel.type;

        // Questions of type "none" need no typed answer.
        if (type != null && type.equals("none")) {
            this.noteText.setText(ResourceStrings.answerNoteNoInput);
            this.answerInputLayout.setVisibility(View.GONE);
            this.reloadButton.setVisibility(View.GONE);
            this.shareSpace.setVisibility(View.GONE);
        }
    }

    private void finishActivity() {
        getActivity().finish();
    }

    /**
     * The dialog has no negative button; both confirming and cancelling finish the host activity.
     */
    private void showCancelDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(ResourceStrings.answerDialogTitle)
                .setMessage(ResourceStrings.answerDialogMessage)
                .setPositiveButton(ResourceStrings.dialogPositiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OnlineAccountAnswerFragment.finishFromDialog(OnlineAccountAnswerFragment.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        OnlineAccountAnswerFragment.finishFromDialog(OnlineAccountAnswerFragment.this);
                    }
                })
                .show();
    }

    /**
     * The keys written here must match the ones onCreate reads, or the defaults (0, false, false)
     * are used.
     */
    public static OnlineAccountAnswerFragment newInstance(
            long accountId,
            boolean fromConnecting,
            boolean fromTutorial
    ) {
        Bundle bundle = new Bundle();
        bundle.putLong("online_account_id", accountId);
        bundle.putBoolean("from_connecting", fromConnecting);
        bundle.putBoolean("from_tutorial", fromTutorial);
        OnlineAccountAnswerFragment onlineAccountAnswerFragment = new OnlineAccountAnswerFragment();
        onlineAccountAnswerFragment.setArguments(bundle);
        return onlineAccountAnswerFragment;
    }

    /**
     * For an image question, reloading saves an empty answer instead of resetting; a successful
     * save then continues through retryProxy like a normal submit.
     */
    private void sendEmptyAnswer() {
        saveAnswer("");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ResourceIds.answerSubmitButton) {
            submitAnswer();
        } else if (id == ResourceIds.reloadButton) {
            // Any mode other than IMAGE, including a null mode, resets the answer on the server.
            if (this.answerMode == OnlineAccountModel.SecurityAnswerMode.IMAGE) {
                sendEmptyAnswer();
            } else {
                resetAnswer();
            }
        } else if (id == ResourceIds.shareLayout) {
            new ContextHelper(getContext()).openUrl(this.customTabsHelper, this.questionsUrl);
        }
    }

    /**
     * The custom-tabs helper is bound here and unbound in onDestroy. The arguments fill the id and
     * flags before the view fetches the account.
     */
    @Override
    public void onCreate(Bundle bundle) {
        FirebaseCrashlytics.getInstance().log("D/OnlineAccountAnswerFragment onCreate");
        super.onCreate(bundle);
        this.repository = OnlineAccountProvider.getRepository(getActivity());
        this.disposables = new CompositeDisposable();
        this.customTabsHelper = new CustomTabsHelper(getContext());
        this.customTabsHelper.bind();
        if (getArguments() != null) {
            this.onlineAccountId = getArguments().getLong("online_account_id", 0L);
            this.fromConnecting = getArguments().getBoolean("from_connecting", false);
            this.fromTutorial = getArguments().getBoolean("from_tutorial", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(ResourceLayouts.fragment_online_account_answer, viewGroup, false);
        bindViews(inflate);
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels any pending fetch, save or reset, so their callbacks do not run after
        // destruction.
        this.disposables.dispose();
        CustomTabsHelper customTabsHelper = this.customTabsHelper;
        // The null check covers a destroy that happens before onCreate has created the helper.
        if (customTabsHelper != null) {
            customTabsHelper.unbind();
        }
    }

    /**
     * Starts in the loading state: the form and the status text stay hidden until the fetch calls
     * onAccountLoaded or onFetchError.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupInsets(view);
        this.loadingView.setVisibility(View.VISIBLE);
        this.formLayout.setVisibility(View.GONE);
        this.statusText.setVisibility(View.GONE);
        this.disposables.add(OnlineAccountProvider.getRepository(getContext())
                .fetchOnlineAccount(this.onlineAccountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> onAccountLoaded(model), error -> onFetchError(error)));
    }

    /**
     * A successful reset calls loadProxy(false), so the screen never shows the cancel dialog after
     * a reset. Errors are only recorded to Crashlytics.
     */
    private void resetAnswer() {
        this.disposables.add(this.repository.resetOnlineAccountAnswer(this.onlineAccountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> onAnswerReset(), FirebaseCrashlytics.getInstance()::recordException));
    }

    private void onAnswerReset() {
        loadProxy(false);
    }

    /**
     * Example: with fromConnecting true this calls loadProxy(false), which launches the connecting
     * screen and finishes; with fromConnecting false the cancel dialog is shown instead.
     */
    private void retryProxy() {
        loadProxy(!this.fromConnecting);
    }

    private void setTitle(String title) {
        // The cast assumes the host is an AppCompatActivity, and the title is set only when that
        // activity has an action bar.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
        }
    }

    /**
     * If the input layout has no edit text, the caught NullPointerException leaves the answer
     * empty, and "" is saved.
     */
    private void submitAnswer() {
        String answer = "";
        try {
            answer = this.answerInputLayout.getEditText().getText().toString();
        } catch (NullPointerException e) {}
        saveAnswer(answer);
    }

    /**
     * The width converted from dp only sizes the Glide request; the view itself fills the parent's
     * width and takes the converted height. Caching is off in both memory and disk, so each load
     * fetches the URL again.
     */
    private void showImageQuestion(OnlineAccountModel.SecureQuestionImageModel secureQuestionImageModel) {
        this.questionImageView.setVisibility(View.VISIBLE);
        int widthPx = UiUtils.dpToPixels(secureQuestionImageModel.width, getResources());
        int heightPx = UiUtils.dpToPixels(secureQuestionImageModel.height, getResources());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                heightPx
        );

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.questionImageView.setLayoutParams(layoutParams);

        Glide.with(requireContext())
                .load(secureQuestionImageModel.url)
                .override(widthPx, heightPx)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(this.questionImageView);

        // The image model's label replaces the question label that onAccountLoaded set earlier.
        this.questionLabel.setText(secureQuestionImageModel.label);
        this.reloadButton.setVisibility(secureQuestionImageModel.reloadable ? View.VISIBLE : View.GONE);
    }

    /**
     * Pads the scroll view on the left, right and bottom, with a top padding of 0. The insets are
     * returned unconsumed, so child views still receive them.
     */
    private WindowInsetsCompat applyInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        Insets insets = InsetsUtils.getInsets(windowInsetsCompat);
        this.scrollView.setPadding(insets.left, 0, insets.right, insets.bottom);
        return windowInsetsCompat;
    }

    /**
     * Must run in onCreateView, before onViewCreated and the load callbacks use these fields.
     * Focus goes to the question label.
     */
    private void bindViews(View view) {
        this.scrollView = (LockableScrollView) view.findViewById(ResourceIds.onlineAccountAnswerScrollView);
        this.loadingView = view.findViewById(ResourceIds.onlineAccountAnswerLoading);
        this.questionImageView = (ImageView) view.findViewById(ResourceIds.onlineAccountAnswerImageView);
        this.questionWebView = (WebView) view.findViewById(ResourceIds.onlineAccountAnswerWebView);
        this.answerInputLayout = (TextInputLayout) view.findViewById(ResourceIds.onlineAccountAnswerTextInput);
        this.statusText = (TextView) view.findViewById(ResourceIds.onlineAccountAnswerStatusText);
        this.formLayout = (LinearLayout) view.findViewById(ResourceIds.onlineAccountAnswerForm);
        this.questionLabel = (TextView) view.findViewById(ResourceIds.answerContentText);
        this.questionLabel.requestFocus();
        this.submitButton = (Button) view.findViewById(ResourceIds.answerSubmitButton);
        this.submitButton.setOnClickListener(this);
        this.reloadButton = (TextView) view.findViewById(ResourceIds.reloadButton);
        this.reloadButton.setOnClickListener(this);
        this.shareLayout = (LinearLayout) view.findViewById(ResourceIds.shareLayout);
        this.shareLayout.setOnClickListener(this);
        this.shareSpace = (Space) view.findViewById(ResourceIds.shareSpace);
        this.noteText = (TextView) view.findViewById(ResourceIds.note);
    }

    /**
     * Static helper through which the dialog listeners finish the activity.
     */
    static void finishFromDialog(OnlineAccountAnswerFragment onlineAccountAnswerFragment) {
        onlineAccountAnswerFragment.finishActivity();
    }

    /**
     * Static accessor through which the web view's touch listener and the form's click listener
     * reach the scroll view.
     */
    static LockableScrollView getScrollView(OnlineAccountAnswerFragment onlineAccountAnswerFragment) {
        return onlineAccountAnswerFragment.scrollView;
    }

    private void setupInsets(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (insetsView, windowInsetsCompat) -> applyInsets(insetsView, windowInsetsCompat));
    }

    /**
     * Unlike the image question, the web view gets both a converted width and a converted height.
     * JavaScript is enabled before the URL loads.
     */
    private void showWebViewQuestion(OnlineAccountModel.SecureQuestionWebViewModel secureQuestionWebViewModel) {
        this.questionWebView.setVisibility(View.VISIBLE);
        int widthPx = UiUtils.dpToPixels(secureQuestionWebViewModel.width, getResources());
        int heightPx = UiUtils.dpToPixels(secureQuestionWebViewModel.height, getResources());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                widthPx,
                heightPx
        );

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.questionWebView.setLayoutParams(layoutParams);

        this.questionWebView.getSettings().setJavaScriptEnabled(true);
        this.questionWebView.loadUrl(secureQuestionWebViewModel.url);
        this.scrollView.setScrollEnabled(true);

        // Touching the web view locks the scroll view; tapping the form unlocks it again.
        this.questionWebView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Returning false lets the web view still handle the touch, while the
                        // outer scroll view stops scrolling so gestures reach the page.
                        OnlineAccountAnswerFragment.getScrollView(OnlineAccountAnswerFragment.this).setScrollEnabled(false);
                        return false;
                    }
                }
        );

        this.formLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OnlineAccountAnswerFragment.getScrollView(OnlineAccountAnswerFragment.this).setScrollEnabled(true);
                    }
                }
        );

        // The answer is given inside the web page, so the text input and the reload button are
        // hidden.
        this.questionLabel.setText(secureQuestionWebViewModel.label);
        this.reloadButton.setVisibility(View.GONE);
        this.answerInputLayout.setVisibility(View.GONE);
    }

    /**
     * The proxy service starts only when proxy settings are present; the screen then ends in
     * either case.
     */
    private void onProxyLoaded(boolean withCancelDialog, OnlineAccountProxyModel onlineAccountProxyModel) {
        if (onlineAccountProxyModel.proxy != null) {
            Intent proxyIntent = ProxyServerIntentService.createIntent(getContext(),
                    onlineAccountProxyModel.proxy.url,
                    onlineAccountProxyModel.proxy.key);
            getActivity().startService(proxyIntent);
        }

        if (withCancelDialog) {
            showCancelDialog();
        } else {
            // When launched from the connecting flow, the connecting screen is started just before
            // this activity finishes.
            if (this.fromConnecting) {
                this.connectingLauncher.launch(OnlineAccountConnectingActivity.newIntent(getContext(), this.onlineAccountId, this.fromTutorial));
            }
            finishActivity();
        }
    }

    /**
     * Errors are only reported to Crashlytics; only a successful save goes on to the proxy step.
     */
    private void saveAnswer(String answer) {
        // The answer may be empty: sendEmptyAnswer passes "" on purpose, and submitAnswer passes
        // "" when the input field is missing.
        this.disposables.add(this.repository.saveOnlineAccountAnswer(this.onlineAccountId, answer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> retryProxy(), FirebaseCrashlytics.getInstance()::recordException));
    }

    /**
     * The error itself is ignored; the user always sees the general message, never the status-10
     * one.
     */
    private void onFetchError(Throwable th) {
        showStatusMessage(false);
    }
}
