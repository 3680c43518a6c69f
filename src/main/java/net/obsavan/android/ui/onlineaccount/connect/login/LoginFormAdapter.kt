/*
 * Builds the rows of an online account login form in a RecyclerView from the JSON login form
 * stored on a website. updateWebsite parses that JSON with Gson, fills `items` with one ListItem
 * per row and rebinds everything. onCreateViewHolder then picks a holder for each view type, and
 * onBindViewHolder hands each holder to its own bind. Typed values are kept in fieldValues keyed
 * by field name and the chosen date in startDate, both for the caller to read back. Taps are
 * reported to OnActionSubmitListener as action strings, and updateErrorType only affects rows
 * bound after it is called.
 */
package net.obsavan.android.ui.onlineaccount.connect.login

import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ButtonBinding
import app.binding.ExpandableItemBinding
import app.binding.InputFieldBinding
import app.binding.LabelRowBinding
import app.binding.LinearLayoutBinding
import app.binding.LinearLayoutBinding2
import app.binding.LinearRootBinding
import app.binding.ProfileBinding
import app.binding.SimpleTextBinding
import app.binding.SingleTextBinding2
import app.preferences.DateUtils
import app.res.ColorIds
import app.res.DrawableIds
import app.res.StringIds
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import java.util.regex.Pattern
import net.obsavan.android.data.model.WebsiteModel
import net.obsavan.android.data.network.entity.OnlineAccountLoginForm
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHelper
import org.joda.time.DateTime

/**
 * isEditMode makes StartDateViewHolder.bind return early and keeps updateWebsite from adding a
 * start-date row. onActionSubmitListener receives every action string the rows and links produce.
 */
