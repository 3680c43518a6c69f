/*
 * Builds a screen for sending test push notifications, with a type spinner, three numeric inputs,
 * a label and a count spinner. onCreate sets the layout, then setUpToolbar and initViews look up
 * the views into fields that the send listener later reads, so those fields are usable only after
 * initViews has run. Picking a type changes which inputs are shown, and readInputValue turns any
 * hidden or unparsable input into -1. Tapping send gathers the spinner values and the inputs,
 * posts them through the account repository off the main thread, and reports the outcome in a
 * toast.
 */
package net.obsavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.repository.provider.AccountRepositoryFactory;

import io.reactivex.schedulers.Schedulers;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import net.obsavan.android.ZaimApplication;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import io.reactivex.android.schedulers.AndroidSchedulers;

import util.PushTestOptions;

public class TestFcmActivity extends BaseActivity {

    /**
     * Reads the activity's view fields on every click, so it must be attached only after initViews
     * has assigned them; it holds a strong reference to the activity.
     */
    static class SendClickListener implements View.OnClickListener {

        final TestFcmActivity activity;

        SendClickListener(TestFcmActivity activity) {
            this.activity = activity;
        }

        private void showSuccessToast() {
            Toast.makeText(activity, "送信完了", Toast.LENGTH_SHORT).show();
        }

        private void showFailureToast(Throwable e) {
            Toast.makeText(activity, "送信失敗", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onClick(View v) {
            // Spinner positions index PushTestOptions.types and counts directly, because
            // populateTypeOptions and populateCountOptions add entries in array order; the count
            // is read even when its spinner is hidden.
            int type = PushTestOptions.types[activity.typeSpinner.getSelectedItemPosition()];
            int value1 = activity.readInputValue(activity.firstInputLayout);
            int value2 = activity.readInputValue(activity.secondInputLayout);
            // An input hidden for the chosen type comes back as -1; for example, type 3 hides the
            // third input, so requestId is -1.
            int requestId = activity.readInputValue(activity.thirdInputLayout);
            int count = PushTestOptions.counts[activity.countSpinner.getSelectedItemPosition()];

            // The request is subscribed on the IO scheduler and its result is observed on the main
            // thread, where the toasts have to be shown.
            AccountRepositoryFactory.getInstance(activity, ((ZaimApplication) activity.getApplicationContext()).getApiEnvironment())
                    .sendPushTest(type, value1, value2, requestId, count)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> showSuccessToast(), error -> showFailureToast(error));
        }
    }

    private Spinner typeSpinner;
    private TextInputLayout firstInputLayout;
    private TextInputLayout secondInputLayout;
    private TextInputLayout thirdInputLayout;
    private TextView labelView;
    private Spinner countSpinner;

    /**
     * Returns the parsed integer of a visible input, or -1 when the input is hidden or its text is
     * not an integer: "42" gives 42, while "" or "abc" gives -1 through the caught
     * NumberFormatException.
     */
    private int readInputValue(TextInputLayout inputLayout) {
        if (inputLayout.getVisibility() != View.VISIBLE) return -1;
        try {
            return Integer.parseInt(inputLayout.getEditText().getText().toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void setUpToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setTitle("Push通知テスト");
        toolbar.setNavigationIcon(DrawableIds.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Adds labels in the same order as PushTestOptions.types, so adapter positions and array
     * indices match.
     */
    private void populateTypeOptions(ArrayAdapter<String> adapter) {
        for (int type : PushTestOptions.types) {
            adapter.add(String.valueOf(type));
        }
    }

    private void populateCountOptions(ArrayAdapter<String> adapter) {
        for (int i : PushTestOptions.counts) adapter.add(String.valueOf(i));
    }

    private void initViews() {
        labelView = findViewById(ViewIds.push_test_label);
        firstInputLayout = findViewById(ViewIds.push_test_first_input);
        secondInputLayout = findViewById(ViewIds.push_test_second_input);
        thirdInputLayout = findViewById(ViewIds.push_test_third_input);

        ArrayAdapter<String> countAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        countAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        populateCountOptions(countAdapter);

        countSpinner = findViewById(ViewIds.push_test_count_spinner);
        countSpinner.setAdapter(countAdapter);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        populateTypeOptions(adapter);

        typeSpinner = findViewById(ViewIds.push_test_type_spinner);
        typeSpinner.setAdapter(adapter);
        // Each selection shows only the fields that the chosen type uses; a type outside 1 to 6
        // leaves visibility as it was.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int type = PushTestOptions.types[position];
                switch (type) {
                    // Type 1 uses only the label and the count spinner, so all three input values
                    // are sent as -1.
                    case 1:
                        firstInputLayout.setVisibility(View.GONE);
                        secondInputLayout.setVisibility(View.GONE);
                        thirdInputLayout.setVisibility(View.GONE);
                        labelView.setVisibility(View.VISIBLE);
                        countSpinner.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        firstInputLayout.setVisibility(View.VISIBLE);
                        secondInputLayout.setVisibility(View.VISIBLE);
                        thirdInputLayout.setVisibility(View.VISIBLE);
                        labelView.setVisibility(View.GONE);
                        countSpinner.setVisibility(View.GONE);
                        break;
                    case 3:
                        firstInputLayout.setVisibility(View.VISIBLE);
                        secondInputLayout.setVisibility(View.VISIBLE);
                        thirdInputLayout.setVisibility(View.GONE);
                        labelView.setVisibility(View.GONE);
                        countSpinner.setVisibility(View.GONE);
                        break;
                    // Types 4, 5 and 6 hide every input and the count spinner.
                    case 4:
                    case 5:
                    case 6:
                        firstInputLayout.setVisibility(View.GONE);
                        secondInputLayout.setVisibility(View.GONE);
                        thirdInputLayout.setVisibility(View.GONE);
                        labelView.setVisibility(View.GONE);
                        countSpinner.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Set last, after every field that the listener reads has been assigned.
        findViewById(ViewIds.send_button).setOnClickListener(new SendClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records a Crashlytics breadcrumb before any setup runs.
        FirebaseCrashlytics.getInstance().log("D/TestFcmActivity onCreate");
        super.onCreate(savedInstanceState);
        // The layout must be set before setUpToolbar and initViews, whose findViewById calls would
        // otherwise return null.
        setContentView(LayoutIds.activity_test_fcm);
        setUpToolbar();
        initViews();
    }

    /**
     * Builds an explicit intent with no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, TestFcmActivity.class);
    }
}
