/*
 * A ByteArrayHolder subclass that hands its constructor array to the superclass and overrides
 * getBytes to return ByteDecoder.decode output.
 */
package com.google.android.gms.common;

import bytes.ByteArrayHolder;
import bytes.ByteDecoder;

final class dq extends ByteArrayHolder {
  dq(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] getBytes() {
    return ByteDecoder.decode("");
  }

}
