package app.theme

import androidx.compose.ui.graphics.Color
import app.theme.constants.ColorPalette as Values

/**
 * The app's ARGB constants (app.theme.constants.ColorPalette) as Compose colours, under the names the
 * composables read: paletteNN is slot NN; the named colours pick a slot each.
 */
object ColorPalette {
    private fun c(packed: Long) = Color(packed.toULong())

    val palette01: Color get() = c(Values.getPalette01())
    val palette02: Color get() = c(Values.getPalette02())
    val palette03: Color get() = c(Values.getPalette03())
    val palette04: Color get() = c(Values.getPalette04())
    val palette05: Color get() = c(Values.getPalette05())
    val palette06: Color get() = c(Values.getPalette06())
    val palette07: Color get() = c(Values.getPalette07())
    val palette08: Color get() = c(Values.getPalette08())
    val palette09: Color get() = c(Values.getPalette09())
    val palette10: Color get() = c(Values.getPalette10())
    val palette11: Color get() = c(Values.getPalette11())
    val palette12: Color get() = c(Values.getPalette12())
    val palette13: Color get() = c(Values.getPalette13())
    val palette14: Color get() = c(Values.getPalette14())
    val palette16: Color get() = c(Values.getPalette16())
    val palette20: Color get() = c(Values.getPalette20())
    val palette21: Color get() = c(Values.getPalette21())
    val palette22: Color get() = c(Values.getPalette22())
    val palette24: Color get() = c(Values.getPalette24())
    val palette26: Color get() = c(Values.getPalette26())
    val palette27: Color get() = c(Values.getPalette27())
    val palette28: Color get() = c(Values.getPalette28())
    val palette29: Color get() = c(Values.getPalette29())
    val palette30: Color get() = c(Values.getPalette30())
    val palette31: Color get() = c(Values.getPalette31())
    val palette32: Color get() = c(Values.getPalette32())
    val palette33: Color get() = c(Values.getPalette33())
    val palette34: Color get() = c(Values.getPalette34())
    val palette35: Color get() = c(Values.getPalette35())
    val palette36: Color get() = c(Values.getPalette36())
    val palette37: Color get() = c(Values.getPalette37())
    val palette38: Color get() = c(Values.getPalette38())
    val palette39: Color get() = c(Values.getPalette39())
    val palette40: Color get() = c(Values.getPalette40())
    val palette41: Color get() = c(Values.getPalette41())
    val palette42: Color get() = c(Values.getPalette42())
    val palette43: Color get() = c(Values.getPalette43())
    val palette44: Color get() = c(Values.getPalette44())
    val palette45: Color get() = c(Values.getPalette45())
    val palette46: Color get() = c(Values.getPalette46())
    val palette47: Color get() = c(Values.getPalette47())
    val palette48: Color get() = c(Values.getPalette48())
    val palette49: Color get() = c(Values.getPalette49())
    val palette50: Color get() = c(Values.getPalette50())
    val palette51: Color get() = c(Values.getPalette51())
    val palette52: Color get() = c(Values.getPalette52())
    val palette53: Color get() = c(Values.getPalette53())
    val palette54: Color get() = c(Values.getPalette54())
    val palette55: Color get() = c(Values.getPalette55())
    val palette56: Color get() = c(Values.getPalette56())
    val palette57: Color get() = c(Values.getPalette57())
    val palette58: Color get() = c(Values.getPalette58())
    val palette59: Color get() = c(Values.getPalette59())
    val palette60: Color get() = c(Values.getPalette60())
    val palette61: Color get() = c(Values.getPalette61())
    val palette62: Color get() = c(Values.getPalette62())
    val palette63: Color get() = c(Values.getPalette63())
    val palette64: Color get() = c(Values.getPalette64())
    val palette65: Color get() = c(Values.getPalette65())
    val palette66: Color get() = c(Values.getPalette66())
    val palette67: Color get() = c(Values.getPalette67())
    val palette68: Color get() = c(Values.getPalette68())
    val palette69: Color get() = c(Values.getPalette69())
    val palette70: Color get() = c(Values.getPalette70())
    val palette71: Color get() = c(Values.getPalette71())
    val palette72: Color get() = c(Values.getPalette72())
    val palette73: Color get() = c(Values.getPalette73())
    val palette74: Color get() = c(Values.getPalette74())
    val palette75: Color get() = c(Values.getPalette75())
    val palette76: Color get() = c(Values.getPalette76())
    val palette77: Color get() = c(Values.getPalette77())
    val palette78: Color get() = c(Values.getPalette78())
    val palette79: Color get() = c(Values.getPalette79())
    val palette80: Color get() = c(Values.getPalette80())
    val palette81: Color get() = c(Values.getPalette81())
    val palette82: Color get() = c(Values.getPalette82())
    val palette83: Color get() = c(Values.getPalette83())
    val palette84: Color get() = c(Values.getPalette84())
    val palette85: Color get() = c(Values.getPalette85())
    val palette86: Color get() = c(Values.getPalette86())
    val palette87: Color get() = c(Values.getPalette87())
    val palette88: Color get() = c(Values.getPalette88())
    val palette89: Color get() = c(Values.getPalette89())
    val palette90: Color get() = c(Values.getPalette90())
    val palette91: Color get() = c(Values.getPalette91())
    val palette92: Color get() = c(Values.getPalette92())
    val palette93: Color get() = c(Values.getPalette93())
    val palette94: Color get() = c(Values.getPalette94())
    val palette95: Color get() = c(Values.getPalette95())
    val palette96: Color get() = c(Values.getPalette96())
    val palette97: Color get() = c(Values.getPalette97())
    val palette98: Color get() = c(Values.getPalette98())
    val palette99: Color get() = c(Values.getPalette99())
    val palette101: Color get() = c(Values.getPalette101())
    val palette102: Color get() = c(Values.getPalette102())

    @JvmName("palette06Color") fun getPalette06(): Color = palette06
    @JvmName("palette10Color") fun getPalette10(): Color = palette10
    @JvmName("palette15Color") fun getPalette15(): Color = Color(0x00FFFFFF)  // the holder keeps slot 15 without a getter

    fun background(): Color = palette12
    fun dialogSurface(): Color = palette01
    fun getDisabledBackground(): Color = palette10
    fun axisColor(): Color = palette09
    fun readOnlyColor(): Color = palette09
    fun defaultBar(): Color = palette10
    fun bigDefaultTextColor(): Color = palette07
    fun wideButtonTextColor(): Color = palette01
    val checkedChipText: Color get() = palette01
    val uncheckedChipText: Color get() = palette08
    val uncheckedChipBackground: Color get() = palette11
    fun listBackground(): Color = palette01
    fun listTitleText(): Color = palette07
    fun listSubtitleText(): Color = palette08
    fun dividerColor(): Color = palette10
    fun chevronTint(): Color = palette09
}
