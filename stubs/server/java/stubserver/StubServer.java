/*
 * Stands in for the app's backend service: the api/... paths of comm/ApiConfig (any host; matched on the path)
 * and the file service's "upload". A small HTTP server on 127.0.0.1 with its state in memory, seeded from
 * stubs/server/seed.json. It prints the SMS it would send (the login code) to its console.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public class StubServer {

    /** One endpoint: answers from the server's state and the request. */
    interface H { Object run(Req r) throws Exception; }

    static final Map<String, H> ROUTES = new HashMap<>();
    /** Paths answered without a signed-in user. */
    static final Set<String> OPEN = new HashSet<>();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String SEED = "stubs/server/seed.json";

    static void on(String path, H h) { ROUTES.put(path, h); }
    static void open(String path, H h) { ROUTES.put(path, h); OPEN.add(path); }

    static {
        Users.init();
        Ads.init();
        Pay.init();
        Merchants.init();
        Grab.init();
    }

    private HttpServer http;
    final Random random = new Random();
    final Map<String, String> sessions = new HashMap<>(), codes = new HashMap<>(), sms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, List<M>> tables = new HashMap<>();
    M config = new M();
    private int seq = 1000;

    /** Starts a server on 127.0.0.1 (port 0: a free port), seeded from stubs/server/seed.json. */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.load(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The last login code this server printed for that phone. */
    public String smsCode(String phone) { return sms.get(phone); }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8808);
        System.out.println("listening on http://127.0.0.1:" + s.getPort());
    }

    // ---- state ----

    private void load(String json) {
        M seed = (M) plain(new JsonParser().parse(json));
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getValue() instanceof List) {
                List<M> rows = new ArrayList<>();
                for (Object o : (List<?>) e.getValue()) {
                    M row = (M) o;
                    String now = now();
                    for (String k : new String[]{"createDate", "updateDate", "cDate", "cdate"}) if (!row.containsKey(k)) row.put(k, now);
                    rows.add(row);
                }
                tables.put(e.getKey(), rows);
            }
        }
        config = (M) seed.get("config");
    }

    /** JSON to maps, lists and strings (every number or flag becomes its text). */
    static Object plain(JsonElement e) {
        if (e.isJsonObject()) {
            M m = new M();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) m.put(x.getKey(), plain(x.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(plain(x));
            return l;
        }
        return e.isJsonNull() ? null : e.getAsString();
    }

    List<M> t(String name) {
        List<M> l = tables.get(name);
        if (l == null) tables.put(name, l = new ArrayList<>());
        return l;
    }

    M find(String table, String id) {
        return first(table, x -> x.s("id").equals(id));
    }

    M first(String table, Predicate<M> p) {
        for (M m : t(table)) if (p.test(m)) return m;
        return null;
    }

    List<M> all(String table, Predicate<M> p) {
        List<M> l = new ArrayList<>();
        for (M m : t(table)) if (p.test(m)) l.add(m);
        return l;
    }

    /** Adds a row with a new id and the creation time. */
    M add(String table, M m) {
        m.put("id", String.valueOf(++seq));
        String now = now();
        m.put("createDate", now);
        m.put("updateDate", now);
        m.put("cDate", now);
        m.put("cdate", now);
        t(table).add(m);
        return m;
    }

    M user(String id) { return find("users", id); }

    /** A user as AccountModel, with the coupon count worked out. */
    M acct(M u) {
        if (u == null) return null;
        u.put("yhqCount", String.valueOf(all("tickets", x -> x.s("userId").equals(u.s("id")) && x.s("useDate").isEmpty()).size()));
        return u;
    }

    String conf(String key) { return config.s(key.trim()); }

    /** Balance given, topped up and earned, in that order of spending. */
    static final String[] PURSES = {"songYue", "chongYue", "yue"};

    BigDecimal balance(M u) {
        BigDecimal b = BigDecimal.ZERO;
        for (String p : PURSES) b = b.add(dec(u.s(p)));
        return b;
    }

    /** Pays from the balance and records it; false when the balance does not cover it. */
    boolean spend(M u, BigDecimal amount, String what) {
        if (balance(u).compareTo(amount) < 0) return false;
        BigDecimal left = amount;
        for (String p : PURSES) {
            BigDecimal have = dec(u.s(p)), take = have.min(left);
            u.put(p, money(have.subtract(take)));
            left = left.subtract(take);
        }
        record(u, "5", amount, what);
        return true;
    }

    /** Adds to a purse and records it (flag "1" top-up, "3" cash back / winnings). */
    void credit(M u, String purse, BigDecimal amount, String flag, String what) {
        u.put(purse, money(dec(u.s(purse)).add(amount)));
        record(u, flag, amount, what);
    }

    /** A wallet history row (BalanceInfoModel) and a system message for the user. */
    void record(M u, String flag, BigDecimal amount, String what) {
        add("records", M.of("userId", u.s("id"), "flag", flag, "exchange", money(amount), "description", what, "title", what, "status", "1"));
        add("messages", M.of("userid", u.s("id"), "type", flag, "common", what + " " + money(amount) + "元", "headPic", u.s("head")));
    }

    // ---- helpers ----

    static String now() { return String.valueOf(System.currentTimeMillis()); }

    static String date(String millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(millis)));
    }

    static BigDecimal dec(String v) {
        try { return new BigDecimal(v.trim()); } catch (Exception e) { return BigDecimal.ZERO; }
    }

    /** The amount as text with two decimals, or null when it is not a positive number. */
    static BigDecimal amount(String v) {
        try {
            BigDecimal d = new BigDecimal(v.trim());
            return d.signum() > 0 ? d : null;
        } catch (Exception e) { return null; }
    }

    static String money(BigDecimal d) { return d.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static int num(String v, int def) {
        try { return Integer.parseInt(v.trim()); } catch (Exception e) { return def; }
    }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    /** Metres between two points given as text; -1 when either is missing. */
    static double metres(String lat1, String lon1, String lat2, String lon2) {
        try {
            double a = Math.toRadians(Double.parseDouble(lat1)), b = Math.toRadians(Double.parseDouble(lat2));
            double dl = Math.toRadians(Double.parseDouble(lon2) - Double.parseDouble(lon1));
            double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(dl / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(h));
        } catch (Exception e) { return -1; }
    }

    static M ok(Object obj) { return ok("成功", obj); }

    static M ok(String value, Object obj) { return M.of("result", true, "value", value, "objValue", obj); }

    static M fail(String value) { return M.of("result", false, "value", value); }

    /** The page the request asks for (pageNum/PageNum from 1, pageSize/PageSize). */
    static <T> List<T> page(List<T> l, Req r) {
        int n = Math.max(1, num(r.p("pageNum"), 1)), size = Math.max(1, num(r.p("pageSize"), 10));
        int from = Math.min(l.size(), (n - 1) * size);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    /** Newest first. */
    static List<M> newest(List<M> l) {
        l.sort(Comparator.comparing((M m) -> num(m.s("id"), 0)).reversed());
        return l;
    }

    static M copy(M m) {
        M c = new M();
        c.putAll(m);
        return c;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                byte[] f = files.get(path.substring(7));
                send(ex, "image/png", f != null ? f : placeholder(path));
                return;
            }
            if (path.startsWith("/h5/")) {
                send(ex, "text/html; charset=utf-8", ("<html><body><h3>" + path.substring(4) + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req();
            r.s = this;
            query(ex.getRequestURI().getRawQuery(), r.q);
            String sid = cookie(ex.getRequestHeaders().getFirst("Cookie"));
            r.u = sid == null ? null : user(sessions.get(sid));
            Object out;
            String key = path.replaceFirst("^/(api/)?", "");
            if (key.equals("upload")) {
                out = upload(ex.getRequestHeaders().getFirst("Content-Type"), body, base);
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    for (Map.Entry<String, Object> e : ((M) plain(new JsonParser().parse(text))).entrySet()) {
                        if (e.getValue() != null) r.b.put(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
                H h = ROUTES.get(key);
                if (h == null) out = fail("没有这个接口: " + key);
                else if (r.u == null && !OPEN.contains(key)) out = fail("token过期");
                else out = h.run(r);
            }
            if (r.session != null) ex.getResponseHeaders().add("Set-Cookie", "SID=" + r.session + "; Path=/; HttpOnly");
            send(ex, "application/json; charset=utf-8", GSON.toJson(out).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                send(ex, "application/json; charset=utf-8", GSON.toJson(fail("服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
            } catch (Throwable ignored) {
                ex.close();
            }
        }
    }

    String newSession(M u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.s("id"));
        return sid;
    }

    private static String cookie(String header) {
        if (header == null) return null;
        for (String c : header.split(";")) {
            c = c.trim();
            if (c.startsWith("SID=")) return c.substring(4);
        }
        return null;
    }

    /** Query pairs, decoded leniently: the app sends some values raw and some URL-encoded (then '+' is a space). */
    static void query(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) into.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
    }

    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (s.matches(".*%[0-9A-Fa-f]{2}.*")) s = s.replace('+', ' ');
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '%' && i + 2 < in.length && Character.digit(in[i + 1], 16) >= 0 && Character.digit(in[i + 2], 16) >= 0) {
                b.write(Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16));
                i += 2;
            } else {
                b.write(in[i]);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Multipart part "file": stored and served back under /files/. */
    private M upload(String type, byte[] body, String base) throws Exception {
        String boundary = type == null || !type.contains("boundary=") ? null : "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (boundary != null) {
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || !part.substring(0, head).contains("name=\"file\"")) continue;
                String disposition = part.substring(0, head);
                int dot = disposition.lastIndexOf('.');
                int quote = disposition.indexOf('"', dot + 1);
                String ext = dot > disposition.indexOf("filename=") && quote > dot ? disposition.substring(dot, quote) : ".png";
                byte[] data = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                String name = "u" + (++seq) + ext;
                files.put(name, data);
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
                return M.of("status", "success", "result", base + "/files/" + name,
                        "imgWidth", img == null ? "0" : String.valueOf(img.getWidth()), "imgHeight", img == null ? "0" : String.valueOf(img.getHeight()));
            }
        }
        return M.of("status", "fail", "result", "没有文件");
    }

    /** A plain coloured picture for seed images that were never uploaded. */
    private static byte[] placeholder(String name) throws Exception {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f)));
        g.fillRect(0, 0, 200, 200);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data);
        }
    }

    /** A JSON object: text values, nested lists and objects. */
    static class M extends LinkedHashMap<String, Object> {
        static M of(Object... kv) {
            M m = new M();
            for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
            return m;
        }

        String s(String k) {
            Object v = get(k);
            return v == null ? "" : String.valueOf(v);
        }

        @SuppressWarnings("unchecked")
        List<M> list(String k) {
            Object v = get(k);
            if (v == null) put(k, v = new ArrayList<M>());
            return (List<M>) v;
        }
    }

    /** One request: query, JSON body, the signed-in user. */
    static class Req {
        StubServer s;
        M u;
        String session;
        final Map<String, String> q = new HashMap<>(), b = new HashMap<>();

        /** A parameter from the body or the query (any letter case), trimmed; "" when missing. */
        String p(String k) {
            String v = b.containsKey(k) ? b.get(k) : q.get(k);
            if (v == null) {
                for (Map<String, String> m : java.util.Arrays.asList(b, q)) {
                    for (Map.Entry<String, String> e : m.entrySet()) if (e.getKey().equalsIgnoreCase(k)) v = e.getValue();
                }
            }
            return v == null ? "" : v.trim();
        }

        String uid() { return u == null ? "" : u.s("id"); }
    }
}