class LoginFormAdapter(
    private val isEditMode: Boolean,
    private val onActionSubmitListener: OnActionSubmitListener,
) : RecyclerView.Adapter<LoginFormAdapter.LoginFormViewHolder>() {

    /**
     * Controls which empty fields show an error when bound. NONE marks none, NORMAL marks required
     * fields and OPTIONAL marks optional fields.
     */
    enum class ErrorType {
        NONE, NORMAL, OPTIONAL
    }

    /**
     * Actions passed here are "submit", "oauth_submit", "show_details", "open_term",
     * "open_privacy", "show_real_estate_readme" and "tutorial_dialog".
     */
    interface OnActionSubmitListener {
        fun onSubmit(action: String)
    }

    companion object {
        // View types of the list items
        private const val VIEW_TYPE_INPUT_FIELD = 1
        private const val VIEW_TYPE_START_DATE = 2
        private const val VIEW_TYPE_SUBMIT = 3
        private const val VIEW_TYPE_PROFILE = 4
        private const val VIEW_TYPE_ANNOTATION = 5
        private const val VIEW_TYPE_BLANK = 6
        private const val VIEW_TYPE_LABEL_ROW = 7
        private const val VIEW_TYPE_TERMS = 8
        private const val VIEW_TYPE_SPACE = 9
        private const val VIEW_TYPE_SERVICE_NAME = 10
    }

    /**
     * Set by updateWebsite and set again by ServiceNameViewHolder on each bind. An empty or null
     * auth_url means the form is filled in field by field; otherwise it is an OAuth form.
     */
    private var loginForm: OnlineAccountLoginForm? = null
    private var website: WebsiteModel? = null
    /**
     * Adapter position of the last input row, used to give that row the Done IME action. With
     * three fields the rows are service name 0, space 1 and fields 2 to 4, so the value is 4. In
     * OAuth mode it stays 0, the service-name row, so no input row gets Done.
     */
    private var lastFieldIndex = 0
    /**
     * Stays empty for OAuth forms even when the JSON lists fields.
     */
    var loginFields: List<OnlineAccountLoginForm.LoginField> = emptyList()
        private set
    private val items = mutableListOf<ListItem>()
    /**
     * Keys are field names. updateWebsite never clears this map, so values stay across website
     * updates, and a key appears only once its field has been edited or restored.
     */
    val fieldValues: MutableMap<String, String> = LinkedHashMap()
    private var errorType = ErrorType.NONE
    /**
     * Defaults to three months before the adapter is created, and only the date picker replaces
     * it.
     */
    var startDate: DateTime = DateTime.now().minusMonths(3)
        private set

    val authUrl: String?
        get() = loginForm?.auth_url

    fun updateErrorType(errorType: ErrorType) {
        this.errorType = errorType
    }

    /**
     * loginField is set only for input-field rows; every other row carries null.
     */
    private data class ListItem(val loginField: OnlineAccountLoginForm.LoginField?, val viewType: Int)

    /**
     * Binds one login field. Input type, hint label and error state come from the field, errorType
     * and the value stored in fieldValues, and a watcher writes edits back to that map.
     */
    inner class InputFieldViewHolder(val binding: InputFieldBinding) : LoginFormViewHolder(binding.root) {

        private var textWatcher: TextWatcher? = null

        fun bind(position: Int) {
            val item = items[position]
            val loginField = item.loginField ?: return

            val context = binding.root.context
            val isOptional = loginField.isOptional
            val editText = binding.inputLayout.editText ?: return

            // Only the last field is set to Done. Other fields keep the IME option from the
            // layout, and the option is not reset here.
            if (position == lastFieldIndex) {
                editText.imeOptions = EditorInfo.IME_ACTION_DONE
            }

            // Unknown types keep plain text with no hint. "email" adds the email variation to the
            // text class, while "number" and "number-punct" switch to the number class and choose
            // a hint.
            var inputType = InputType.TYPE_CLASS_TEXT
            var hintResId = -1
            when (loginField.type) {
                "ascii" -> hintResId = StringIds.connect_ascii_type
                "email" -> inputType = inputType or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                "number" -> {
                    inputType = InputType.TYPE_CLASS_NUMBER
                    hintResId = StringIds.connect_number_type
                }

                "number-punct" -> {
                    inputType = InputType.TYPE_CLASS_NUMBER
                    hintResId = StringIds.connect_number_type_punct
                }
            }

            // The password variation matching the class the type chose is OR-ed on, and the
            // toggle icon lets the user reveal the value.
            if (loginField.isSecure) {
                inputType = inputType or if (inputType and InputType.TYPE_MASK_CLASS == InputType.TYPE_CLASS_NUMBER) {
                    InputType.TYPE_NUMBER_VARIATION_PASSWORD
                } else {
                    InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                // For example, a secure "number" field ends up as TYPE_CLASS_NUMBER with
                // TYPE_NUMBER_VARIATION_PASSWORD, and a secure "ascii" field as TYPE_CLASS_TEXT
                // with TYPE_TEXT_VARIATION_PASSWORD.
                binding.inputLayout.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
            }
            editText.inputType = inputType

            // The hint is built as the optional prefix, then the field label, then the type hint
            // in full-width parentheses. hintResId stays -1 when no type hint applies, which is
            // why it is compared with zero.
            var label = ""
            if (isOptional) {
                label += context.getString(StringIds.connect_optional)
            }
            label += loginField.label
            if (hintResId > 0) {
                label += "（${context.getString(hintResId)}）"
            }
            binding.inputLayout.hint = label

            val key = loginField.name
            // Restores the value typed earlier from fieldValues, since rows are rebound and the
            // EditText may be recycled; a missing stored value clears the text.
            textWatcher?.let { editText.removeTextChangedListener(it) }
            editText.setText(fieldValues[key].orEmpty())
            // The watcher is off during setText, so an error left from an earlier bind is cleared
            // here once the field has text.
            if (editText.text.isNotEmpty()) binding.inputLayout.error = ""
            // An empty required field shows the error under NORMAL, and an empty optional field
            // shows it under OPTIONAL. Under NONE, or when a value was restored, no new error is
            // set.
            if (editText.text.toString().isEmpty() &&
                (!isOptional && errorType == ErrorType.NORMAL || errorType == ErrorType.OPTIONAL && isOptional)
            ) {
                binding.inputLayout.error = context.getString(StringIds.global_input_empty_validation)
            }

            // The watcher from the previous bind is removed above, so a recycled EditText only
            // writes to this field's key.
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

                // Any non-empty text clears the error. A field with no name still gets the
                // watcher, but its value is never stored.
                override fun afterTextChanged(s: Editable) {
                    if (s.isNotEmpty()) {
                        binding.inputLayout.error = ""
                    }
                    key?.let { fieldValues[it] = s.toString() }
                }
            }.also { textWatcher = it })
        }
    }

    /**
     * Shows startDate as a title that opens a date picker, and toggles the expandable area when
     * the content is tapped.
     */
    inner class StartDateViewHolder(private val binding: ExpandableItemBinding) : LoginFormViewHolder(binding.root) {

        private fun applyExpanded(isAnimate: Boolean) {
            binding.expandableLayout.expand(isAnimate)
            binding.arrowView.setImageResource(DrawableIds.ic_arrow_drop_up_black_24dp)
        }

        private fun applyCollapsed(isAnimate: Boolean) {
            binding.expandableLayout.collapse(isAnimate)
            binding.arrowView.setImageResource(DrawableIds.ic_arrow_drop_down_black_24dp)
        }

        private fun toggle() {
            if (binding.expandableLayout.isExpanded) {
                applyCollapsed(true)
            } else {
                applyExpanded(true)
            }
        }

        private fun showStartDate() {
            val context = binding.root.context
            // The pattern used to format the Joda date comes from a string resource.
            val startAt = startDate.toString(context.getString(StringIds.date_picker_start_date_label))
            binding.titleView.text = startAt
        }

        fun bind() {
            val context = binding.root.context
            if (isEditMode) {
                return
            }

            showStartDate()

            binding.contentLayout.setOnClickListener { toggle() }
            binding.titleView.setOnClickListener {
                val now = DateTime()
                // The picker allows dates from DateUtils.shift(now, -1) up to the current moment.
                // The picker's month is zero-based, so it gets +1 for Joda's one-based months, and
                // the time of day comes from the moment of picking.
                DialogHelper.showDatePicker(
                    context,
                    startDate,
                    { _, year, monthOfYear, dayOfMonth ->
                        startDate = DateTime().withDate(year, monthOfYear + 1, dayOfMonth)
                        showStartDate()
                    },
                    DateUtils.shift(now, -1).millis,
                    now.millis,
                )
            }
        }
    }

    /**
     * Shows the website's premium details and a comment with a "show details" link. The two detail
     * labels are only set when a website is present.
     */
    inner class ProfileViewHolder(private val binding: ProfileBinding) : LoginFormViewHolder(binding.root) {
        fun bind() {
            val context = binding.root.context
            website?.let { w ->
                binding.label1Text.text = w.joinPremiumDetailsAll() ?: ""
                binding.label2Text.text = w.joinPremiumDetailsPremium() ?: ""
            }
            val text = context.getString(StringIds.connect_profile_comment)
            val showDetails = context.getString(StringIds.connect_show_details)
            val actions = mapOf(
                showDetails to "show_details",
            )
            // The string under connect_show_details becomes clickable inside the comment text and
            // reports "show_details".
            val spannedText = this@LoginFormAdapter.buildLinkText(text, actions)
            binding.nameText.text = spannedText
            binding.nameText.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Parses the form again from the website each time it binds, replacing loginForm, and picks
     * the OAuth or regular service label with the website name filled in.
     */
    inner class ServiceNameViewHolder(private val binding: LinearLayoutBinding2) : LoginFormViewHolder(binding.root) {
        fun bind() {
            val context = binding.root.context
            website?.let { w ->
                loginForm = Gson().fromJson(w.loginForm, OnlineAccountLoginForm::class.java)
                loginForm?.let { l ->
                    val textResId =
                        if (l.auth_url.isNullOrEmpty()) {
                            StringIds.connect_service_label
                        } else {
                            StringIds.connect_service_label_oauth
                        }
                    val text = context.getString(textResId, w.name)
                    binding.textView.text = text
                }
            }
        }
    }

    inner class LabelRowViewHolder(private val binding: LabelRowBinding) : LoginFormViewHolder(binding.root) {
        fun bind() {
            // For the "real_estate" account group the title is replaced and a tap asks for the
            // readme. For any other group the layout's own title stays and a tap asks for the
            // tutorial dialog.
            if ("real_estate" == website?.accountGroup) {
                binding.titleText.setText(StringIds.connect_real_estate_modal_label)
                binding.container.setOnClickListener {
                    onActionSubmitListener.onSubmit("show_real_estate_readme")
                }
                return
            }
            binding.container.setOnClickListener {
                onActionSubmitListener.onSubmit("tutorial_dialog")
            }
        }
    }

    /**
     * A nested class with no access to the adapter, so it receives the form as a parameter. A null
     * form or annotation leaves the text as it was.
     */
    class AnnotationViewHolder(private val binding: SingleTextBinding2) : LoginFormViewHolder(binding.root) {
        fun bind(form: OnlineAccountLoginForm?) {
            form?.annotation?.let { binding.text.setText(it) }
        }
    }

    inner class TermsViewHolder(private val binding: SimpleTextBinding) : LoginFormViewHolder(binding.root) {
        fun bind() {
            val context = binding.root.context
            // The description text follows the same OAuth test as the submit action.
            val text = if (loginForm?.auth_url.isNullOrEmpty()) {
                context.getString(StringIds.connect_description)
            } else {
                context.getString(StringIds.connect_description_ouath)
            }
            val termOfUseLink = context.getString(StringIds.legal_term_of_use_link)
            val privacyPolicyLink = context.getString(StringIds.legal_privacy_policy_link)
            val actions = mapOf(
                termOfUseLink to "open_term",
                privacyPolicyLink to "open_privacy",
            )
            // The terms-of-use and privacy-policy strings become links that report "open_term" and
            // "open_privacy".
            val spannedText = this@LoginFormAdapter.buildLinkText(text, actions)
            binding.textView.text = spannedText
            binding.textView.movementMethod = LinkMovementMethod.getInstance()

            val linkColor = ContextCompat.getColor(context, ColorIds.green)
            binding.textView.setLinkTextColor(linkColor)
        }
    }

    /**
     * Blank and space rows only provide spacing and have nothing to bind.
     */
    class BlankViewHolder(binding: LinearLayoutBinding) : LoginFormViewHolder(binding.root)

    class SpaceViewHolder(binding: LinearRootBinding) : LoginFormViewHolder(binding.root)

    inner class SubmitViewHolder(private val binding: ButtonBinding) : LoginFormViewHolder(binding.root) {
        fun bind() {
            val context = binding.root.context
            binding.actionButton.setOnClickListener {
                // The action is chosen when the button is tapped, so it reflects the most recently
                // parsed loginForm.
                val action = if (loginForm?.auth_url.isNullOrEmpty()) {
                    "submit"
                } else {
                    "oauth_submit"
                }
                onActionSubmitListener.onSubmit(action)

                // Analytics are logged after the listener has been called, on every tap.
                FirebaseAnalytics.getInstance(context).apply {
                    AnalyticsHelper.logAccountFunnelAddAggregation(this)
                    AnalyticsHelper.logOnlineAccountConnect(this, value = "connect")
                }
            }
        }
    }

    /**
     * Each holder class has its own branch, and the sealed base class makes this `when` cover
     * every case.
     */
    override fun onBindViewHolder(holder: LoginFormViewHolder, position: Int) {
        when (holder) {
            is StartDateViewHolder -> holder.bind()
            is SubmitViewHolder -> holder.bind()
            is ProfileViewHolder -> holder.bind()
            is AnnotationViewHolder -> holder.bind(loginForm)
            is ServiceNameViewHolder -> holder.bind()
            is LabelRowViewHolder -> holder.bind()
            is TermsViewHolder -> holder.bind()
            is SpaceViewHolder -> Unit
            is BlankViewHolder -> Unit
            is InputFieldViewHolder -> holder.bind(position)
        }
    }

    sealed class LoginFormViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Any view type not listed, including VIEW_TYPE_INPUT_FIELD, becomes an input-field row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoginFormViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            VIEW_TYPE_START_DATE -> StartDateViewHolder(ExpandableItemBinding.inflate(inflater, parent, false))
            VIEW_TYPE_SUBMIT -> SubmitViewHolder(ButtonBinding.inflate(inflater, parent, false))
            VIEW_TYPE_PROFILE -> ProfileViewHolder(ProfileBinding.inflate(inflater, parent, false))
            VIEW_TYPE_ANNOTATION -> AnnotationViewHolder(SingleTextBinding2.inflate(inflater, parent, false))
            VIEW_TYPE_BLANK -> BlankViewHolder(LinearLayoutBinding.inflate(inflater, parent, false))
            VIEW_TYPE_LABEL_ROW -> LabelRowViewHolder(LabelRowBinding.inflate(inflater, parent, false))
            VIEW_TYPE_TERMS -> TermsViewHolder(SimpleTextBinding.inflate(inflater, parent, false))
            VIEW_TYPE_SPACE -> SpaceViewHolder(LinearRootBinding.inflate(inflater, parent, false))
            VIEW_TYPE_SERVICE_NAME -> ServiceNameViewHolder(LinearLayoutBinding2.inflate(inflater, parent, false))
            else -> InputFieldViewHolder(InputFieldBinding.inflate(inflater, parent, false))
        }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    /**
     * Rebuilds the rows in a fixed order: service name, then a space and input fields (or a blank
     * row for OAuth), then submit, start date if allowed, annotation if present, label row, terms,
     * and profile for premium websites. If parsing yields null, the list stays empty.
     */
    fun updateWebsite(currentWebsite: WebsiteModel) {
        items.clear()

        this.website = currentWebsite

        this.loginForm = Gson().fromJson(currentWebsite.loginForm, OnlineAccountLoginForm::class.java)
        this.loginForm?.let { loginForm ->
            val currentLoginFields = loginForm.fields ?: emptyArray()
            this.loginFields = if (loginForm.auth_url.isNullOrEmpty()) {
                currentLoginFields.toList()
            } else {
                emptyList()
            }

            items.add(ListItem(null, VIEW_TYPE_SERVICE_NAME))
            // Reset first so a previous website's last index cannot carry over into OAuth mode.
            lastFieldIndex = 0
            if (loginForm.auth_url.isNullOrEmpty()) {
                items.add(ListItem(null, VIEW_TYPE_SPACE))
                for (loginField in currentLoginFields) {
                    items.add(ListItem(loginField, viewType = VIEW_TYPE_INPUT_FIELD))
                }
                lastFieldIndex = items.lastIndex
            } else {
                items.add(ListItem(null, VIEW_TYPE_BLANK))
            }
            items.add(ListItem(null, VIEW_TYPE_SUBMIT))
            // The start-date row is left out in edit mode and when the form sets ignoreStartDate.
            if (!isEditMode && !loginForm.ignoreStartDate) {
                items.add(ListItem(null, VIEW_TYPE_START_DATE))
            }
            if (loginForm.annotation != null) {
                items.add(ListItem(null, VIEW_TYPE_ANNOTATION))
            }
            items.add(ListItem(null, VIEW_TYPE_LABEL_ROW))
            items.add(ListItem(null, VIEW_TYPE_TERMS))
            if (currentWebsite.isPremium) {
                items.add(ListItem(null, VIEW_TYPE_PROFILE))
            }
        }

        // Every row is rebound, so input rows restore their text from fieldValues.
        notifyDataSetChanged()
    }

    /**
     * Each key in actions is compiled as a regular expression and only its first match in text
     * becomes clickable. If there is no match, the span is placed at 0 to 0. A tap reports the
     * paired action string to the listener.
     */
    private fun buildLinkText(text: String, actions: Map<String, String>): SpannableString {
        return SpannableString(text).also {
            actions.forEach { (tag, action) ->
                val m = Pattern.compile(tag).matcher(text)
                val (start, end) = if (m.find()) {
                    m.start() to m.end()
                } else {
                    0 to 0
                }
                it.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            onActionSubmitListener.onSubmit(action)
                        }
                    },
                    start,
                    end,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE,
                )
            }
        }
    }
}
