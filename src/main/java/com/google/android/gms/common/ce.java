/*
 * Subclasses ByteArrayHolder, passing the constructor's array up and decoding default bytes via
 * ByteStrings.
 */
package com.google.android.gms.common;

import bytes.ByteArrayHolder;
import bytes.ByteStrings;

final class ce extends ByteArrayHolder {
    ce(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] defaultBytes() {
        return ByteStrings.decode("");
    }
}
