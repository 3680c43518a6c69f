package nps.feedback

/** What the NPS screen closes when it is done: the dialog hosting it. */
interface NpsDialogInterface {
    fun dismiss()
}
