/*
 * Wraps a byte array in ByteArrayHolder, overriding getDefaultBytes with bytes decoded by
 * ByteCodec.
 */
package com.google.android.gms.common;

import codec.ByteArrayHolder;

final class cl extends ByteArrayHolder {

	cl(byte[] value) {
		super(value);
	}

	@Override
	protected byte[] getDefaultBytes() {
		return codec.ByteCodec.decode("");
	}
}
