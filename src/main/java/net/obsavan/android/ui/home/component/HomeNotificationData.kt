/*
 * Holds one notification's type, title, optional icon resource, message and optional action. The
 * message sits in a sealed type, so plain and styled text share one field. The two secondary
 * constructors do that wrapping, so callers pass a String or AnnotatedString directly.
 */
package net.obsavan.android.ui.home.component

import androidx.compose.ui.text.AnnotatedString

data class HomeNotificationData(
    val type: Type,
    val title: String,
    val iconRes: Int?,
    val message: Message,
    val action: String?
) {
    /**
     * Only this overload gives iconRes and action null defaults; the AnnotatedString overload
     * requires both.
     */
    constructor(
        type: Type,
        title: String,
        iconRes: Int? = null,
        message: String,
        action: String? = null
    ) : this(type, title, iconRes, Message.Text(message), action)
    constructor(
        type: Type,
        title: String,
        iconRes: Int?,
        message: AnnotatedString,
        action: String?
    ) : this(type, title, iconRes, Message.AnnotatedText(message), action)

    sealed interface Message {
        data class Text(val value: String) : Message
        data class AnnotatedText(val value: AnnotatedString) : Message
    }

    /**
     * Each entry carries its own explicit integer value, separate from its ordinal.
     */
    enum class Type(val value: Int) {
        FIRST_TIME_STORE(1),
        FEEDBACK_INCOME(2),
        FEEDBACK_MONTHLY(3),
        FEEDBACK_WEEKLY(4),
        BASIC_COURSE_1_1(5),
        BASIC_COURSE_1_2(6),
        BASIC_COURSE_2(7),
        BASIC_COURSE_3(8),
        BASIC_COURSE_4(9),
        BASIC_COURSE_5(10),
        BASIC_COURSE_6(11),
        BASIC_COURSE_7(12),
        BASIC_COURSE_8(13),
        BASIC_COURSE_9(14),
        BASIC_COURSE_10(15),
        BASIC_COURSE_11(16),
        BASIC_COURSE_12(17),
        BASIC_COURSE_13(18),
        BASIC_COURSE_14(19),
        SHARE_GROUP(20),
        BENEFIT(21),
    }
}
