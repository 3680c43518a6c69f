/*
 * Decodes a fixed hex constant into a ByteSequence once, when the class loads, and hands every
 * caller that same instance.
 */
package app.crypto;

import bytes.ByteSequence;

public abstract class KeyHolder {
    private static final ByteSequence defaultKey;

    static {
        defaultKey = ByteSequence.Companion.decodeHex("000000ffff");
    }

    public static final ByteSequence getDefaultKey() {
        return KeyHolder.defaultKey;
    }
}
