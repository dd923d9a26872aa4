/*
 * Subclasses g.bc, passing the bytes to its constructor and supplying b() from g.a_2.a.
 */
package com.google.android.gms.common;

final class ef extends g.bc {
    ef(byte[] bytes) {
        super(bytes);
    }

    @Override // g.bc
    protected byte[] b() {
        return g.a_2.a("");
    }
}
