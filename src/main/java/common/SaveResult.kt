package common

/** A pie slice as the analysis detail builds it: its entry and the colour it is drawn in. */
data class SaveResult<E, C>(val entry: E?, val color: C?)
