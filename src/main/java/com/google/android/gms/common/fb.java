package com.google.android.gms.common;

import bytes.ByteArrayHolder;
import bytes.ByteArrayConverter;

final class fb extends ByteArrayHolder {

    fb(byte[] bytes) {
        super(bytes);
    }

    // Fallback bytes converted from an empty string.
    @Override
    protected byte[] getDefaultBytes() {
        return ByteArrayConverter.convert("");
    }
}
