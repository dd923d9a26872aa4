/*
 * Subclass of ByteArrayHolder; its getBytes override returns ByteStrings.decode applied to a
 * constant.
 */
package com.google.android.gms.common;

import util.ByteArrayHolder;

final class eu extends ByteArrayHolder {
  eu(final byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] getBytes() {
    return util.ByteStrings.decode("");
  }
}
