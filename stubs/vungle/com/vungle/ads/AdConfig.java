/*
 * Stand-in for the Vungle ads SDK, which is not rebuilt here: only the members the app calls. It
 * serves no ad: init succeeds, every load ends in onAdFailedToLoad (no fill).
 */
package com.vungle.ads;

public class AdConfig {
}
