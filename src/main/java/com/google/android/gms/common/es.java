/*
 * A ByteArrayHolder subclass whose getBytes returns ByteStrings.decode of a fixed string.
 */
package com.google.android.gms.common;

import util.ByteArrayHolder;

final class es extends ByteArrayHolder {
  es(final byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] getBytes() {
    return util.ByteStrings.decode("");
  }
}
