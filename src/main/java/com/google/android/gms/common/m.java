/*
 * Stores a byte array through ByteArrayHolder's constructor, and its b() override returns bytes
 * that StringBytes.encode makes from a literal.
 */
package com.google.android.gms.common;

import bytes.ByteArrayHolder;
import bytes.StringBytes;

final class m extends ByteArrayHolder {
    m(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return StringBytes.encode("");
    }
}
