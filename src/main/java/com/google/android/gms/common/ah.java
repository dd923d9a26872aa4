package com.google.android.gms.common;

final class ah extends g.bc {
    ah(byte[] b) {
        super(b);
    }

    // Supplies the bytes decoded from an empty string.
    @Override
    protected byte[] b() {
        return g.a_2.a("");
    }
}
