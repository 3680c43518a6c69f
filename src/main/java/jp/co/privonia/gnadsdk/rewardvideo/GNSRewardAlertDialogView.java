/*
 * Draws an alert inside a full-size RelativeLayout: a translucent black backdrop with a centred,
 * rounded white card that holds a title, a message and two buttons. Every constructor calls
 * initViews, which creates the child views, gives them generated IDs and positions them with
 * RelativeLayout rules. Callers then supply text and click handlers through the setters. Taps on
 * either button reach this view's onClick, which passes them to the handler stored by the matching
 * setter.
 */
package jp.co.privonia.gnadsdk.rewardvideo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import jp.co.privonia.gnadsdk.common.GNUtil;

public class GNSRewardAlertDialogView extends RelativeLayout implements View.OnClickListener {
    /**
     * The shorter side of the display in pixels, so the card has the same size in portrait and
     * landscape.
     */
    private double screenWidth;
    private RelativeLayout mContentViewLayout;
    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private Button mPositiveButton;
    private Button mNegativeButton;
    /**
     * Stored by setPositiveButton and called from onClick when the positive button is tapped.
     */
    private GNSRewardAlertDialogViewOnClickListener mPositiveVideoButtonListener;
    private GNSRewardAlertDialogViewOnClickListener mNegativeButtonListener;

    /**
     * View.generateViewId, used during initialisation, needs API 17, which is why the constructors
     * carry this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public GNSRewardAlertDialogView(Context context) {
        super(context);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public GNSRewardAlertDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public GNSRewardAlertDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GNSRewardAlertDialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initViewIds() {
        mContentViewLayout = new RelativeLayout(getContext());
        mContentViewLayout.setId(generateViewId());

        mTitleTextView = new TextView(getContext());
        mTitleTextView.setId(generateViewId());

        mPositiveButton = new Button(getContext());
        mPositiveButton.setId(generateViewId());

        mMessageTextView = new TextView(getContext());
        mMessageTextView.setId(generateViewId());

        mNegativeButton = new Button(getContext());
        mNegativeButton.setId(generateViewId());
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void initViews() {
        // For example, a 1080x1920 display gives 1080, so the card below becomes 864x540 pixels
        // (80% by 50%).
        screenWidth = (double) Math.min(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);

        initViewIds();

        // Background Layer
        setBackgroundColor(Color.parseColor("#80000000"));

        // Content Layer
        mContentViewLayout.setPadding(GNUtil.convertDpToPxInt(10, getContext()),
                GNUtil.convertDpToPxInt(10, getContext()),
                GNUtil.convertDpToPxInt(10, getContext()),
                GNUtil.convertDpToPxInt(10, getContext()));

        // The rounded white card background; the same 5 dp radius is used again for the positive
        // button.
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setCornerRadius(GNUtil.convertDpToPxInt(5, getContext()));
        drawable1.setColor(Color.parseColor("#FFFFFF"));
        mContentViewLayout.setBackground(drawable1);

        addView(mContentViewLayout);

        // A fixed pixel size, centred in the backdrop, so the card does not grow with its text.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.8), (int) (screenWidth * 0.5));
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mContentViewLayout.setLayoutParams(relativeParams);

        // title
        mContentViewLayout.addView(mTitleTextView);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mTitleTextView.setTextColor(Color.parseColor("#4A83F2"));

        relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mTitleTextView.setLayoutParams(relativeParams);

        // message
        mContentViewLayout.addView(mMessageTextView);
        mMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mMessageTextView.setTextColor(Color.parseColor("#919191"));

        relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The ABOVE rule refers to the positive button's ID. That ID already exists from
        // initViewIds, even though the button is added to the card later.
        relativeParams.addRule(RelativeLayout.BELOW, mTitleTextView.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeParams.addRule(RelativeLayout.ABOVE, mPositiveButton.getId());
        mMessageTextView.setLayoutParams(relativeParams);

        // positiveButton
        mPositiveButton.setOnClickListener(this);
        mPositiveButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        mPositiveButton.setPadding(GNUtil.convertDpToPxInt(10, getContext()), 0, GNUtil.convertDpToPxInt(10, getContext()), 0);
        mPositiveButton.setAllCaps(false);

        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setCornerRadius(GNUtil.convertDpToPxInt(5, getContext()));
        drawable2.setColor(Color.parseColor("#4A83F2"));
        mPositiveButton.setBackground(drawable2);
        mContentViewLayout.addView(mPositiveButton);

        // The positive button anchors the card's bottom-right corner, and the negative button is
        // placed to its left on the same row.
        relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mPositiveButton.setLayoutParams(relativeParams);

        // negativeButton
        mNegativeButton.setOnClickListener(this);
        mNegativeButton.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        mNegativeButton.setTextColor(Color.parseColor("#4A83F2"));
        mNegativeButton.setTypeface(Typeface.DEFAULT_BOLD);
        mNegativeButton.setAllCaps(false);

        mContentViewLayout.addView(mNegativeButton);

        relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed LEFT_OF the positive button and aligned to the bottom, so both buttons share the
        // bottom row with the negative one nearer the centre.
        relativeParams.addRule(RelativeLayout.LEFT_OF, mPositiveButton.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mNegativeButton.setLayoutParams(relativeParams);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the tap is dispatched by view ID, and a view that
        // is neither button is ignored. The matching setter must have stored a handler before the
        // button is tapped.
        if (v.getId() == mPositiveButton.getId()) {
            mPositiveVideoButtonListener.onClick();
        } else if (v.getId() == mNegativeButton.getId()) {
            mNegativeButtonListener.onClick();
        }
    }

    /**
     * Only the text changes here; the sizes and positions fixed in initViews stay as they are.
     */
    public void setMessage(String message) {
        if (mMessageTextView != null) {
            mMessageTextView.setText(message);
        }
    }

    /**
     * Each call replaces the stored handler, so the last handler set is the one that runs.
     */
    public void setNegativeButton(String negativeButton, GNSRewardAlertDialogViewOnClickListener clickListener) {
        mNegativeButtonListener = clickListener;
        if (mNegativeButton != null) {
            mNegativeButton.setText(negativeButton);
        }
    }

    public void setPositiveButton(String positiveButton, GNSRewardAlertDialogViewOnClickListener clickListener) {
        mPositiveVideoButtonListener = clickListener;
        if (mPositiveButton != null) {
            mPositiveButton.setText(positiveButton);
        }
    }

    public void setTitle(String title) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    /**
     * The callback takes no arguments, so a handler that needs the dialog view must keep its own
     * reference to it.
     */
    public interface GNSRewardAlertDialogViewOnClickListener {
        void onClick();
    }
}
