// Stands in for the native library vakten_jni-1.33.1: the state behind the shadows' handles
// (contexts, operations, tasks), the HTTP client of the operations and the one-time passwords.
package com.drareza.vakten.stub;

import android.content.Context;
import com.drareza.vakten.lib.VaktenException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class NativeState {
  private NativeState() {}

  static final AtomicLong NEXT = new AtomicLong(1);
  static final Map<Long, Ctx> CONTEXTS = new ConcurrentHashMap<>();
  static final Map<Long, Op> OPS = new ConcurrentHashMap<>();
  static final Map<Long, String[]> TASKS = new ConcurrentHashMap<>();

  static <T> long put(Map<Long, T> map, T value) {
    long h = NEXT.getAndIncrement();
    map.put(h, value);
    return h;
  }

  /** A context: its state lives in vakten_state.properties under the app's files directory. */
  static final class Ctx {
    final Context android;
    final File file;
    final Properties props = new Properties();

    Ctx(Context android, String filesDir) {
      this.android = android;
      this.file = new File(filesDir, "vakten_state.properties");
      if (file.isFile()) {
        try (InputStream in = new FileInputStream(file)) {
          props.load(in);
        } catch (IOException e) {
          throw new VaktenException("cannot read " + file, e);
        }
      }
    }

    synchronized String get(String key) {
      return props.getProperty(key, "");
    }

    synchronized void set(String... keyValues) {
      for (int i = 0; i < keyValues.length; i += 2) {
        props.setProperty(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
      }
      file.getParentFile().mkdirs();
      try (OutputStream out = new FileOutputStream(file)) {
        props.store(out, "vakten_jni state");
      } catch (IOException e) {
        throw new VaktenException("cannot write " + file, e);
      }
    }

    boolean associated() {
      return !get("device").isEmpty() && !get("secret").isEmpty();
    }
  }

  static Ctx ctx(long h) {
    Ctx c = CONTEXTS.get(h);
    if (c == null) throw new VaktenException("no such context: " + h);
    return c;
  }

  /** An operation: one POST of form fields to api + "/" + name. */
  static final class Op {
    final Ctx ctx;
    final String api;
    final String name;
    final Map<String, String> form = new LinkedHashMap<>();
    volatile HttpURLConnection conn;
    volatile boolean cancelled;
    volatile int result;
    volatile List<String> data = List.of();

    Op(long ctx, String api, String name, String... keyValues) {
      this.ctx = ctx(ctx);
      this.api = api;
      this.name = name;
      for (int i = 0; i < keyValues.length; i += 2) {
        form.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
      }
    }
  }

  static long newOp(long ctx, String api, String name, String... keyValues) {
    return put(OPS, new Op(ctx, api, name, keyValues));
  }

  static Op op(long h) {
    Op op = OPS.get(h);
    if (op == null) throw new VaktenException("no such operation: " + h);
    return op;
  }

  static void execute(Op op) {
    Map<String, String> form = new LinkedHashMap<>(op.form);
    Ctx c = op.ctx;
    switch (op.name) {
      case "associate":
        form.put("label", c.get("label"));
        form.put("version", c.get("version"));
        form.put("registration", c.get("registration"));
        break;
      case "tasks":
        form.put("device", c.get("device"));
        form.put("version", c.get("version"));
        break;
      default: // authenticate, reply
        form.put("device", c.get("device"));
    }
    String body = form.entrySet().stream()
        .map(e -> enc(e.getKey()) + "=" + enc(e.getValue()))
        .collect(Collectors.joining("&"));
    List<String> lines;
    try {
      if (op.cancelled) throw new IOException("cancelled");
      String api = op.api.replaceAll("/+$", "");
      HttpURLConnection conn = (HttpURLConnection) URI.create(api + "/" + op.name).toURL().openConnection();
      op.conn = conn;
      if (op.cancelled) throw new IOException("cancelled");
      conn.setConnectTimeout(10_000);
      conn.setReadTimeout(10_000);
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      try (OutputStream out = conn.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
      if (conn.getResponseCode() != 200) throw new IOException("HTTP " + conn.getResponseCode());
      try (BufferedReader in = new BufferedReader(
          new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
        lines = in.lines().collect(Collectors.toList());
      }
      if (lines.isEmpty()) throw new IOException("empty reply");
      op.result = Integer.parseInt(lines.get(0).trim());
      op.data = List.copyOf(lines.subList(1, lines.size()));
    } catch (IOException | RuntimeException e) {
      throw new VaktenException(op.cancelled ? "operation cancelled" : op.name + " failed: " + e, e);
    } finally {
      op.conn = null;
    }
    if (op.cancelled) throw new VaktenException("operation cancelled");
    if (op.name.equals("associate") && op.result == 1) {
      if (op.data.size() < 2) throw new VaktenException("associate: reply without device id and secret");
      c.set("device", op.data.get(0).trim(), "secret", op.data.get(1).trim(),
          "customer", op.form.get("customer"), "counter", "0");
    }
  }

  static void cancel(Op op) {
    op.cancelled = true;
    HttpURLConnection conn = op.conn;
    if (conn != null) conn.disconnect();
  }

  static String enc(String s) {
    return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
  }

  static String hex(byte[] b) {
    StringBuilder sb = new StringBuilder();
    if (b != null) for (byte x : b) sb.append(String.format("%02x", x));
    return sb.toString();
  }

  static byte[] hmacSha1(String secret, long counter) {
    try {
      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
      return mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
    } catch (Exception e) {
      throw new VaktenException("HMAC-SHA1 unavailable", e);
    }
  }

  /** RFC 4226 HOTP, 6 digits. */
  static String hotp(String secret, long counter) {
    byte[] h = hmacSha1(secret, counter);
    int off = h[19] & 0xf;
    int bin = (h[off] & 0x7f) << 24 | (h[off + 1] & 0xff) << 16 | (h[off + 2] & 0xff) << 8 | (h[off + 3] & 0xff);
    return String.format("%06d", bin % 1_000_000);
  }

  /** The same dynamic truncation widened to 63 bits (8 bytes from the offset, wrapping), 12 digits. */
  static String code12(String secret, long step) {
    byte[] h = hmacSha1(secret, step);
    int off = h[19] & 0xf;
    long v = 0;
    for (int i = 0; i < 8; i++) v = v << 8 | (h[(off + i) % h.length] & 0xff);
    return String.format("%012d", (v & Long.MAX_VALUE) % 1_000_000_000_000L);
  }

  static List<String[]> taskLines(List<String> data) {
    List<String[]> out = new ArrayList<>();
    for (String line : data) {
      if (line.isBlank()) continue;
      String[] raw = line.split("\t", -1);
      String[] f = new String[8];
      for (int i = 0; i < 8; i++) {
        f[i] = i < raw.length ? java.net.URLDecoder.decode(raw[i], StandardCharsets.UTF_8) : "";
      }
      out.add(f);
    }
    return out;
  }
}
