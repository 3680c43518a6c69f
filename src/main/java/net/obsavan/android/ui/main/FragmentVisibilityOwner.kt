/*
 * Contract for types that expose a FragmentVisibility value to others.
 */
package net.obsavan.android.ui.main

import app.ui.state.FragmentVisibility

interface FragmentVisibilityOwner {

    val fragmentVisibility: FragmentVisibility
}
