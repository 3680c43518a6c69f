/*
 * Abstract data binding base for a settings-style page: its sole constructor hands the binding
 * component, root and local field count to ViewDataBinding, then stores each view it is given in a
 * public final field for screens to read. It finds no views itself. A subclass must locate them
 * and pass them in the exact parameter order. Many parameters share a type, so a swapped argument
 * compiles and only shows up as the wrong view in a field. The fields are declared @NonNull, but
 * nothing here checks the arguments.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding base of SettingsBindingImpl: the views its subclass passes in, in constructor order.
 */
public abstract class PageLayoutBinding extends ViewDataBinding {

    /**
     * Row container of the fifth entry; the three fields after it hold that row's button, icon and
     * text.
     */
    @NonNull
    public final RelativeLayout fifthEntry;

    @NonNull
    public final ImageButton fifthEntryButton;

    @NonNull
    public final ImageView fifthEntryIcon;

    @NonNull
    public final TextView fifthEntryText;

    /**
     * Row container of the sixth entry, followed by its button and icon; its title and subtitle
     * are declared further down, at sixthEntryTitle and sixthEntrySubtitle.
     */
    @NonNull
    public final RelativeLayout sixthEntry;

    @NonNull
    public final ImageButton sixthEntryButton;

    @NonNull
    public final ImageView sixthEntryIcon;

    /**
     * Typed as a LinearLayout rather than a TextView, unlike the text field of the other entries.
     */
    @NonNull
    public final LinearLayout sixthEntryTexts;

    /**
     * Stored as given; this class sets no image, text or listener on any view.
     */
    @NonNull
    public final ImageView settingsBanner;

    /**
     * Row container of the second switch entry; its icon, SwitchCompat and label follow.
     */
    @NonNull
    public final RelativeLayout secondSwitchEntry;

    @NonNull
    public final ImageView secondSwitchEntryIcon;

    @NonNull
    public final SwitchCompat secondSwitchEntrySwitch;

    @NonNull
    public final TextView secondSwitchEntryText;

    @NonNull
    public final FrameLayout settingsBottomFrame;

    /**
     * Row container of the first entry, with its button, icon and text in the next three fields.
     */
    @NonNull
    public final RelativeLayout firstEntry;

    @NonNull
    public final ImageButton firstEntryButton;

    @NonNull
    public final ImageView firstEntryIcon;

    @NonNull
    public final TextView firstEntryText;

    /**
     * Together with settingsFooterDivider, settingsFooterActions and settingsFooter, one of the
     * four fields named for the footer.
     */
    @NonNull
    public final TextView settingsFooterText;

    /**
     * Typed as plain View, so only View methods are available on it without a cast; the other
     * fields typed View work the same way.
     */
    @NonNull
    public final View settingsFooterDivider;

    @NonNull
    public final ImageView settingsCardIcon;

    @NonNull
    public final TextView settingsCardSubtitle;

    /**
     * ConstraintLayout of the card; its icon, subtitle, background, caption and title are the
     * fields just before and after it.
     */
    @NonNull
    public final ConstraintLayout settingsCard;

    @NonNull
    public final View settingsCardBackground;

    @NonNull
    public final TextView settingsCardCaption;

    @NonNull
    public final TextView settingsCardTitle;

    /**
     * Row container of the third entry, with its button, icon and text following.
     */
    @NonNull
    public final RelativeLayout thirdEntry;

    @NonNull
    public final ImageButton thirdEntryButton;

    @NonNull
    public final ImageView thirdEntryIcon;

    @NonNull
    public final TextView thirdEntryText;

    /**
     * Row container of the first input entry. Unlike the plain entries, its third child field is
     * an EditText, so the screen can read or change its content.
     */
    @NonNull
    public final RelativeLayout firstInputEntry;

    @NonNull
    public final ImageButton firstInputEntryButton;

    @NonNull
    public final ImageView firstInputEntryIcon;

    @NonNull
    public final EditText firstInputEntryField;

    @NonNull
    public final TextView sixthEntryTitle;

    @NonNull
    public final View settingsBottomView;

    /**
     * Row container of the second input entry, typed like the first: button, icon and EditText
     * field.
     */
    @NonNull
    public final RelativeLayout secondInputEntry;

    @NonNull
    public final ImageButton secondInputEntryButton;

    @NonNull
    public final ImageView secondInputEntryIcon;

