package app.theme

import androidx.compose.ui.graphics.Color

// Colours the NPS dialog reads by name, each one of the palette's slots.

/** Slot 06: the dialog surface and the filled buttons' text. */
val palette06: Color get() = ColorPalette.palette06

/** Unselected outlines (as ColorPalette.borderBrush). */
val borderColor: Color get() = ColorPalette.palette10

/** Body text (as ColorPalette.inputText). */
val defaultTextColor: Color get() = ColorPalette.palette07

/** Placeholder text (as ColorPalette.labelText). */
val placeholderTextColor: Color get() = ColorPalette.palette08

/** Text input fields' background (as ColorPalette.background). */
val inputBackgroundColor: Color get() = ColorPalette.palette12
