/*
 * Owns the single native context that operations are created against. getInstance builds it once
 * from an Android Context. Its setters push the application label, version, registration id, API
 * key, push provider and server credentials into native state, and its fetch methods read one-time
 * passwords from that state. Operation subclasses read the handle field directly when they call
 * their native create, so the context has to exist before any operation is built.
 */
package com.drareza.vakten.lib;

import android.content.Context;

import java.util.Map;

public final class VaktenContext {
    
  static {
    System.loadLibrary("vakten_jni-1.33.1");
  }
  
  /**
   * Lazy singleton: only the first call's Context builds the native context, and later calls get
   * the same instance whatever Context they pass.
   */
  public static VaktenContext getInstance(Context android) {
    if (instance == null) {
      instance = new VaktenContext(android);
    }
    
    return instance;
  }
  
  private VaktenContext(Context android) {
    // Native create gets the Context and the absolute path of the app's private files directory.
    handle = create(android, android.getFilesDir().getAbsolutePath());
  }
  
  @Override
  protected void finalize() throws Throwable {
    destroy(handle);
    super.finalize();
  }
  
  public void setLabel(String label) {
    setApplicationLabel(handle, label);
  }
  
  public void setVersion(String version) {
    setApplicationVersion(handle, version);
  }

  @Deprecated
  public void setRegistrationId(String id) {
    setRegistrationID(handle, id);
  }

  @Deprecated
  public String fetchOneTimePassword(String api) {
    return getOneTimePassword(handle, api);
  }
  
  public GeoOtp fetchGeoOtp(String api) {
    return getGeoOtp(handle, api);
  }
  
  @Deprecated
  public void advanceOneTimePassword(String api) {
    nextOneTimePassword(handle, api);
  }
  
  public boolean checkAssociated() {
    // Native code reports association as an int, and any non-zero value maps to true.
    return isAssociated(handle) != 0;
  }
  
  /**
   * The native setter returns an int, which is mapped the same way: non-zero gives true.
   */
  public boolean setApiKey(String id, byte[] key) {
    return setClientApiKey(handle, id, key) != 0;
  }
  
  public boolean registerPushProvider(String providerName, Map<String, String> credentialsMap) {
    return addPushProvider(handle, providerName, credentialsMap);
  }

  /**
   * The int returned by the native setter is dropped here.
   */
  public void setServerCredentials(byte[] serverId, byte[] serverSecret) {
    setServerCredential(handle, serverId, serverSecret);
  }
  
  private static native long create(Context context, String url);
  private static native void destroy(long h);
  
  private static native void setRegistrationID(long h, String id);
  private static native void setApplicationLabel(long h, String label);
  private static native void setApplicationVersion(long h, String version);
  
  private static native String getOneTimePassword(long h, String api);
  private static native void nextOneTimePassword(long h, String api);
  private static native GeoOtp getGeoOtp(long h, String api);
  
  private static native int isAssociated(long h);
  private static native int setClientApiKey(long h, String id, byte[] key);
  private static native boolean addPushProvider(long h, String name, Map<String, String> map);
  private static native int setServerCredential(long handle,
                                                byte[] serverId,
                                                byte[] serverSecret);
  
  /**
   * Protected so that the lib package's operation classes can pass it to their native create
   * calls.
   */
  protected long handle;
  private static VaktenContext instance;
}
