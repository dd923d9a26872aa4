package com.google.android.gms.common;

import util.ByteArrayHolder;

final class u extends ByteArrayHolder {
    u(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getBytes() {
        return util.ByteUtils.toBytes("");
    }
}
