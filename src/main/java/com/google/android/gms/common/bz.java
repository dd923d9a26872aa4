/*
 * Wraps a given byte array as a ByteArrayHolder, with fallback bytes produced by
 * ByteStrings.toBytes.
 */
package com.google.android.gms.common;

import certs.ByteArrayHolder;
import certs.ByteStrings;

final class bz extends ByteArrayHolder {
    bz(byte[] bytes) {
        super(bytes);
    }
    @Override
    protected byte[] getDefaultBytes() {
        return ByteStrings.toBytes("");
    }
}
