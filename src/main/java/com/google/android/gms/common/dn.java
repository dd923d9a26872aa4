/*
 * Hands the given bytes to ByteArrayHolder and supplies fixed bytes through b().
 */
package com.google.android.gms.common;

import codec.ByteArrayHolder;
import codec.ByteDecoder;

final class dn extends ByteArrayHolder {
    dn(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() { // This method is in ByteArrayHolder
        // The result never depends on the bytes passed to the constructor.
        return ByteDecoder.decode("");
    }
}
