// Stands in for the product's API server (the client API the app talks to, plus the website's part
// that issues association codes, opens login sessions and creates tasks). State in memory.
//
// Client operations: POST <any base path>/<op>, form-encoded UTF-8; reply text/plain, first line the
// result code, then data lines.
//   associate (customer, code, label, version, registration) -> 1, device id, secret | 200
//   authenticate (device, customer, session)                  -> 1 | 200
//   tasks (device, version) -> 203 (version below minimum) | 1 and one line per pending task:
//        id, type, user, site, title, message, logo URI, timestamp ms (URL-encoded, tab-separated) | 200
//   reply (device, task, type 1 sign / 2 cancel)               -> 1 | 200
// Website part: GET <any base path>/admin/{code?customer=, session?customer=,
//   task?customer=&type=&user=&site=&title=&message=&logo=, state?task= | state?session=,
//   minversion?version=}; the reply body is the value and a newline (404 when state is unknown).
package com.drareza.vakten.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ApiServer {
  public static final int OK = 1, FAILED = 200, UPDATE_REQUIRED = 203;

  private static final class Task {
    final String customer;
    final String[] fields; // id, type, user, site, title, message, logo, timestamp
    String state = "pending";

    Task(String customer, String... fields) {
      this.customer = customer;
      this.fields = fields;
    }
  }

  private final SecureRandom random = new SecureRandom();
  private final Map<String, String> codes = new HashMap<>(); // code -> customer (unused codes)
  private final Map<String, String> devices = new HashMap<>(); // device id -> customer
  private final Map<String, String[]> sessions = new HashMap<>(); // id -> {customer, state}
  private final Map<String, Task> tasks = new LinkedHashMap<>();
  private String minimumVersion = "";
  private int nextTask = 1;
  private final HttpServer http;

  private ApiServer(int port) throws IOException {
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    http.createContext("/", this::handle);
    http.start();
  }

  public static ApiServer start(int port) throws IOException {
    return new ApiServer(port);
  }

  public int port() {
    return http.getAddress().getPort();
  }

  public void stop() {
    http.stop(0);
  }

  public static void main(String[] args) throws IOException {
    ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println(server.port());
    System.out.flush();
  }

  // ---- the website's part ----

  public synchronized String issueCode(String customer) {
    String code;
    do {
      code = String.format("%08d", random.nextInt(100_000_000));
    } while (codes.containsKey(code));
    codes.put(code, nz(customer));
    return code;
  }

  public synchronized String openSession(String customer) {
    String id = hex(16);
    sessions.put(id, new String[] {nz(customer), "pending"});
    return id;
  }

  public synchronized String createTask(String customer, String type, String user, String site,
      String title, String message, String logoUri) {
    String id = Integer.toString(nextTask++);
    tasks.put(id, new Task(nz(customer), id, nz(type), nz(user), nz(site), nz(title), nz(message),
        nz(logoUri), Long.toString(System.currentTimeMillis())));
    return id;
  }

  /** "pending", "signed", "cancelled" or null. */
  public synchronized String taskState(String id) {
    Task t = tasks.get(id);
    return t == null ? null : t.state;
  }

  /** "pending", "authenticated" or null. */
  public synchronized String sessionState(String id) {
    String[] s = sessions.get(id);
    return s == null ? null : s[1];
  }

  public synchronized void setMinimumVersion(String version) {
    minimumVersion = nz(version);
  }

  // ---- the client API ----

  private synchronized String associate(Map<String, String> p) {
    String code = p.get("code"), customer = codes.get(code);
    if (customer == null || !(p.get("customer").isEmpty() || p.get("customer").equals(customer))) {
      return reply(FAILED);
    }
    codes.remove(code);
    String device = hex(8), secret = hex(20);
    devices.put(device, customer);
    return reply(OK, device, secret);
  }

  private synchronized String authenticate(Map<String, String> p) {
    String customer = devices.get(p.get("device"));
    String[] s = sessions.get(p.get("session"));
    if (customer == null || s == null || !s[0].equals(customer) || !s[1].equals("pending")
        || !(p.get("customer").isEmpty() || p.get("customer").equals(customer))) {
      return reply(FAILED);
    }
    s[1] = "authenticated";
    return reply(OK);
  }

  private synchronized String tasks(Map<String, String> p) {
    String customer = devices.get(p.get("device"));
    if (customer == null) return reply(FAILED);
    if (compareVersions(p.get("version"), minimumVersion) < 0) return reply(UPDATE_REQUIRED);
    StringBuilder sb = new StringBuilder(reply(OK));
    for (Task t : tasks.values()) {
      if (!t.customer.equals(customer) || !t.state.equals("pending")) continue;
      for (int i = 0; i < t.fields.length; i++) {
        sb.append(i == 0 ? "" : "\t").append(URLEncoder.encode(t.fields[i], StandardCharsets.UTF_8));
      }
      sb.append('\n');
    }
    return sb.toString();
  }

  private synchronized String replyTask(Map<String, String> p) {
    String customer = devices.get(p.get("device"));
    Task t = tasks.get(p.get("task"));
    String type = p.get("type");
    if (customer == null || t == null || !t.customer.equals(customer) || !t.state.equals("pending")
        || !(type.equals("1") || type.equals("2"))) {
      return reply(FAILED);
    }
    t.state = type.equals("1") ? "signed" : "cancelled";
    return reply(OK);
  }

  // ---- plumbing ----

  private void handle(HttpExchange ex) throws IOException {
    try {
      String[] path = ex.getRequestURI().getPath().split("/");
      String op = path.length == 0 ? "" : path[path.length - 1];
      boolean admin = path.length > 1 && path[path.length - 2].equals("admin");
      Map<String, String> p = new HashMap<String, String>() {
        @Override
        public String get(Object key) { // a missing parameter reads as ""
          return getOrDefault(key, "");
        }
      };
      parse(ex.getRequestURI().getRawQuery(), p);
      parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
      String body = admin ? admin(op, p) : client(op, p, ex.getRequestMethod());
      int status = body == null ? 404 : body.equals("405") ? 405 : 200;
      byte[] bytes = (status == 200 ? body : status == 404 ? "not found\n" : "POST only\n")
          .getBytes(StandardCharsets.UTF_8);
      ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
      ex.sendResponseHeaders(status, bytes.length);
      try (OutputStream out = ex.getResponseBody()) {
        out.write(bytes);
      }
    } finally {
      ex.close();
    }
  }

  private String client(String op, Map<String, String> p, String method) {
    boolean known = op.equals("associate") || op.equals("authenticate") || op.equals("tasks")
        || op.equals("reply");
    if (!known) return null;
    if (!method.equals("POST")) return "405";
    switch (op) {
      case "associate": return associate(p);
      case "authenticate": return authenticate(p);
      case "tasks": return tasks(p);
      default: return replyTask(p);
    }
  }

  private String admin(String op, Map<String, String> p) {
    String value;
    switch (op) {
      case "code": value = issueCode(p.get("customer")); break;
      case "session": value = openSession(p.get("customer")); break;
      case "task":
        value = createTask(p.get("customer"), p.get("type"), p.get("user"), p.get("site"),
            p.get("title"), p.get("message"), p.get("logo"));
        break;
      case "state":
        value = p.get("task").isEmpty() ? sessionState(p.get("session")) : taskState(p.get("task"));
        break;
      case "minversion": setMinimumVersion(p.get("version")); value = minimumVersion; break;
      default: value = null;
    }
    return value == null ? null : value + "\n";
  }

  private static void parse(String form, Map<String, String> into) {
    if (form == null || form.isEmpty()) return;
    for (String pair : form.split("&")) {
      int eq = pair.indexOf('=');
      String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
      into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
    }
  }

  /** Dotted numeric versions ("1.10.2"); non-digits split, missing parts count as 0. */
  static int compareVersions(String a, String b) {
    String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      long u = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
      long v = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
      if (u != v) return Long.compare(u, v);
    }
    return 0;
  }

  private static String reply(int code, String... lines) {
    return code + "\n" + (lines.length == 0 ? "" : String.join("\n", lines) + "\n");
  }

  private String hex(int bytes) {
    byte[] b = new byte[bytes];
    random.nextBytes(b);
    StringBuilder sb = new StringBuilder();
    for (byte x : b) sb.append(String.format("%02x", x));
    return sb.toString();
  }

  private static String nz(String s) {
    return s == null ? "" : s;
  }
}
