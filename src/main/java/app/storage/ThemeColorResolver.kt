/*
 * Maps the ten theme names to a colour resource and an accent resource. The class is abstract and
 * keeps everything in its companion, so callers use it without an instance. themeNames lists the
 * names in picker order, and colorRes and colorResOf just forward to getThemeColor and
 * getThemeAccent.
 */
package app.storage

import app.res.DrawableIds
import app.res.ResourceIdsExtra

abstract class ThemeColorResolver {

    companion object {

        /**
         * Every name here has a branch in both lookups below; a name added here without a branch
         * falls back to the default resources.
         */
        val themeNames: Array<String> = arrayOf(
            "default",
            "nileblue",
            "cyan",
            "lapislazuli",
            "purple",
            "pink",
            "coral",
            "orange",
            "brown",
            "fogblue"
        )

        /** The theme names, in the form the theme pickers call. */
        fun themeNames(): Array<String> = themeNames

        /** The colour resource of a theme (SelectCategoryResourceActivity's theme swatches). */
        fun colorRes(theme: String): Int = getThemeColor(theme)

        /** The accent colour resource of a theme (UserSettingsFragment's accent). */
        fun colorResOf(theme: String): Int = getThemeAccent(theme)

        /**
         * Matching is exact and case-sensitive, so any other string, such as "Cyan", gives the
         * default colour.
         */
        fun getThemeColor(theme: String): Int {
            return when (theme) {
                "default" -> DrawableIds.themeDefault
                "nileblue" -> DrawableIds.themeNileBlue
                "cyan" -> DrawableIds.themeCyan
                "lapislazuli" -> DrawableIds.themeLapisLazuli
                "purple" -> DrawableIds.themePurple
                "pink" -> DrawableIds.themePink
                "coral" -> DrawableIds.themeCoral
                "orange" -> DrawableIds.themeOrange
                "brown" -> DrawableIds.themeBrown
                "fogblue" -> DrawableIds.themeFogBlue
                else -> DrawableIds.themeDefault
            }
        }

        /**
         * Same names and the same default fallback as getThemeColor.
         */
        fun getThemeAccent(theme: String): Int {
            return when (theme) {
                "default" -> ResourceIdsExtra.accentDefault
                "nileblue" -> ResourceIdsExtra.accentNileBlue
                "cyan" -> ResourceIdsExtra.accentCyan
                "lapislazuli" -> ResourceIdsExtra.accentLapisLazuli
                "purple" -> ResourceIdsExtra.accentPurple
                "pink" -> ResourceIdsExtra.accentPink
                "coral" -> ResourceIdsExtra.accentCoral
                "orange" -> ResourceIdsExtra.accentOrange
                "brown" -> ResourceIdsExtra.accentBrown
                "fogblue" -> ResourceIdsExtra.accentFogBlue
                else -> ResourceIdsExtra.accentDefault
            }
        }
    }
}
