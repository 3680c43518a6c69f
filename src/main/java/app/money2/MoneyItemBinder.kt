/*
 * Turns one MoneyModel into a ColorPickerModel of display values for a list row, filling its
 * observable fields with text, colours, icons and visibility flags. bind splits on the money mode.
 * Transfers look up both accounts and build a "from > to" title. Every other mode looks up the
 * category, genre, the one relevant account, the place and the attached images. Each lookup goes
 * through a repository factory keyed by the context and the mId given to the constructor, so one
 * bind call issues several synchronous lookups.
 */
package app.money2

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import app.money.CurrencyFormatter
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.GenreRepositoryProvider
import app.repository.provider.PlaceRepositoryFactory
import app.res.DrawableIds
import app.res.IdIds
import app.res.ResourceIds2
import app.storage.UiUtils
import net.obsavan.android.data.model.MoneyModel
import onboarding.course.model.ColorPickerModel

/**
 * Holds the Context used for resources, colours and repository creation, and mId, which is passed
 * to every repository factory.
 */
class MoneyItemBinder(private val context: Context, private val mId: Int) {
    /**
     * Builds a fresh model on each call, and fields that no branch sets keep the model's own
     * defaults.
     */
    fun bind(money: MoneyModel): ColorPickerModel {
        val pickerModel = ColorPickerModel()
        val isPayment = "payment" == money.mode
        pickerModel.amountText.set(
            CurrencyFormatter.getInstance(context).formatWithSymbolScaled(money.amount)
        )
        // Only the "income" mode gets the income colour; payment, transfer and any other mode
        // share the default text colour.
        pickerModel.amountColor.set(
            if (TextUtils.equals(
                    money.mode,
                    "income"
                )
            ) ContextCompat.getColor(context, DrawableIds.incomeColor) else ContextCompat.getColor(
                context,
                DrawableIds.defaultTextColor
            )
        )
        val calcFlag = money.calcFlag
        // Maps calcFlag 0, 3 and 6 to their own label strings, and any other value, including 10,
        // gets an empty label.
        val calcLabel = if (calcFlag != 0) {
            if (calcFlag != 3) {
                if (calcFlag != 6) ""
                else context.getString(
                    ResourceIds2.calcFlag6Label
                )
            } else {
                context.getString(
                    ResourceIds2.calcFlag3Label
                )
            }
        } else {
            context.getString(
                ResourceIds2.calcFlag0Label
            )
        }
        pickerModel.calcLabel.set(calcLabel)
        // calcFlag 10 hides the flag.
        pickerModel.calcFlagVisibility.set(if (money.calcFlag == 10) View.GONE else View.VISIBLE)
        // A null or empty comment only hides the view and leaves commentText unset.
        if (TextUtils.isEmpty(money.comment)) {
            pickerModel.commentVisibility.set(View.GONE)
        } else {
            pickerModel.commentVisibility.set(View.VISIBLE)
            pickerModel.commentText.set(money.comment.toString())
        }
        pickerModel.secondaryTextColor.set(ContextCompat.getColor(context, DrawableIds.defaultTextColor))
        if (TextUtils.equals(money.mode, "transfer")) {
            pickerModel.iconRes.set(if (CurrencyFormatter.getInstance(context).isJpy()) IdIds.transferIconJpy else IdIds.transferIcon)
            pickerModel.iconColor.set(ContextCompat.getColor(context, DrawableIds.neutralColor))
            val accountRepository = AccountRepositoryFactory.create(context, mId)
            val toAccount = accountRepository.findByRemoteIdSync(money.toAccountId)
            val fromAccount = accountRepository.findByRemoteIdSync(money.fromAccountId)
            // The title is null unless both accounts resolve, so one missing account blanks the
            // whole title instead of showing half of it.
            pickerModel.titleText.set(
                if (fromAccount == null || toAccount == null) null
                else String.format("%s > %s", fromAccount.name, toAccount.name)
            )
            if (fromAccount != null) {
                pickerModel.fromAccountVisibility.set(View.VISIBLE)
                pickerModel.fromAccountIconUrl.set(fromAccount.iconUrl)
                pickerModel.fromAccountColor.set(Color.parseColor(fromAccount.color))
                pickerModel.fromAccountTintMode.set(UiUtils.getTintMode(fromAccount.iconUrl))
            } else {
                // View.INVISIBLE keeps the slot's space so the transfer layout does not shift.
                pickerModel.fromAccountVisibility.set(View.INVISIBLE)
            }
            // toAccount fills the same account slot that non-transfer rows use, while fromAccount
            // has its own slot.
            if (toAccount != null) {
                pickerModel.accountVisibility.set(View.VISIBLE)
                pickerModel.accountIconUrl.set(toAccount.iconUrl)
                pickerModel.accountColor.set(Color.parseColor(toAccount.color))
                pickerModel.accountTintMode.set(UiUtils.getTintMode(toAccount.iconUrl))
            } else {
                pickerModel.accountVisibility.set(View.INVISIBLE)
            }
        } else {
            val category = CategoryRepositoryHolder.getRepository(context, mId).findByRemoteIdSync(money.categoryId)
            val genre = GenreRepositoryProvider.get(context, mId).findByRemoteIdSync(money.genreId)
            // Payments colour the icon with the category's own colour and title the row with the
            // genre name, or "-" when there is no genre. Other modes use the neutral colour and
            // the category name.
            if (isPayment) {
                pickerModel.iconColor.set(UiUtils.toColorInt(category!!.color))
                pickerModel.titleText.set(if (genre != null) genre.name else "-")
            } else {
                pickerModel.iconColor.set(ContextCompat.getColor(context, DrawableIds.neutralColor))
                pickerModel.titleText.set(category!!.name)
            }
            pickerModel.iconRes.set(UiUtils.getCategoryIconRes(context, category.image))
            // Same test as isPayment: a payment shows the paying account fromAccountId, while
            // income and other modes show the receiving account toAccountId.
            val accountId =
                if (TextUtils.equals(money.mode, "payment")) money.fromAccountId
                else money.toAccountId
            val account = AccountRepositoryFactory.create(context, mId).findByRemoteIdSync(accountId)
            if (account != null) {
                pickerModel.accountVisibility.set(View.VISIBLE)
                pickerModel.accountIconUrl.set(account.iconUrl)
                pickerModel.accountColor.set(Color.parseColor(account.color))
                pickerModel.accountTintMode.set(UiUtils.getTintMode(account.iconUrl))
            } else {
                // Unlike the transfer branch, a missing account uses GONE, so the slot collapses
                // instead of reserving space.
                pickerModel.accountVisibility.set(View.GONE)
            }
            // The item name gets a leading space, and the place follows " @ ". The stored place's
            // name is preferred, with money.placeName as the fallback. Example: itemName Milk, no
            // stored place and placeName Shop give " Milk @ Shop"; with no item name the result is
            // " @ Shop".
            var detailText = if (TextUtils.isEmpty(money.itemName)) "" else " " + money.itemName
            val place = PlaceRepositoryFactory.create(context, mId).findByUidSync(money.placeUid)
            val placeName = money.placeName
            detailText = when {
                place == null || TextUtils.isEmpty(place.name) -> if (TextUtils.isEmpty(placeName)) detailText else "$detailText @ $placeName"
                else -> "$detailText @ ${place.name}"
            }
            pickerModel.detailText.set(detailText)
            // Remote URLs come first, then local paths. Example: five entries, one equal to
            // imageUrl, become four after filtering and then three. With three or fewer entries,
            // imageUrl stays and nothing is dropped.
            var imageUrls = money.imageUrlList + money.imagePathList
            // With more than three images, drop the main image and keep at most three
            if (3 < imageUrls.size) {
                imageUrls = imageUrls.filter { it != money.imageUrl }
                imageUrls = imageUrls.take(3)
            }
            if (!imageUrls.isEmpty()) {
                // getOrNull leaves the second and third slots null when fewer images remain.
                pickerModel.firstImageUrl.set(imageUrls.getOrNull(0))
                pickerModel.secondImageUrl.set(imageUrls.getOrNull(1))
                pickerModel.thirdImageUrl.set(imageUrls.getOrNull(2))
                pickerModel.imagesVisibility.set(View.VISIBLE)
            } else {
                pickerModel.imagesVisibility.set(View.GONE)
            }
        }
        return pickerModel
    }
}
