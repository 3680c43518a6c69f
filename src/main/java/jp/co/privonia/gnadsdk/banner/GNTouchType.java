package jp.co.privonia.gnadsdk.banner;

/**
 * Which touches on a banner count as a click: a tap only, or a tap or a flick.
 */
public enum GNTouchType {
    TAP, TAP_AND_FLICK
}
