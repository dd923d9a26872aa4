/*
 * Passes a byte array to ByteArrayHolder and supplies default bytes through ByteCodec.decode.
 */
package com.google.android.gms.common;

import codec.ByteArrayHolder;

final class cm extends ByteArrayHolder {

	cm(byte[] value) {
		super(value);
	}

	@Override
	protected byte[] getDefaultBytes() {
		return codec.ByteCodec.decode("");
	}
}
