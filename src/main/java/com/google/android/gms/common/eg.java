/*
 * Passes its bytes to g.bc and overrides b() to return the g.a_2.a result.
 */
package com.google.android.gms.common;

final class eg extends g.bc {
    eg(byte[] bytes) {
        super(bytes);
    }

    @Override // g.bc
    protected byte[] b() {
        return g.a_2.a("");
    }
}
