package net.obsavan.android.view.model

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.databinding.BaseObservable
import app.money.CurrencyFormatter
import java.io.Serializable
import net.obsavan.android.R
import net.obsavan.android.data.model.GroupModel
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * One household member as the create/edit dialog shows it. The texts are what the dialog's
 * binding puts on screen (inputText is the name, edited two-way); each setter that takes a
 * Context also rebuilds its text and tells the binding. Serializable, so the dialog keeps the
 * edited values in its saved state.
 */
class GroupViewModel() : BaseObservable(), Serializable {

    interface OnClickListener {
        fun onClickIcon(view: View)
        fun onClickText(view: View)
        fun onClickButton(view: View)
    }

    private var groupId = GroupModel.INVALID_ID
    private var name: String? = null
    private var roleCode: String? = null
    private var roleText: String? = null
    private var birthday: DateTime? = null
    private var birthdayText: String? = null
    private var genderId = 0
    private var genderText: String? = null
    private var currentBalance = 0.0
    private var currentBalanceText: String? = null
    private var paymentBalance = 0.0
    private var paymentBalanceText: String? = null
    private var imageUrl: String? = null

    constructor(context: Context, model: GroupModel) : this() {
        groupId = model.id
        name = model.name
        imageUrl = model.imageUrl
        setRoleCode(context, model.role)
        setGenderId(context, model.genderId)
        if (!TextUtils.isEmpty(model.birthDate)) {
            setBirthday(context, DateTime.parse(model.birthDate, DateTimeFormat.forPattern(DATE_FORMAT)))
        }
        setCurrentBalance(context, model.incomeMonth.toDouble())
        setPaymentBalance(context, model.incomeBonus.toDouble())
    }

    fun getGroupId(): Long = groupId

    fun getImageUrl(): String? = imageUrl

    fun getRoleCode(): String? = roleCode

    fun getGenderId(): Int = genderId

    fun getBirthday(): DateTime? = birthday

    fun getCurrentBalance(): Double = currentBalance

    fun getPaymentBalance(): Double = paymentBalance

    /** The name field, bound both ways to the input. */
    fun getInputText(): String? = name

    fun setInputText(text: String?) {
        name = text
    }

    /** The birthday as shown, empty until one is picked. */
    fun getTitleText(): String? = birthdayText

    /** The role label of the role code. */
    fun getCountText(): String? = roleText

    /** The monthly income as shown. */
    fun getCaptionText(): String? = currentBalanceText

    /** The gender label of the gender id. */
    fun getValueText(): String? = genderText

    /** The bonus income as shown. */
    fun getHintText(): String? = paymentBalanceText

    fun setRoleCode(context: Context, code: String?) {
        roleCode = code
        roleText = labelOf(context, R.array.role_codes, R.array.role, code)
        notifyChange()
    }

    fun setGenderId(context: Context, id: Int) {
        genderId = id
        genderText = labelOf(context, R.array.gender_ids, R.array.gender, id.toString())
        notifyChange()
    }

    fun setBirthday(context: Context, date: DateTime?) {
        birthday = date
        birthdayText = date?.toString(context.getString(R.string.group_birthday_format))
        notifyChange()
    }

    fun setCurrentBalance(context: Context, amount: Double) {
        currentBalance = amount
        currentBalanceText = CurrencyFormatter.getInstance(context).formatWithSymbol(amount)
        notifyChange()
    }

    fun setPaymentBalance(context: Context, amount: Double) {
        paymentBalance = amount
        paymentBalanceText = CurrencyFormatter.getInstance(context).formatWithSymbol(amount)
        notifyChange()
    }

    /** The member to send: the id is INVALID_ID for a new one; incomes are whole amounts. */
    fun toGroupModel(context: Context): GroupModel? {
        return GroupModel(
            groupId,
            name,
            roleCode ?: "",
            birthday?.toString(DATE_FORMAT),
            genderId,
            currentBalance.toLong(),
            paymentBalance.toLong(),
            imageUrl
        )
    }

    private fun labelOf(context: Context, codesId: Int, labelsId: Int, code: String?): String? {
        val index = context.resources.getStringArray(codesId).indexOf(code)
        return if (index < 0) null else context.resources.getStringArray(labelsId)[index]
    }

    companion object {
        private const val serialVersionUID = 1L

        /** The "add a member" row of the household list (compared by identity). */
        @JvmField
        val addGroupItem = GroupViewModel()
        private const val DATE_FORMAT = "yyyy-MM-dd"
    }
}
