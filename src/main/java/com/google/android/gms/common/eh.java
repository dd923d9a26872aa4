/*
 * Hands its bytes to g.bc and answers b() with the g.a_2.a result.
 */
package com.google.android.gms.common;

final class eh extends g.bc {
    eh(byte[] bytes) {
        super(bytes);
    }

    @Override // g.bc
    protected byte[] b() {
        return g.a_2.a("");
    }
}
