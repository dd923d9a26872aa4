package com.google.android.gms.common;

import bytes.ByteArrayHolder;
import bytes.ByteArrayConverter;

final class ft extends ByteArrayHolder {

    ft(byte[] bytes) {
        super(bytes);
    }

    // Fallback bytes converted from an empty string.
    @Override
    protected byte[] getDefaultBytes() {
        return ByteArrayConverter.convert("");
    }
}
