/*
 * Passes a byte array to ByteArrayHolder and overrides the default bytes it supplies.
 */
package com.google.android.gms.common;

import bytes.ByteArrayHolder;
import bytes.StringBytes;

final class fz extends ByteArrayHolder {

    fz(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] defaultBytes() {
        return StringBytes.toBytes("");
    }
}
