/*
 * Holds a byte array through ByteArrayHolder, overriding b() to supply bytes encoded from a string
 * literal by StringBytes.encode.
 */
package com.google.android.gms.common;

import bytes.ByteArrayHolder;
import bytes.StringBytes;

final class i extends ByteArrayHolder {
    i(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return StringBytes.encode("");
    }
}
