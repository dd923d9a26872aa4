/*
 * Hands its byte array to ByteArrayHolder and overrides defaultBytes with a ByteStrings-decoded
 * literal.
 */
package com.google.android.gms.common;

import bytes.ByteArrayHolder;
import bytes.ByteStrings;

final class cd extends ByteArrayHolder {
    cd(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] defaultBytes() {
        return ByteStrings.decode("");
    }
}
