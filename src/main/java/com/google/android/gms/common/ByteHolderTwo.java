/*
 * Wraps a caller-supplied byte array in ByteArrayHolder and overrides how its bytes are computed.
 */
package com.google.android.gms.common;

import codec.ByteArrayHolder;
import codec.ByteCodec;

final class ByteHolderTwo extends ByteArrayHolder {
    ByteHolderTwo(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] computeBytes() {
        // The result ignores the constructor's data because the ByteCodec input is fixed.
        return ByteCodec.toBytes("");
    }
}
