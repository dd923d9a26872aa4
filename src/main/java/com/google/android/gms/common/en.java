/*
 * Wraps a byte array in a final ByteArrayHolder subclass.
 */
package com.google.android.gms.common;

import util.ByteArrayHolder;
import util.ByteDecoder;

final class en extends ByteArrayHolder {
    en(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] getBytes() {
        return ByteDecoder.decode("");
    }
}
