/*
 * Wraps a given byte array in ByteArrayHolder and supplies default bytes decoded through
 * ByteStrings.
 */
package com.google.android.gms.common;

import bytes.ByteArrayHolder;
import bytes.ByteStrings;

final class ca extends ByteArrayHolder {
    ca(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] defaultBytes() {
        return ByteStrings.decode("");
    }
}
