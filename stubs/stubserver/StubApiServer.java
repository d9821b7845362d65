// Stands in for the app's own server (the api/ paths of cn.calnolor.countdown.net.ApiService), which can't be had here.
// Keeps users, codes, tokens and gold in memory; products, icons, H5 links and the ad switch come from data.json.
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class StubApiServer {
    /** Gold per yuan, the rate WalletActivity shows. */
    static final double RATE = 10000;
    /** The index/collect type that signs the user in for the day (once a day). */
    static final String SIGN = "sign";
    static final Set<String> USER_PATHS = Set.of("ac/asday", "index/collect", "assets/mine",
            "assets/hisdetails", "assets/hisout", "mem/activeLogout");
    static final Gson GSON = new Gson();

    record Gold(String type, long gold, long time) {
        LocalDate day() {
            return java.time.Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate();
        }
    }

    static class User {
        String phone = "", unionid, token;
        final List<Gold> collected = new ArrayList<>(), withdrawn = new ArrayList<>();
        final Set<LocalDate> signed = new HashSet<>();
    }

    /** What api/ad/info answers (1 ads on, 0 off): data.json's ad_status until a test sets it. */
    public volatile int adStatus;
    /** What api/own/lst answers: data.json's products until a test sets it. */
    public volatile JsonArray products;
    private final JsonObject data;
    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, String[]> codes = new HashMap<>(); // phone -> {verification_key, code}
    private final Map<String, String> onePass = new HashMap<>(); // one-pass token -> phone
    private final Map<String, User> tokens = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, Integer> uv = new HashMap<>();

    private StubApiServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(StubApiServer.class.getResourceAsStream("data.json"), UTF_8)) {
            data = GSON.fromJson(r, JsonObject.class);
        }
        adStatus = data.get("ad_status").getAsInt();
        products = data.getAsJsonArray("products");
        // Bound to loopback only, so unlike the app's real server it answers no other machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static StubApiServer start(int port) throws IOException {
        return new StubApiServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Clicks counted by own/ownuv ("ownuv/<oid>") and used/censusuv ("censusuv/<lid>"). */
    public synchronized int uv(String key) {
        return uv.getOrDefault(key, 0);
    }

    /** What the carrier would hand the one-pass SDK for this phone; api/mem/onepass takes it once. */
    public synchronized String onePassToken(String phone) {
        String token = UUID.randomUUID().toString();
        onePass.put(token, phone);
        return token;
    }

    /** A WeChat withdrawal of gold by the user of token (the app has no call for it); false past the balance. */
    public synchronized boolean withdraw(String token, long gold) {
        User u = tokens.get(token);
        if (u == null || gold <= 0 || gold > balance(u)) return false;
        u.withdrawn.add(new Gold("wechat", gold, System.currentTimeMillis()));
        return true;
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
        Object out;
        synchronized (this) {
            out = route(ex.getRequestURI().getPath().substring("/api/".length()), p,
                    ex.getRequestHeaders().getFirst("token"));
        }
        byte[] body = (out == null ? "{\"status\":404,\"msg\":\"not found\"}" : GSON.toJson(out)).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(out == null ? 404 : 200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private Object route(String path, Map<String, String> p, String token) {
        String phone = p.getOrDefault("phone", "");
        switch (path) {
            case "mem/sendcode2": {
                if (!phone.matches("1\\d{10}")) return res(400, "手机号格式不正确");
                String code = String.format("%04d", random.nextInt(10000)), key = UUID.randomUUID().toString();
                codes.put(phone, new String[] {key, code});
                return res(200, "ok", "data", Map.of("verification_key", key, "smsMsg", "您的验证码是" + code));
            }
            case "mem/yzmphone":
                if (!checkCode(p, "code")) return res(400, "验证码错误");
                return login(byPhone(phone), "登录成功");
            case "mem/onepass": {
                String known = onePass.remove(p.getOrDefault("token", ""));
                return known == null ? res(400, "一键登录失败") : login(byPhone(known), "登录成功");
            }
            case "mem/wech": {
                String unionid = p.getOrDefault("unionid", "");
                if (unionid.isEmpty()) return res(400, "缺少unionid");
                User u = users.stream().filter(x -> unionid.equals(x.unionid)).findFirst().orElseGet(() -> add(new User()));
                u.unionid = unionid;
                return login(u, "登录成功");
            }
            case "mem/bind": {
                User u = users.stream().filter(x -> x.unionid != null && x.unionid.equals(p.get("unionid"))).findFirst().orElse(null);
                if (u == null) return res(400, "请先用微信登录");
                if (users.stream().anyMatch(x -> x != u && x.phone.equals(phone))) return res(400, "该手机号已绑定其他账号");
                if (!checkCode(p, "mecode")) return res(400, "验证码错误");
                u.phone = phone;
                return login(u, "绑定成功");
            }
            case "own/lst": return res(200, "ok", "data", products);
            case "used/useicon": return res(200, "ok", "data", data.get("icons"));
            case "index/appurl": return res(200, "ok", "data", data.get("h5"));
            case "ad/info": return res(200, "ok", "data", Map.of("status", adStatus));
            case "own/ownuv": return count("ownuv/" + p.get("oid"));
            case "used/censusuv": return count("censusuv/" + p.get("lid"));
            default:
        }
        if (!USER_PATHS.contains(path)) return null;
        User u = tokens.get(token == null ? "" : token);
        if (u == null) return res(303, "登录已失效，请重新登录");
        LocalDate today = LocalDate.now();
        switch (path) {
            case "ac/asday": {
                LocalDate day = u.signed.contains(today) ? today : today.minusDays(1);
                int days = 0;
                for (; u.signed.contains(day); day = day.minusDays(1)) days++;
                return res(200, "ok", "isSign", u.signed.contains(today) ? 1 : 0, "days", days);
            }
            case "index/collect": {
                long gold;
                try {
                    gold = Long.parseLong(p.get("gold"));
                } catch (NumberFormatException e) {
                    gold = 0;
                }
                if (gold <= 0) return res(400, "金币数不正确");
                String type = p.getOrDefault("type", "");
                if (type.equals(SIGN) && !u.signed.add(today)) return res(400, "今日已签到");
                u.collected.add(new Gold(type, gold, System.currentTimeMillis()));
                return res(200, "ok");
            }
            case "assets/mine": {
                long balance = balance(u);
                return res(200, "ok", "data", Map.of("balance", balance, "cashBalance", balance / RATE,
                        "total", sum(u.collected, null), "tgold", sum(u.collected, today)));
            }
            case "assets/hisdetails": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = u.collected.size() - 1; i >= 0; i--) {
                    Gold g = u.collected.get(i);
                    list.add(Map.of("lid", i + 1, "fname", g.type(), "gname", "+" + g.gold() + "金币",
                            "convert_time", String.valueOf(g.time() / 1000)));
                }
                return res(200, "ok", "data", list);
            }
            case "assets/hisout": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = u.withdrawn.size() - 1; i >= 0; i--) {
                    Gold g = u.withdrawn.get(i);
                    list.add(Map.of("out_type", g.type(), "create_time", String.valueOf(g.time()),
                            "cash", String.format(java.util.Locale.ROOT, "%.2f", g.gold() / RATE)));
                }
                return res(200, "ok", "data", list);
            }
            default: // mem/activeLogout
                users.remove(u);
                tokens.remove(u.token);
                return res(200, "ok");
        }
    }

    /** True when verification_key and the code under field match the last code sent to phone; a code is used once. */
    private boolean checkCode(Map<String, String> p, String field) {
        String[] sent = codes.get(p.getOrDefault("phone", ""));
        if (sent == null || !sent[0].equals(p.get("verification_key")) || !sent[1].equals(p.get(field))) return false;
        codes.remove(p.get("phone"));
        return true;
    }

    private User byPhone(String phone) {
        User u = users.stream().filter(x -> x.phone.equals(phone)).findFirst().orElseGet(() -> add(new User()));
        u.phone = phone;
        return u;
    }

    private User add(User u) {
        users.add(u);
        return u;
    }

    /** Gives the user a fresh token; the previous one stops working. */
    private Map<String, Object> login(User u, String msg) {
        if (u.token != null) tokens.remove(u.token);
        u.token = UUID.randomUUID().toString();
        tokens.put(u.token, u);
        return res(200, msg, "token", u.token, "phone", u.phone);
    }

    private Map<String, Object> count(String key) {
        uv.merge(key, 1, Integer::sum);
        return res(200, "ok");
    }

    private static long balance(User u) {
        return sum(u.collected, null) - sum(u.withdrawn, null);
    }

    private static long sum(List<Gold> golds, LocalDate day) {
        return golds.stream().filter(g -> day == null || g.day().equals(day)).mapToLong(Gold::gold).sum();
    }

    private static Map<String, Object> res(int status, String msg, Object... more) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        for (int i = 0; i < more.length; i += 2) m.put((String) more[i], more[i + 1]);
        return m;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }
}
