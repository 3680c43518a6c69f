package app.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape

/** The shape icons are clipped and bordered with: the theme's small shape. */
@Composable
fun iconShape(): Shape = MaterialTheme.shapes.small
