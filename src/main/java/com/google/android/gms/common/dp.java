/*
 * Stores the given bytes through ByteArrayHolder and answers b() with decoded constant bytes.
 */
package com.google.android.gms.common;

import codec.ByteArrayHolder;
import codec.ByteDecoder;

final class dp extends ByteArrayHolder {
    dp(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() { // This method is in ByteArrayHolder
        // The output stays the same for every instance, whatever bytes were passed to the
        // constructor.
        return ByteDecoder.decode("");
    }
}
