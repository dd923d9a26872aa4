/*
 * Keeps a byte array in ByteArrayHolder; getDefaultBytes returns a fresh ByteCodec.decode result.
 */
package com.google.android.gms.common;

import codec.ByteArrayHolder;

final class cy extends ByteArrayHolder {

	cy(byte[] value) {
		super(value);
	}

	@Override
	protected byte[] getDefaultBytes() {
		return codec.ByteCodec.decode("");
	}
}
