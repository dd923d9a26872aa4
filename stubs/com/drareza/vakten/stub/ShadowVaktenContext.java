// Stands in for the native library vakten_jni-1.33.1: the natives of VaktenContext (state file,
// association, one-time passwords, geo OTP, push providers).
package com.drareza.vakten.stub;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import com.drareza.vakten.lib.GeoOtp;
import com.drareza.vakten.lib.VaktenContext;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VaktenContext.class)
public class ShadowVaktenContext {
  static final int GEO_OK = 2, NOT_ASSOCIATED = 201, AUTO_TIME_OFF = 205, NO_LOCATION = 206;

  @Implementation
  protected static long create(Context context, String url) {
    return NativeState.put(NativeState.CONTEXTS, new NativeState.Ctx(context, url));
  }

  @Implementation
  protected static void destroy(long h) {
    NativeState.CONTEXTS.remove(h);
  }

  @Implementation
  protected static void setRegistrationID(long h, String id) {
    NativeState.ctx(h).set("registration", id);
  }

  @Implementation
  protected static void setApplicationLabel(long h, String label) {
    NativeState.ctx(h).set("label", label);
  }

  @Implementation
  protected static void setApplicationVersion(long h, String version) {
    NativeState.ctx(h).set("version", version);
  }

  @Implementation
  protected static String getOneTimePassword(long h, String api) {
    NativeState.Ctx c = NativeState.ctx(h);
    if (!c.associated()) return null;
    return NativeState.hotp(c.get("secret"), Long.parseLong("0" + c.get("counter")));
  }

  @Implementation
  protected static void nextOneTimePassword(long h, String api) {
    NativeState.Ctx c = NativeState.ctx(h);
    synchronized (c) {
      if (c.associated()) c.set("counter", Long.toString(Long.parseLong("0" + c.get("counter")) + 1));
    }
  }

  @Implementation
  protected static GeoOtp getGeoOtp(long h, String api) {
    NativeState.Ctx c = NativeState.ctx(h);
    GeoOtp otp = new GeoOtp();
    if (!c.associated()) {
      otp.setResultCode(NOT_ASSOCIATED);
    } else if (Settings.Global.getInt(c.android.getContentResolver(), Settings.Global.AUTO_TIME, 1) == 0) {
      otp.setResultCode(AUTO_TIME_OFF);
    } else if (!locationKnown(c.android)) {
      otp.setResultCode(NO_LOCATION);
    } else {
      otp.setResultCode(GEO_OK);
      otp.setOtp(NativeState.code12(c.get("secret"), System.currentTimeMillis() / 1000 / 30));
    }
    return otp;
  }

  private static boolean locationKnown(Context android) {
    LocationManager lm = (LocationManager) android.getSystemService(Context.LOCATION_SERVICE);
    if (lm == null) return false;
    for (String provider : lm.getAllProviders()) {
      try {
        if (lm.getLastKnownLocation(provider) != null) return true;
      } catch (SecurityException | IllegalArgumentException e) {
        // no permission or no such provider: this one knows nothing
      }
    }
    return false;
  }

  @Implementation
  protected static int isAssociated(long h) {
    return NativeState.ctx(h).associated() ? 1 : 0;
  }

  @Implementation
  protected static int setClientApiKey(long h, String id, byte[] key) {
    NativeState.ctx(h).set("apiKeyId", id, "apiKey", NativeState.hex(key));
    return 1;
  }

  @Implementation
  protected static boolean addPushProvider(long h, String name, Map<String, String> map) {
    NativeState.Ctx c = NativeState.ctx(h);
    if (map != null) map.forEach((k, v) -> c.set("push." + name + "." + k, v));
    c.set("push." + name, "");
    return true;
  }

  @Implementation
  protected static int setServerCredential(long h, byte[] serverId, byte[] serverSecret) {
    NativeState.ctx(h).set("serverId", NativeState.hex(serverId),
        "serverSecretLength", Integer.toString(serverSecret == null ? 0 : serverSecret.length));
    return 1;
  }
}
