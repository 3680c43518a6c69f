/*
 * Exposes the default FirebaseApp instance as an extension callable on AppContextHolder.
 */
package app.firebase

import com.google.firebase.FirebaseApp

fun AppContextHolder.getDefaultApp(): FirebaseApp {
    return FirebaseApp.getInstance()
}