    @NonNull
    public final EditText secondInputEntryField;

    @NonNull
    public final FrameLayout settingsTopFrame;

    /**
     * Row container of the info entry, which has an icon and text but no button field.
     */
    @NonNull
    public final RelativeLayout infoEntry;

    @NonNull
    public final ImageView infoEntryIcon;

    @NonNull
    public final TextView infoEntryText;

    /**
     * Row container of the first switch entry; its icon, SwitchCompat and label follow, matching
     * the second switch entry.
     */
    @NonNull
    public final RelativeLayout firstSwitchEntry;

    @NonNull
    public final ImageView firstSwitchEntryIcon;

    @NonNull
    public final SwitchCompat firstSwitchEntrySwitch;

    @NonNull
    public final TextView firstSwitchEntryText;

    /**
     * Row container of the second entry, with its button, icon and text following.
     */
    @NonNull
    public final RelativeLayout secondEntry;

    @NonNull
    public final ImageButton secondEntryButton;

    @NonNull
    public final ImageView secondEntryIcon;

    @NonNull
    public final TextView secondEntryText;

    @NonNull
    public final ScrollView settingsScroll;

    @NonNull
    public final TextView settingsBottomText;

    @NonNull
    public final ImageView settingsHeaderIcon;

    @NonNull
    public final TextView settingsHeaderSubtitle;

    /**
     * ConstraintLayout of the header; its icon, subtitle, background, image, caption and title sit
     * in the fields around it.
     */
    @NonNull
    public final ConstraintLayout settingsHeader;

    @NonNull
    public final View settingsHeaderBackground;

    @NonNull
    public final ImageView settingsHeaderImage;

    @NonNull
    public final TextView settingsHeaderCaption;

    @NonNull
    public final TextView settingsHeaderTitle;

    /**
     * Row container of the fourth entry, with its button, icon and text following.
     */
    @NonNull
    public final RelativeLayout fourthEntry;

    @NonNull
    public final ImageButton fourthEntryButton;

    @NonNull
    public final ImageView fourthEntryIcon;

    @NonNull
    public final TextView fourthEntryText;

    @NonNull
    public final TextView sixthEntrySubtitle;

    @NonNull
    public final LinearLayout settingsFooterActions;

    @NonNull
    public final LinearLayout settingsFooter;

