package com.google.android.gms.common;

final class af extends g.bc {
    af(byte[] b) {
        super(b);
    }

    // Supplies the bytes decoded from an empty string.
    @Override
    protected byte[] b() {
        return g.a_2.a("");
    }
}
