package app.storage

import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

/**
 * Both helpers check this flag, so turning it off disables edge-to-edge and the inset lookup
 * together.
 */
private val edgeToEdgeEnabled = true

fun ComponentActivity.enableEdgeToEdge() {
    if (!edgeToEdgeEnabled) return
    enableEdgeToEdge(SystemBarStyle.c(0, 0))
}

fun WindowInsetsCompat.getSystemBarInsets(): Insets {
    if (!edgeToEdgeEnabled) return Insets.e
    return f(
        WindowInsetsCompat.Type.i() or
            WindowInsetsCompat.Type.c() or
            WindowInsetsCompat.Type.d()
    )
}
