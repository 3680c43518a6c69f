/*
 * Builds a string of the given length, each character picked with java.util.Random from 10 digits
 * and 52 ASCII letters.
 */
package app.preferences

import java.util.Random

object RandomStringGenerator {
    fun randomAlphanumeric(length: Int): String {
        val random = Random()
        val sb = StringBuffer()
        for (i in 0 until length) {
            sb.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"[random.nextInt(62)])
        }
        return sb.toString()
    }
}
