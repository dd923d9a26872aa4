/*
 * Holds a supplied byte array, with default bytes converted from a fixed string through
 * StringBytes.
 */
package com.google.android.gms.common;

import bytedata.ByteArrayHolder;
import bytedata.StringBytes;

final class dg extends ByteArrayHolder {
    dg(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getDefaultBytes() {
        return StringBytes.toBytes("");
    }
}
