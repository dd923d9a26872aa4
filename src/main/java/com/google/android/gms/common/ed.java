/*
 * Extends ByteArrayHolder, passing constructor bytes to super; getBytes returns decoded bytes
 * instead of reading any field of its own.
 */
package com.google.android.gms.common;

import bytes.ByteArrayHolder;
import bytes.ByteDecoder;

final class ed extends ByteArrayHolder {
  ed(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] getBytes() {
    return ByteDecoder.decode("");
  }

}
