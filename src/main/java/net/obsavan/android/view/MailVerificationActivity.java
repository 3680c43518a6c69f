package net.obsavan.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import net.obsavan.android.R;
import net.obsavan.android.activity.BaseActivity;
import net.obsavan.android.fragment.dialog.GeneralDialogFragment;
import net.obsavan.android.viewmodel.MailAuthViewModel;
import net.obsavan.android.viewmodel.ViewModelFactory;

/**
 * Screen where the user enters an email address and requests mail authentication. The ViewModel's
 * status code drives a result dialog.
 */
public class MailVerificationActivity extends BaseActivity implements
        View.OnClickListener,
        GeneralDialogFragment.OnDialogButtonClickListener {

    private EditText emailEdit;

    public static Intent createIntent(Context context) {
        return new Intent(context, MailVerificationActivity.class);
    }

    public static Intent newIntent(Context context) {
        return createIntent(context);
    }

    /**
     * 直前の認証結果のステータスコード.
     */
    private int lastAuthStatus = 0;

    private MailAuthViewModel mailAuthViewModel;

    private void initTrialViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.mail_auth_title_reset));
        }
        Button authButton = findViewById(R.id.trial_auth_button);
        authButton.setOnClickListener(this);

        emailEdit = findViewById(R.id.trial_edit_email);
        emailEdit.setHint(R.string.edit_hint_new_mail);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.mail_auth_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_vector);
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void submitEmail() {
        String mail = emailEdit.getText().toString();
        mailAuthViewModel.requestMailAuth(mail);
    }

    /**
     * The status code is stored so that the dialog callback can decide whether to close the
     * screen. 200 means success, 409 means the address is already registered and the dialog has no
     * title, and anything else means failure.
     */
    private void showAuthResult(int statusCode) {
        lastAuthStatus = statusCode;

        String title = getString(R.string.mail_auth_fail_title);
        String message = getString(R.string.mail_auth_fail_message);

        if (statusCode == 200) {
            title = getString(R.string.mail_auth_success_title);
            message = getString(R.string.mail_auth_success_message);

        } else if (statusCode == 409) {
            title = null;
            message = getString(R.string.mail_auth_already_registered_message);
        }

        GeneralDialogFragment.Companion.newInstance(GeneralDialogFragment.Companion.createArguments(
                1, title, message, android.R.string.ok)).show(getSupportFragmentManager(), "alert_dialog_tag");
    }

    @Override
    public void onPositiveButtonClick(int requestCode) {
        // 認証結果のダイアログを閉じたら、ステータスが200以下の場合は画面を終了する
        if (requestCode == 1) {
            // Codes of 200 or below close the screen, which includes the initial 0. Failures such
            // as 409 keep the screen open so the address can be fixed.
            if (lastAuthStatus <= 200) {
                finish();
            }
        }
    }

    @Override
    public void onNegativeButtonClick(int requestCode) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.trial_auth_button:
                submitEmail();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log("D/MailAuthActivity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_auth);

        setupToolbar();
        initTrialViews();
        mailAuthViewModel = ViewModelFactory.Companion.getInstance(this).create(MailAuthViewModel.class);
        // Each status code from the ViewModel opens one result dialog. The observer is tied to
        // this activity's lifecycle.
        mailAuthViewModel.getStatusCode().observe(this, this::showAuthResult);
    }

    @Override
    public void onNeutralButtonClick(int requestCode) {

    }

    @Override
    public void onCancelGeneralDialog(int requestCode) {

    }
}
