/*
 * Carries a single one-time key string as a serializable value.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import kotlin.jvm.JvmField

data class OneTimeKeyModel(@JvmField val oneTimeKey: String) : Serializable
