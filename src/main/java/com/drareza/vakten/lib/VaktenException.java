package com.drareza.vakten.lib;

/**
 * Thrown by the native library when an operation fails; unchecked, so callers catch it without
 * a throws clause.
 */
public class VaktenException extends RuntimeException {

  public VaktenException(String message) {
    super(message);
  }

  public VaktenException(String message, Throwable cause) {
    super(message, cause);
  }
}
