/*
 * Base for debug menu items whose name is fixed at construction.
 */
package accesstoken

import net.obsavan.android.debug.DebugMenuItem

abstract class NamedDebugMenuItem(
    override val name: String,
) : DebugMenuItem
