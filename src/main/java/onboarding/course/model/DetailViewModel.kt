package onboarding.course.model

/**
 * What the completion dialog shows after a record is saved: the stamp title and message, and the
 * record's category, amount and date. The presenter sets them under its names; the dialog's binding
 * reads the name, value, label and secondary text.
 */
class DetailViewModel {
    var title: String? = null
    var message: String? = null
    var categoryName: String? = null
    var amountText: String? = null
    var dateText: String? = null

    val name: String? get() = categoryName
    val value: String? get() = amountText
    val label: String? get() = dateText
    val secondaryText: String? get() = message
}
