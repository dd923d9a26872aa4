package com.google.android.gms.common;

import util.ByteArrayHolder;

final class t extends ByteArrayHolder {
    t(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getBytes() {
        return util.ByteUtils.toBytes("");
    }
}
