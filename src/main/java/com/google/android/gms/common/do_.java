/*
 * Passes its constructor bytes to ByteArrayHolder and overrides b() with fixed decoded bytes.
 */
package com.google.android.gms.common;

import codec.ByteArrayHolder;
import codec.ByteDecoder;

final class do_ extends ByteArrayHolder {
    do_(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() { // This method is in ByteArrayHolder
        // Each call decodes the same literal, regardless of the bytes passed to the constructor.
        return ByteDecoder.decode("");
    }
}
