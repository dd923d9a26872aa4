/*
 * ByteArrayHolder subclass passing bytes to super, with getBytes returning ByteStrings.decode of a
 * constant.
 */
package com.google.android.gms.common;

import util.ByteArrayHolder;

final class ev extends ByteArrayHolder {
  ev(final byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] getBytes() {
    return util.ByteStrings.decode("");
  }
}
