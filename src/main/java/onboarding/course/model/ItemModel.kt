/*
 * Holds the record screen's display state as plain mutable properties with no logic of its own, so
 * every rule about what appears lives in the code that fills it. The fields form two groups, one
 * for the detail layout and one for the input screen's entry row. The groups share no property, so
 * filling one leaves the other at its defaults. Every visibility starts at 0, so each part stays
 * shown until a filler sets it to 8. Every text colour starts black.
 */
package onboarding.course.model

import android.graphics.Color
import android.graphics.PorterDuff

/**
 * What the record screen's detail layout shows: its texts and their colours, the icon, avatar and
 * logo drawables, the profile and user images (URLs, each with its tint) and the visibility of each
 * part (0 visible, 8 gone). A null profile or user image leaves that image empty.
 */
class ItemModel {
    var actionButtonsVisibility: Int = 0
    var avatarImageRes: Int = 0
    var backButtonVisibility: Int = 0
    var balanceVisibility: Int = 0
    var captionText: String? = null
    var captionTextColor: Int = Color.BLACK
    var closeButtonVisibility: Int = 0
    var contentVisibility: Int = 0
    var dateText: String? = null
    var deleteButtonVisibility: Int = 0
    var editButtonVisibility: Int = 0
    var emptyStateVisibility: Int = 0
    var emptyTextVisibility: Int = 0
    var footerBarVisibility: Int = 0
    var headlineText: String? = null
    var headlineTextColor: Int = Color.BLACK
    var iconImageRes: Int = 0
    var iconTintColor: Int = 0
    /**
     * Null until a filler picks a mode, while iconTintColor beside it starts at 0, which as an
     * ARGB colour int is fully transparent.
     */
    var iconTintMode: PorterDuff.Mode? = null
    var labelText: String? = null
    var logoImageRes: Int = 0
    var memoText: String? = null
    var menuVisibility: Int = 0
    var nameText: String? = null
    var nameTextColor: Int = Color.BLACK
    var noteText: String? = null
    var profileImage: String? = null
    var profileTintColor: Int = 0
    var profileTintMode: PorterDuff.Mode? = null
    var searchInputVisibility: Int = 0
    var searchText: String? = null
    var secondaryHeaderVisibility: Int = 0
    var statusText: String? = null
    var summaryText: String? = null
    var summaryTextVisibility: Int = 0
    var titleText: String? = null
    var titleTextColor: Int = Color.BLACK
    var toolbarLayoutVisibility: Int = 0
    var toolbarTitle: String? = null
    var totalText: String? = null
    var userImage: String? = null
    var userTintColor: Int = 0
    var userTintMode: PorterDuff.Mode? = null
    var valueText: String? = null

    // The entry row of the record input screen, under the names InputDataUiMapper fills it with.
    var title: String? = null
    var headerVisibility: Int = 0
    var hourText: String? = null
    var amountText: String? = null
    var currency: String? = null
    var currencyName: String? = null
    var categoryLabel: String? = null
    var categoryIcon: Int = 0
    var categoryColor: Int = 0
    /**
     * Each account side, from and to, carries its own name, text colour, icon URL, icon colour,
     * tint mode and two visibilities: one for the whole row and one for the icon alone.
     */
    var fromAccountVisibility: Int = 0
    var fromAccountName: String? = null
    var fromAccountTextColor: Int = Color.BLACK
    var fromAccountIconUrl: String? = null
    var fromAccountIconColor: Int = 0
    var fromAccountIconTint: PorterDuff.Mode? = null
    var fromAccountIconVisibility: Int = 0
    var toAccountVisibility: Int = 0
    var toAccountName: String? = null
    var toAccountTextColor: Int = Color.BLACK
    var toAccountIconUrl: String? = null
    var toAccountIconColor: Int = 0
    var toAccountIconTint: PorterDuff.Mode? = null
    var toAccountIconVisibility: Int = 0
    var placeVisibility: Int = 0
    var placeName: String? = null
    var placeTextColor: Int = Color.BLACK
    var placeIcon: Int = 0
    var placeEditVisibility: Int = 0
    var placeSearchVisibility: Int = 0
    var phoneVisibility: Int = 0
    var phoneNumber: String? = null
    var phoneCallVisibility: Int = 0
    var memo: String? = null
    var memoVisibility: Int = 0
    /**
     * This is a flag separate from memoVisibility, so the memo and its over-limit notice are shown
     * or hidden independently of each other.
     */
    var memoOverLimitVisibility: Int = 0
    var calcFlagText: String? = null
    var calcFlagTextColor: Int = Color.BLACK
    var calcFlagIcon: Int = 0
    /**
     * Starts as an empty list rather than null, so readers can iterate it without a null check.
     * imagesVisibility is set on its own and is not derived from this list's size.
     */
    var imageUrls: List<String> = emptyList()
    var imagesVisibility: Int = 0
    var addImageVisibility: Int = 0
    var itemVisibility: Int = 0
    var receiptInputVisibility: Int = 0
    var receiptDetailVisibility: Int = 0
    /**
     * The warning text and receiptDateWarningVisibility are independent fields, so changing one
     * leaves the other as it was.
     */
    var receiptDateWarningText: String? = null
    var receiptDateWarningVisibility: Int = 0
}