    /**
     * The parameters after _localFieldCount map one to one, in order, onto the fields above in
     * declaration order. A subclass that adds or drops a view must change this signature and every
     * call together.
     */
    protected PageLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout fifthEntry, ImageButton fifthEntryButton, ImageView fifthEntryIcon, TextView fifthEntryText, RelativeLayout sixthEntry, ImageButton sixthEntryButton, ImageView sixthEntryIcon, LinearLayout sixthEntryTexts, ImageView settingsBanner, RelativeLayout secondSwitchEntry, ImageView secondSwitchEntryIcon, SwitchCompat secondSwitchEntrySwitch, TextView secondSwitchEntryText, FrameLayout settingsBottomFrame, RelativeLayout firstEntry, ImageButton firstEntryButton, ImageView firstEntryIcon, TextView firstEntryText, TextView settingsFooterText, View settingsFooterDivider, ImageView settingsCardIcon, TextView settingsCardSubtitle, ConstraintLayout settingsCard, View settingsCardBackground, TextView settingsCardCaption, TextView settingsCardTitle, RelativeLayout thirdEntry, ImageButton thirdEntryButton, ImageView thirdEntryIcon, TextView thirdEntryText, RelativeLayout firstInputEntry, ImageButton firstInputEntryButton, ImageView firstInputEntryIcon, EditText firstInputEntryField, TextView sixthEntryTitle, View settingsBottomView, RelativeLayout secondInputEntry, ImageButton secondInputEntryButton, ImageView secondInputEntryIcon, EditText secondInputEntryField, FrameLayout settingsTopFrame, RelativeLayout infoEntry, ImageView infoEntryIcon, TextView infoEntryText, RelativeLayout firstSwitchEntry, ImageView firstSwitchEntryIcon, SwitchCompat firstSwitchEntrySwitch, TextView firstSwitchEntryText, RelativeLayout secondEntry, ImageButton secondEntryButton, ImageView secondEntryIcon, TextView secondEntryText, ScrollView settingsScroll, TextView settingsBottomText, ImageView settingsHeaderIcon, TextView settingsHeaderSubtitle, ConstraintLayout settingsHeader, View settingsHeaderBackground, ImageView settingsHeaderImage, TextView settingsHeaderCaption, TextView settingsHeaderTitle, RelativeLayout fourthEntry, ImageButton fourthEntryButton, ImageView fourthEntryIcon, TextView fourthEntryText, TextView sixthEntrySubtitle, LinearLayout settingsFooterActions, LinearLayout settingsFooter) {
        // Java requires the super call to come first; it gives ViewDataBinding the component, the
        // root view and the number of observable local fields the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.fifthEntry = fifthEntry;
        this.fifthEntryButton = fifthEntryButton;
        this.fifthEntryIcon = fifthEntryIcon;
        this.fifthEntryText = fifthEntryText;
        this.sixthEntry = sixthEntry;
        this.sixthEntryButton = sixthEntryButton;
        this.sixthEntryIcon = sixthEntryIcon;
        this.sixthEntryTexts = sixthEntryTexts;
        this.settingsBanner = settingsBanner;
        this.secondSwitchEntry = secondSwitchEntry;
        this.secondSwitchEntryIcon = secondSwitchEntryIcon;
        this.secondSwitchEntrySwitch = secondSwitchEntrySwitch;
        this.secondSwitchEntryText = secondSwitchEntryText;
        this.settingsBottomFrame = settingsBottomFrame;
        this.firstEntry = firstEntry;
        this.firstEntryButton = firstEntryButton;
        this.firstEntryIcon = firstEntryIcon;
        this.firstEntryText = firstEntryText;
        this.settingsFooterText = settingsFooterText;
        this.settingsFooterDivider = settingsFooterDivider;
        this.settingsCardIcon = settingsCardIcon;
        this.settingsCardSubtitle = settingsCardSubtitle;
        this.settingsCard = settingsCard;
        this.settingsCardBackground = settingsCardBackground;
        this.settingsCardCaption = settingsCardCaption;
        this.settingsCardTitle = settingsCardTitle;
        this.thirdEntry = thirdEntry;
        this.thirdEntryButton = thirdEntryButton;
        this.thirdEntryIcon = thirdEntryIcon;
        this.thirdEntryText = thirdEntryText;
        this.firstInputEntry = firstInputEntry;
        this.firstInputEntryButton = firstInputEntryButton;
        this.firstInputEntryIcon = firstInputEntryIcon;
        this.firstInputEntryField = firstInputEntryField;
        this.sixthEntryTitle = sixthEntryTitle;
        this.settingsBottomView = settingsBottomView;
        this.secondInputEntry = secondInputEntry;
        this.secondInputEntryButton = secondInputEntryButton;
        this.secondInputEntryIcon = secondInputEntryIcon;
        this.secondInputEntryField = secondInputEntryField;
        this.settingsTopFrame = settingsTopFrame;
        this.infoEntry = infoEntry;
        this.infoEntryIcon = infoEntryIcon;
        this.infoEntryText = infoEntryText;
        this.firstSwitchEntry = firstSwitchEntry;
        this.firstSwitchEntryIcon = firstSwitchEntryIcon;
        this.firstSwitchEntrySwitch = firstSwitchEntrySwitch;
        this.firstSwitchEntryText = firstSwitchEntryText;
        this.secondEntry = secondEntry;
        this.secondEntryButton = secondEntryButton;
        this.secondEntryIcon = secondEntryIcon;
        this.secondEntryText = secondEntryText;
        this.settingsScroll = settingsScroll;
        this.settingsBottomText = settingsBottomText;
        this.settingsHeaderIcon = settingsHeaderIcon;
        this.settingsHeaderSubtitle = settingsHeaderSubtitle;
        this.settingsHeader = settingsHeader;
        this.settingsHeaderBackground = settingsHeaderBackground;
        this.settingsHeaderImage = settingsHeaderImage;
        this.settingsHeaderCaption = settingsHeaderCaption;
        this.settingsHeaderTitle = settingsHeaderTitle;
        this.fourthEntry = fourthEntry;
        this.fourthEntryButton = fourthEntryButton;
        this.fourthEntryIcon = fourthEntryIcon;
        this.fourthEntryText = fourthEntryText;
        this.sixthEntrySubtitle = sixthEntrySubtitle;
        this.settingsFooterActions = settingsFooterActions;
        this.settingsFooter = settingsFooter;
    }
}
