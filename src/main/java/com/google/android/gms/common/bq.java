/*
 * Wraps a given byte array as a ByteArrayHolder, with fallback bytes produced by
 * ByteStrings.toBytes.
 */
package com.google.android.gms.common;

import certs.ByteArrayHolder;
import certs.ByteStrings;

final class bq extends ByteArrayHolder{
    bq(byte[] bytes) {
        super(bytes);
    }
    @Override
    protected byte[] getDefaultBytes() {
        return ByteStrings.toBytes("");
    }
}
