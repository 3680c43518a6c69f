package app.model

/** A security's holding on one day: its number of shares and the value of one share (null when not known). */
data class ShareSummary(val shares: Long?, val unitValue: Long?)
