// Backend replacement: stands in for the mall operator's HTTP API (not obtainable); serves the app's Retrofit endpoints from in-memory state seeded by mall.json.
package it.quanolio.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.*;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class BackendServer {
    public static final String SMS_FILE_PROPERTY = "quanolio.sms.file";
    /** Raises the version of the mall's terms for a run (default: mall.json's terms_version). */
    public static final String TERMS_VERSION_PROPERTY = "quanolio.terms.version";
    static final int QR = 1, REDEEM = 2, PROFILE = 3, CHECK_IN = 4, FOLLOW = 5, COMPETITION = 6, EVENT = 7;
    static final Locale IT = Locale.ITALIAN;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final JsonObject mall;
    private final Map<Integer, JsonObject> shops = new LinkedHashMap<>(), posts = new LinkedHashMap<>(), events = new LinkedHashMap<>(),
            comps = new LinkedHashMap<>(), rewards = new LinkedHashMap<>(), films = new LinkedHashMap<>(), regions = new LinkedHashMap<>(),
            rows = new LinkedHashMap<>();
    private final Map<String, JsonObject> qrCodes = new HashMap<>();
    private final Map<Integer, Guest> guests = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, Integer> stock = new HashMap<>(), seatsTaken = new HashMap<>();
    private final Map<Integer, Long> playgroundBusyUntil = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final List<JsonObject> analytics = new ArrayList<>();
    private int nextGuestId = 1001, nextId = 1, termsVersion;
    private String lastSmsCode;
    private HttpServer http;

    static class Guest {
        int id, balance, earned;
        boolean registered, pendingConvert, followRewarded;
        int consented; // the version of the terms the guest consented to, 0 for none
        String email, password, phone, fbToken, smsCode;
        final JsonObject props = new JsonObject();
        final Set<Integer> shops = new LinkedHashSet<>(), categories = new LinkedHashSet<>(), events = new LinkedHashSet<>(), comps = new LinkedHashSet<>();
        final Set<String> usedQr = new LinkedHashSet<>(), rewardedFields = new LinkedHashSet<>(), pushTokens = new LinkedHashSet<>();
        final Map<String, String> answers = new LinkedHashMap<>();
        final Map<Integer, Integer> redeemed = new HashMap<>();
        final List<JsonObject> actions = new ArrayList<>(), vouchers = new ArrayList<>(), reservations = new ArrayList<>();
    }

    static class Err extends RuntimeException {
        final int status; final JsonElement body;
        Err(int status, String code, JsonElement message) {
            super(code);
            this.status = status;
            JsonObject e = new JsonObject();
            e.addProperty("code", code);
            e.addProperty("http_code", status);
            e.add("message", message);
            body = new JsonObject();
            ((JsonObject) body).add("error", e);
        }
        Err(int status, String code, String message) { this(status, code, new com.google.gson.JsonPrimitive(message)); }
    }

    public BackendServer() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/mall.json")) {
            mall = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("mall.json unreadable", e);
        }
        index("shops", shops); index("posts", posts); index("events", events); index("competitions", comps);
        index("rewards", rewards); index("films", films); index("regions", regions); index("rows", rows);
        for (JsonElement q : mall.getAsJsonArray("qr_codes")) qrCodes.put(str(q.getAsJsonObject(), "code"), q.getAsJsonObject());
        rewards.forEach((id, r) -> stock.put(id, r.get("stock").getAsInt()));
        termsVersion = Integer.getInteger(TERMS_VERSION_PROPERTY, mall.get("terms_version").getAsInt());
    }

    private void index(String key, Map<Integer, JsonObject> into) {
        for (JsonElement e : mall.getAsJsonArray(key)) into.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
    }

    public synchronized BackendServer start(int port) throws java.io.IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public synchronized String lastSmsCode() { return lastSmsCode; }

    /** The mall's terms change: every guest's consent is out of date until given again. */
    public synchronized void newTerms() { termsVersion++; }

    /** The analytics events the app has posted, oldest first. */
    public synchronized List<JsonObject> analyticsEvents() { return new ArrayList<>(analytics); }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }

    private void handle(HttpExchange ex) {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath();
            if (!path.startsWith("/api/")) throw new Err(404, "NOT_FOUND", "Not found");
            String[] seg = path.substring(5).split("/");
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) query.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
            }
            if (seg[0].equals("img") && seg.length == 2) {
                out = image(seg[1]);
                type = "image/png";
            } else if (seg[0].equals("apps") && seg.length == 3 && seg[2].equals("terms")) {
                out = str(mall, "terms").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonElement body = text.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(text);
                JsonElement res;
                synchronized (this) { res = route(ex.getRequestMethod(), seg, query, body, ex.getRequestHeaders()); }
                out = gson.toJson(res).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Err e) {
            status = e.status;
            out = gson.toJson(e.body).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = e instanceof RuntimeException ? 400 : 500;
            out = gson.toJson(new Err(status, "BAD_REQUEST", String.valueOf(e)).body).getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    // Takes a batch of events whole or not at all; each must be an object naming its event.
    private JsonElement recordAnalytics(JsonElement body) {
        if (!body.isJsonArray()) throw new Err(422, "VALIDATION_ERROR", "An array of events is expected");
        for (JsonElement e : body.getAsJsonArray())
            if (!e.isJsonObject() || !e.getAsJsonObject().has("event")) throw new Err(422, "VALIDATION_ERROR", "Each event needs its name");
        body.getAsJsonArray().forEach(e -> analytics.add(e.getAsJsonObject()));
        JsonObject o = new JsonObject();
        o.addProperty("received", body.getAsJsonArray().size());
        return o;
    }

    private JsonElement route(String method, String[] seg, Map<String, String> q, JsonElement body, Headers h) {
        List<Integer> ids = new ArrayList<>();
        StringBuilder key = new StringBuilder(method).append(' ');
        for (int i = 0; i < seg.length; i++) {
            if (i > 0) key.append('/');
            if (seg[i].matches("-?\\d+")) { ids.add(Integer.parseInt(seg[i])); key.append('#'); } else key.append(seg[i]);
        }
        if (seg[0].equals("search") && method.equals("GET")) return search(seg, q.getOrDefault("q", ""), caller(h, false));
        JsonObject b = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        switch (key.toString()) {
            case "POST guests": return guestJson(newGuest());
            case "POST guests/signup": return signUp(b);
            case "POST verify": return verify(b);
            case "POST auth/login": return login(account(b, false), b, h);
            case "POST auth/facebook": return login(account(b, true), b, h);
            case "GET guests/me": return guestJson(caller(h, true));
            case "PATCH guests/me": return updateProperties(caller(h, true), b);
            case "PUT guests/#/relationships/subscriptions": return putSubscriptions(same(caller(h, true), ids.get(0)), body);
            case "POST guests/#/convert": return convert(h, ids.get(0));
            case "POST guests/me/consent": { Guest g = caller(h, true); g.consented = termsVersion; return guestJson(g); }
            case "POST guests/categories": return followCategories(caller(h, true), b);
            case "POST guests/me/follow_shops": return followShops(caller(h, true), b);
            case "GET guests/me/demographics": return demographics(caller(h, true));
            case "PUT guests/me/demographics": return saveDemographics(caller(h, true), b);
            case "PATCH guests/me/demographics": return completeField(caller(h, true), b);
            case "GET organizations": return organization(caller(h, false), q.getOrDefault("include", ""));
            case "GET shops/#": return shopJson(find(shops, ids.get(0)), caller(h, false), "shops.shopcategories,shops.beacons.posts");
            case "GET posts/#": return postJson(find(posts, ids.get(0)), q.getOrDefault("include", "").contains("content"));
            case "POST posts/#/reservations": return reserve(signedIn(caller(h, true)), find(posts, ids.get(0)));
            case "GET guests/me/reservations": return reservations(signedIn(caller(h, true)));
            case "GET events": return eventList(caller(h, false));
            case "GET events/#": return eventJson(find(events, ids.get(0)), caller(h, false));
            case "POST events/#/signup": return signUpEvent(caller(h, true), ids.get(0));
            case "POST competitions/participate": return participate(caller(h, true), b.get("id").getAsInt());
            case "GET prizes/#": return rewardJson(find(rewards, ids.get(0)), caller(h, false));
            case "POST redemptions": return redeem(caller(h, true), b);
            case "POST vouchers/redeem": return redeemVoucher(caller(h, true), str(b, "id"));
            case "POST actions": return checkIn(caller(h, true), b);
            case "POST checkins/qr": return qrCheckIn(caller(h, true), str(b, "code"));
            case "GET actions/triggers": return triggers(caller(h, true));
            case "GET tiers": return mall.get("tiers");
            case "GET opening_hours": return week(mall.getAsJsonArray("opening_hours"), true);
            case "POST endpoints": return pushEndpoint(caller(h, true), b);
            case "GET rows": return rowList(caller(h, false));
            case "POST analytics/events": return recordAnalytics(body);
            case "GET rows/#/all": return seeAll(find(rows, ids.get(0)), caller(h, false));
            case "GET prizes": { JsonObject all = new JsonObject(); all.addProperty("source", "rewards");
                all.add("description", mall.get("prizes_description")); return seeAll(all, caller(h, false)); }
            default: throw new Err(404, "NOT_FOUND", "Unknown endpoint " + key);
        }
    }

    private Guest caller(Headers h, boolean required) {
        String auth = h.getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            Integer id = sessions.get(auth.substring(7).trim());
            if (id == null || !guests.containsKey(id)) throw new Err(401, "INVALID_SESSION", "Sessione non valida");
            return guests.get(id);
        }
        Guest g = anonymous(h);
        if (g == null && required) throw new Err(401, "INVALID_SESSION", "Ospite sconosciuto");
        return g;
    }

    private Guest anonymous(Headers h) {
        String id = h.getFirst("X-Guest-Id");
        Guest g = id == null || !id.matches("\\d+") ? null : guests.get(Integer.parseInt(id));
        return g == null || g.registered ? null : g;
    }

    private static Guest same(Guest g, int id) {
        if (g.id != id) throw new Err(403, "FORBIDDEN", "Ospite diverso dalla sessione");
        return g;
    }

    private static Guest signedIn(Guest g) {
        if (!g.registered) throw new Err(403, "SIGN_IN_REQUIRED", "Accedi per prenotare");
        return g;
    }

    // Click and collect: a signed-in guest reserves a collectible post of an active period, once.
    private JsonElement reserve(Guest g, JsonObject p) {
        int id = p.get("id").getAsInt();
        if (!p.get("collectible").getAsBoolean()) throw new Err(422, "NOT_COLLECTIBLE", "Questa offerta non si può prenotare");
        if (!postLive(p)) throw new Err(422, "NOT_ACTIVE", "Questa offerta non è più attiva");
        if (g.reservations.stream().anyMatch(r -> r.get("post_id").getAsInt() == id))
            throw new Err(422, "ALREADY_RESERVED", "Hai già prenotato questa offerta");
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId++);
        r.addProperty("post_id", id);
        r.addProperty("post_name", str(p, "name"));
        r.addProperty("shop_name", str(shops.get(p.get("shop_id").getAsInt()), "name"));
        r.addProperty("created_at", iso(Instant.now()));
        r.addProperty("open", true);
        g.reservations.add(r);
        return r;
    }

    // Newest first.
    private JsonElement reservations(Guest g) {
        JsonArray a = new JsonArray();
        for (int i = g.reservations.size() - 1; i >= 0; i--) a.add(g.reservations.get(i));
        return a;
    }

    private Guest newGuest() {
        Guest g = new Guest();
        g.id = nextGuestId++;
        guests.put(g.id, g);
        return g;
    }

    private JsonElement signUp(JsonObject b) {
        String email = str(b, "email").trim().toLowerCase(Locale.ROOT), password = str(b, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Err(422, "VALIDATION", field("email", "E-mail non valida"));
        if (password.length() < 8) throw new Err(422, "VALIDATION", field("password", "Password troppo corta"));
        if (byEmail(email) != null) throw new Err(409, "EMAIL_TAKEN", field("email", "E-mail già registrata"));
        Guest g = newGuest();
        g.registered = true;
        g.consented = termsVersion; // the sign-up accepted the terms dialog
        g.email = email;
        g.password = password;
        return guestJson(g);
    }

    private Guest byEmail(String email) {
        return guests.values().stream().filter(g -> email.equalsIgnoreCase(g.email)).findFirst().orElse(null);
    }

    private Guest account(JsonObject b, boolean facebook) {
        String token = str(b, "fbtoken").isEmpty() ? str(b, "fb_token") : str(b, "fbtoken");
        if (facebook || !token.isEmpty()) {
            if (token.isEmpty()) throw new Err(422, "INVALID_CREDENTIALS", "Token Facebook mancante");
            return guests.values().stream().filter(g -> token.equals(g.fbToken)).findFirst().orElseGet(() -> {
                Guest g = newGuest();
                g.registered = true;
                g.consented = termsVersion;
                g.fbToken = token;
                return g;
            });
        }
        Guest g = byEmail(str(b, "email").trim());
        if (g == null || !str(b, "password").equals(g.password)) throw new Err(422, "INVALID_CREDENTIALS", "E-mail o password errate");
        return g;
    }

    private JsonElement verify(JsonObject b) {
        Guest g = account(b, false);
        String phone = str(b, "phone").replaceAll("[\\s-]", "");
        if (!phone.isEmpty()) {
            if (!phone.matches("\\+?\\d{6,15}")) throw new Err(422, "VALIDATION", field("phone", "Numero di telefono non valido"));
            g.phone = phone;
        }
        if (g.phone == null) throw new Err(422, "VALIDATION", field("phone", "Numero di telefono mancante"));
        g.smsCode = String.format("%06d", random.nextInt(1_000_000));
        sendSms(g.smsCode);
        return new JsonObject();
    }

    private void sendSms(String code) {
        lastSmsCode = code;
        String file = System.getProperty(SMS_FILE_PROPERTY);
        if (file == null) return;
        try {
            Files.writeString(Paths.get(file), code);
        } catch (java.io.IOException e) {
            throw new Err(500, "SMS_FAILED", "SMS non inviato: " + e.getMessage());
        }
    }

    private JsonElement login(Guest g, JsonObject b, Headers h) {
        if (g.smsCode == null || !g.smsCode.equals(str(b, "code").trim())) throw new Err(422, "INVALID_CODE", field("code", "Codice SMS errato"));
        g.smsCode = null;
        Guest anon = anonymous(h);
        if (anon != null && anon.pendingConvert && anon != g) merge(anon, g);
        String token = UUID.randomUUID().toString();
        sessions.put(token, g.id);
        JsonObject s = new JsonObject();
        s.addProperty("token", token);
        s.addProperty("guest_id", g.id);
        return s;
    }

    private JsonElement convert(Headers h, int anonId) {
        Guest anon = guests.get(anonId), me = caller(h, true);
        if (anon == null || anon.registered) throw new Err(422, "NOT_CONVERTIBLE", "Ospite non convertibile");
        if (me == anon) anon.pendingConvert = true;
        else if (me.registered) merge(anon, me);
        else throw new Err(403, "FORBIDDEN", "Ospite diverso dalla sessione");
        return guestJson(me.registered ? me : anon);
    }

    private void merge(Guest from, Guest to) {
        to.balance += from.balance;
        to.earned += from.earned;
        to.shops.addAll(from.shops);
        to.categories.addAll(from.categories);
        to.events.addAll(from.events);
        to.comps.addAll(from.comps);
        to.usedQr.addAll(from.usedQr);
        to.rewardedFields.addAll(from.rewardedFields);
        to.followRewarded |= from.followRewarded;
        from.answers.forEach(to.answers::putIfAbsent);
        from.redeemed.forEach((k, v) -> to.redeemed.merge(k, v, Integer::sum));
        to.actions.addAll(from.actions);
        to.vouchers.addAll(from.vouchers);
        guests.remove(from.id);
    }

    private JsonElement updateProperties(Guest g, JsonObject b) {
        for (String k : b.keySet()) {
            if (k.equals("id") || k.equals("balance") || k.equals("tier")) throw new Err(422, "VALIDATION", field(k, "Campo non modificabile"));
            g.props.add(k, b.get(k));
        }
        return guestJson(g);
    }

    private JsonElement putSubscriptions(Guest g, JsonElement body) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonElement e : body.getAsJsonArray()) ids.add(find(shops, e.getAsJsonObject().get("id").getAsInt()).get("id").getAsInt());
        g.shops.clear();
        g.shops.addAll(ids);
        JsonArray out = new JsonArray();
        for (int id : ids) out.add(shopJson(shops.get(id), g, ""));
        return out;
    }

    private JsonElement followCategories(Guest g, JsonObject b) {
        if (b.has("guest_id") && !b.get("guest_id").isJsonNull()) same(g, b.get("guest_id").getAsInt());
        for (String c : str(b, "shop_categories").split(",")) {
            if (c.isBlank()) continue;
            int cat = Integer.parseInt(c.trim());
            g.categories.add(cat);
            shops.values().stream().filter(s -> s.get("active").getAsBoolean() && ints(s, "categories").contains(cat))
                    .forEach(s -> g.shops.add(s.get("id").getAsInt()));
        }
        return new JsonObject();
    }

    private JsonElement followShops(Guest g, JsonObject b) {
        JsonObject cfg = mall.getAsJsonObject("follow_shops");
        for (JsonElement e : b.getAsJsonArray("shop_ids")) g.shops.add(find(shops, e.getAsInt()).get("id").getAsInt());
        if (g.followRewarded) throw new Err(409, "ALREADY_REWARDED", "Punti già ottenuti");
        int goal = cfg.get("goal").getAsInt();
        if (g.shops.size() < goal) throw new Err(422, "GOAL_NOT_REACHED", "Segui almeno " + goal + " negozi");
        g.followRewarded = true;
        int pts = cfg.get("points").getAsInt();
        earn(g, FOLLOW, 0, pts);
        return pointsResponse(g, pts, "Hai guadagnato " + pts + " punti seguendo " + goal + " negozi!");
    }

    private JsonElement pushEndpoint(Guest g, JsonObject b) {
        same(g, b.get("guest_id").getAsInt());
        String token = str(b, "token");
        if (token.isEmpty()) throw new Err(422, "VALIDATION", field("token", "Token mancante"));
        g.pushTokens.add(token);
        JsonObject o = new JsonObject();
        o.addProperty("guest_id", g.id);
        o.addProperty("token", token);
        return o;
    }

    public synchronized Set<String> pushTokens(int guestId) {
        Guest g = guests.get(guestId);
        return g == null ? Set.of() : Set.copyOf(g.pushTokens);
    }

    private JsonObject guestJson(Guest g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("balance", g.balance);
        o.addProperty("email", g.email);
        o.addProperty("registered", g.registered);
        o.addProperty("consent", g.consented == termsVersion);
        o.addProperty("first_name", g.answers.get("first_name"));
        o.addProperty("allow_third_party_data", false);
        o.add("tier", tierOf(g));
        JsonArray actions = new JsonArray(), vouchers = new JsonArray();
        g.actions.forEach(actions::add);
        g.vouchers.stream().filter(v -> !v.get("used").getAsBoolean()).forEach(vouchers::add);
        o.add("actions", actions);
        o.add("vouchers", vouchers);
        o.add("subscriptions", new JsonArray());
        o.add("posts", new JsonArray());
        for (String k : g.props.keySet()) o.add(k, g.props.get(k));
        return o;
    }

    private JsonElement tierOf(Guest g) {
        JsonObject cur = null, next = null;
        for (JsonElement e : mall.getAsJsonArray("tiers")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("min_points").getAsInt() <= g.earned) cur = t;
            else if (next == null) next = t;
        }
        if (cur == null) return JsonNull.INSTANCE;
        JsonObject o = cur.deepCopy();
        o.addProperty("progress", g.earned);
        o.addProperty("goal", next == null ? null : next.get("min_points").getAsInt());
        o.addProperty("next_name", next == null ? null : str(next, "name"));
        return o;
    }

    private JsonObject earn(Guest g, int type, int subject, int points) {
        g.balance += points;
        if (points > 0) g.earned += points;
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId++);
        a.addProperty("action_type", type);
        a.addProperty("subject_id", subject);
        a.addProperty("value", points);
        a.addProperty("created_at", iso(Instant.now()));
        g.actions.add(a);
        return a;
    }

    private void spend(Guest g, int cost, int type, int subject) {
        if (g.balance < cost) throw new Err(422, "INSUFFICIENT_BALANCE", "Punti insufficienti: servono " + cost + " punti");
        if (cost > 0) earn(g, type, subject, -cost);
    }

    private JsonObject pointsResponse(Guest g, int amount, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.add("guest", guestJson(g));
        o.addProperty("amount", amount);
        return o;
    }

    private JsonElement organization(Guest g, String include) {
        JsonObject o = mall.getAsJsonObject("organization").deepCopy();
        if (include.contains("regions")) o.add("regions", regionList());
        if (include.contains("shops")) {
            JsonArray a = new JsonArray();
            shops.values().forEach(s -> a.add(shopJson(s, g, include)));
            o.add("shops", a);
        }
        JsonArray out = new JsonArray();
        out.add(o);
        return out;
    }

    private JsonObject shopJson(JsonObject s, Guest g, String include) {
        int id = s.get("id").getAsInt();
        JsonObject o = copy(s, "id", "name", "active", "cnc_enabled");
        o.addProperty("is_subscribed", g != null && g.shops.contains(id));
        JsonObject hours = week(s.getAsJsonArray("hours"), false);
        o.addProperty("hours", hours.size() == 0 ? "" : hours.toString());
        o.add("logo", media("shops-" + id));
        o.add("directions", media("map-" + id));
        if (include.contains("shops.shopcategories")) {
            JsonArray cats = new JsonArray();
            for (JsonElement c : mall.getAsJsonArray("categories"))
                if (ints(s, "categories").contains(c.getAsJsonObject().get("id").getAsInt())) cats.add(c);
            o.add("shopcategories", cats);
        }
        if (include.contains("shops.beacons")) {
            JsonArray beacons = new JsonArray();
            for (JsonElement e : s.getAsJsonArray("beacons")) {
                JsonObject b = new JsonObject();
                b.addProperty("id", e.getAsJsonObject().get("id").getAsInt());
                JsonArray ps = new JsonArray();
                if (include.contains("shops.beacons.posts")) for (int p : ints(e.getAsJsonObject(), "posts")) ps.add(postJson(posts.get(p), false));
                b.add("posts", ps);
                beacons.add(b);
            }
            o.add("beacons", beacons);
        }
        return o;
    }

    private JsonObject postJson(JsonObject p, boolean content) {
        int id = p.get("id").getAsInt();
        JsonObject o = copy(p, "id", "name", "collectible"), period = new JsonObject();
        o.addProperty("created_at", iso(at(day(p.get("from").getAsInt()), "00:00")));
        o.add("thumbnail", media("posts-" + id));
        period.add("start", o.get("created_at"));
        period.addProperty("stop", iso(at(day(p.get("to").getAsInt()), "23:59:59")));
        JsonArray periods = new JsonArray();
        periods.add(period);
        o.add("postperiods", periods);
        JsonArray fields = new JsonArray();
        for (JsonElement f : p.getAsJsonArray("fields")) fields.add(postField(f.getAsJsonObject()));
        if (p.has("pricing_primary")) {
            JsonObject price = copy(p, "pricing_primary", "pricing_secondary");
            price.addProperty("type", "price");
            fields.add(postField(price));
        }
        o.add("postfields", fields);
        if (content) {
            JsonObject c = new JsonObject();
            c.addProperty("html", str(p, "html"));
            o.add("content", c);
        }
        return o;
    }

    // A post field carries its JSON payload as a string.
    private static JsonObject postField(JsonObject payload) {
        JsonObject f = new JsonObject();
        f.addProperty("content", payload.toString());
        return f;
    }

    private boolean postLive(JsonObject p) {
        return p.get("from").getAsInt() <= 0 && p.get("to").getAsInt() >= 0 && shops.get(p.get("shop_id").getAsInt()).get("active").getAsBoolean();
    }

    private JsonArray regionList() {
        JsonArray a = new JsonArray();
        for (JsonObject r : regions.values()) {
            JsonObject o = copy(r, "id", "name", "uuid", "major", "minor", "type", "description", "points");
            LocalDate d = nextRegionDay(r);
            o.addProperty("start", iso(at(d, str(r, "open"))));
            o.addProperty("stop", iso(at(d, str(r, "close"))));
            o.addProperty("active", d.equals(LocalDate.now()));
            a.add(o);
        }
        return a;
    }

    private LocalDate nextRegionDay(JsonObject r) {
        LocalDate d = LocalDate.now();
        while (!ints(r, "days").contains(d.getDayOfWeek().getValue())) d = d.plusDays(1);
        return d;
    }

    private boolean activeToday(JsonObject r) {
        return ints(r, "days").contains(LocalDate.now().getDayOfWeek().getValue());
    }

    private JsonElement eventList(Guest g) {
        JsonArray a = new JsonArray();
        events.values().stream().filter(e -> e.get("day").getAsInt() >= 0).forEach(e -> a.add(eventJson(e, g)));
        return a;
    }

    private JsonObject eventJson(JsonObject e, Guest g) {
        int id = e.get("id").getAsInt();
        JsonObject o = copy(e, "id", "name", "description", "cost", "has_sign_up");
        o.add("image", media("activities-" + id));
        o.addProperty("formatted_time", str(e, "from") + " - " + str(e, "to"));
        o.addProperty("date_start", day(e.get("day").getAsInt()).format(DateTimeFormatter.ofPattern("EEEE d MMMM", IT)));
        o.addProperty("seats_left", e.get("seats").getAsInt() - seatsTaken.getOrDefault(id, 0));
        o.addProperty("already_signed_up", g != null && g.events.contains(id));
        return o;
    }

    private JsonElement signUpEvent(Guest g, int id) {
        JsonObject e = find(events, id);
        if (!e.get("has_sign_up").getAsBoolean()) throw new Err(422, "NO_SIGN_UP", "L'evento non prevede iscrizione");
        if (g.events.contains(id)) throw new Err(409, "ALREADY_SIGNED_UP", "Sei già iscritto");
        if (seatsTaken.getOrDefault(id, 0) >= e.get("seats").getAsInt()) throw new Err(503, "NOT_AVAILABLE", "Posti esauriti");
        spend(g, e.get("cost").getAsInt(), EVENT, id);
        g.events.add(id);
        seatsTaken.merge(id, 1, Integer::sum);
        return eventJson(e, g);
    }

    private JsonObject competitionJson(JsonObject c, Guest g) {
        int id = c.get("id").getAsInt();
        JsonObject o = copy(c, "id", "name", "cost", "description");
        o.add("thumbnail", media("competitions-" + id));
        o.addProperty("expires", day(c.get("expires_in").getAsInt()).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        o.addProperty("has_participated", g != null && g.comps.contains(id));
        return o;
    }

    private JsonElement participate(Guest g, int id) {
        JsonObject c = find(comps, id);
        if (c.get("expires_in").getAsInt() < 0) throw new Err(422, "EXPIRED", "Concorso scaduto");
        if (g.comps.contains(id)) throw new Err(409, "ALREADY_PARTICIPATED", "Partecipi già a questo concorso");
        spend(g, c.get("cost").getAsInt(), COMPETITION, id);
        g.comps.add(id);
        return guestJson(g);
    }

    private String cannotRedeem(JsonObject r, Guest g) {
        int id = r.get("id").getAsInt();
        if (stock.get(id) <= 0) return "Premio esaurito";
        if (g == null) return "Accedi per riscattare";
        if (str(r, "exclusive").equals("true") && !g.registered) return "Riservato agli utenti registrati";
        if (g.redeemed.getOrDefault(id, 0) >= r.get("per_guest").getAsInt()) return "Hai già riscattato questo premio";
        if (g.balance < r.get("cost").getAsInt()) return "Ti mancano [POINTS] per questo premio";
        return null;
    }

    private JsonObject rewardJson(JsonObject r, Guest g) {
        int id = r.get("id").getAsInt();
        String why = cannotRedeem(r, g);
        JsonObject o = copy(r, "id", "categories", "exclusive", "name", "info", "cost", "description", "redeem_type", "warning", "help_text");
        o.add("thumbnail", media("prizes-" + id));
        o.addProperty("unavailable", stock.get(id) <= 0 ? "Esaurito" : "");
        o.addProperty("limits", r.get("limits").toString());
        o.addProperty("user_can_redeem", why == null);
        o.addProperty("error_message", why == null ? "" : why);
        return o;
    }

    private JsonElement redeem(Guest g, JsonObject b) {
        JsonObject r = find(rewards, b.get("prize_id").getAsInt());
        int id = r.get("id").getAsInt(), cost = r.get("cost").getAsInt();
        if (stock.get(id) <= 0) throw new Err(503, "NOT_AVAILABLE", "Premio esaurito");
        JsonObject pg = r.getAsJsonObject("playground");
        long now = System.currentTimeMillis();
        if (pg != null && !str(pg, "screen_code").equals(str(b, "screen_code"))) throw new Err(422, "VALIDATION", field("screen_code", "Codice schermo errato"));
        if (pg != null && playgroundBusyUntil.getOrDefault(id, 0L) > now) throw new Err(429, "TOO_MANY_REQUESTS", "La macchina è occupata, attendi il tuo turno");
        String why = cannotRedeem(r, g);
        if (why != null) throw new Err(422, "VALIDATION", why.replace("[POINTS]", (cost - g.balance) + " punti"));
        if (pg != null) playgroundBusyUntil.put(id, now + pg.get("busy_seconds").getAsInt() * 1000L);
        spend(g, cost, REDEEM, id);
        stock.merge(id, -1, Integer::sum);
        g.redeemed.merge(id, 1, Integer::sum);
        JsonObject red = new JsonObject();
        red.addProperty("id", nextId++);
        red.addProperty("prize_id", id);
        red.addProperty("cost", cost);
        red.addProperty("created_at", iso(Instant.now()));
        if (r.get("voucher").getAsBoolean()) {
            JsonObject v = new JsonObject();
            v.addProperty("id", UUID.randomUUID().toString());
            v.addProperty("prize_id", id);
            v.addProperty("name", str(r, "name"));
            v.addProperty("code", String.format("PV%08d", random.nextInt(100_000_000)));
            v.addProperty("created_at", iso(Instant.now()));
            v.addProperty("used", false);
            g.vouchers.add(v);
            red.addProperty("voucher_id", str(v, "id"));
        }
        return red;
    }

    private JsonElement redeemVoucher(Guest g, String id) {
        JsonObject v = g.vouchers.stream().filter(x -> str(x, "id").equals(id)).findFirst()
                .orElseThrow(() -> new Err(404, "NOT_FOUND", "Voucher inesistente"));
        if (v.get("used").getAsBoolean()) throw new Err(422, "VALIDATION", "Voucher già utilizzato");
        v.addProperty("used", true);
        return guestJson(g);
    }

    private JsonElement checkIn(Guest g, JsonObject b) {
        if (b.has("action_type") && b.get("action_type").getAsInt() != CHECK_IN) throw new Err(422, "VALIDATION", field("action_type", "Tipo di azione non supportato"));
        JsonObject r = find(regions, b.get("region_id").getAsInt());
        int id = r.get("id").getAsInt();
        if (!"beacon".equals(str(r, "type")) || !activeToday(r)) throw new Err(422, "VALIDATION", field("region_id", "Area non attiva oggi"));
        if (checkedInToday(g, CHECK_IN, id)) throw new Err(409, "ALREADY_CHECKED_IN", field("action_type", "Check-in già effettuato oggi"));
        return earn(g, CHECK_IN, id, r.get("points").getAsInt());
    }

    private boolean checkedInToday(Guest g, int type, int subject) {
        String today = LocalDate.now().toString();
        return g.actions.stream().anyMatch(a -> a.get("action_type").getAsInt() == type && a.get("subject_id").getAsInt() == subject
                && LocalDateTime.ofInstant(Instant.parse(str(a, "created_at")), ZoneId.systemDefault()).toLocalDate().toString().equals(today));
    }

    private JsonElement qrCheckIn(Guest g, String code) {
        JsonObject c = qrCodes.get(code.trim());
        if (c == null) throw new Err(404, "NOT_FOUND", "Codice QR non valido");
        if (g.usedQr.contains(code.trim())) throw new Err(422, "ERROR_MSG", field("action_type", "Codice QR promozionale già utilizzato."));
        JsonObject r = c.get("region_id").isJsonNull() ? null : regions.get(c.get("region_id").getAsInt());
        if (r != null && !activeToday(r)) throw new Err(422, "VALIDATION", field("code", "Codice non attivo oggi"));
        int pts = c.get("points").getAsInt();
        g.usedQr.add(code.trim());
        earn(g, QR, r == null ? 0 : r.get("id").getAsInt(), pts);
        JsonObject o = pointsResponse(g, pts, "Hai guadagnato " + pts + " punti!");
        o.addProperty("region_id", r == null ? null : r.get("id").getAsInt());
        o.addProperty("region_name", r == null ? null : str(r, "name"));
        return o;
    }

    private JsonObject fieldJson(JsonObject f, Guest g) {
        JsonObject o = copy(f, "key", "title", "type", "options", "required", "points");
        o.addProperty("value", g.answers.get(str(f, "key")));
        JsonArray rules = new JsonArray();
        if (f.get("required").getAsBoolean()) rules.add(rule("required", null, "Campo obbligatorio"));
        if (f.has("pattern")) rules.add(rule("regex", str(f, "pattern"), str(f, "error")));
        if (f.has("options")) {
            List<String> opts = new ArrayList<>();
            f.getAsJsonArray("options").forEach(x -> opts.add(x.getAsString()));
            rules.add(rule("options", String.join("|", opts), "Scegli un valore dell'elenco"));
        }
        o.add("validation", rules);
        return o;
    }

    private static JsonObject rule(String type, String value, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.addProperty("value", value);
        r.addProperty("message", message);
        return r;
    }

    private JsonArray demographics(Guest g) {
        JsonArray a = new JsonArray();
        mall.getAsJsonArray("demographics").forEach(f -> a.add(fieldJson(f.getAsJsonObject(), g)));
        return a;
    }

    private JsonObject demographicField(String key) {
        for (JsonElement f : mall.getAsJsonArray("demographics")) if (str(f.getAsJsonObject(), "key").equals(key)) return f.getAsJsonObject();
        return null;
    }

    private Map<String, String> validated(JsonObject b) {
        Map<String, String> ok = new LinkedHashMap<>();
        JsonObject errors = new JsonObject();
        for (String k : b.keySet()) {
            JsonObject f = demographicField(k);
            String v = b.get(k).isJsonNull() ? "" : b.get(k).getAsString().trim();
            String err = f == null ? "Campo sconosciuto" : v.isEmpty() && f.get("required").getAsBoolean() ? "Campo obbligatorio"
                    : !v.isEmpty() && f.has("pattern") && !v.matches(str(f, "pattern")) ? str(f, "error")
                    : !v.isEmpty() && f.has("options") && !f.getAsJsonArray("options").contains(new com.google.gson.JsonPrimitive(v)) ? "Valore non ammesso" : null;
            if (err != null) { JsonArray m = new JsonArray(); m.add(err); errors.add(k, m); } else ok.put(k, v);
        }
        if (errors.size() > 0) throw new Err(422, "VALIDATION", errors);
        return ok;
    }

    private JsonElement saveDemographics(Guest g, JsonObject b) {
        validated(b).forEach((k, v) -> { if (v.isEmpty()) g.answers.remove(k); else g.answers.put(k, v); });
        return demographics(g);
    }

    private JsonElement completeField(Guest g, JsonObject b) {
        if (b.size() != 1) throw new Err(422, "VALIDATION", "Invia un solo campo");
        Map.Entry<String, String> e = validated(b).entrySet().iterator().next();
        if (e.getValue().isEmpty()) throw new Err(422, "VALIDATION", field(e.getKey(), "Campo obbligatorio"));
        g.answers.put(e.getKey(), e.getValue());
        int pts = 0;
        if (g.rewardedFields.add(e.getKey())) {
            pts = demographicField(e.getKey()).get("points").getAsInt();
            earn(g, PROFILE, 0, pts);
        }
        return pointsResponse(g, pts, pts > 0 ? "Profilo aggiornato: +" + pts + " punti!" : "Profilo aggiornato");
    }

    private JsonElement triggers(Guest g) {
        JsonArray a = new JsonArray();
        int beaconPts = 0, openBeacons = 0, doneBeacons = 0;
        for (JsonObject r : regions.values()) {
            if (!"beacon".equals(str(r, "type")) || !activeToday(r)) continue;
            openBeacons++;
            beaconPts = Math.max(beaconPts, r.get("points").getAsInt());
            if (checkedInToday(g, CHECK_IN, r.get("id").getAsInt())) doneBeacons++;
        }
        a.add(trigger("Fai check-in al centro", beaconPts, "CHECK_IN", openBeacons > 0 && doneBeacons == openBeacons, doneBeacons, openBeacons,
                null, openBeacons == 0 ? "Nessuna area attiva in questo momento" : "Avvicinati a un'area check-in"));
        int qrPts = qrCodes.values().stream().filter(c -> !g.usedQr.contains(str(c, "code"))).mapToInt(c -> c.get("points").getAsInt()).max().orElse(0);
        a.add(trigger("Scansiona un codice QR", qrPts, "SCAN_QR", qrPts == 0, null, null, null, "Trovi i codici nelle aree indicate"));
        JsonObject fs = mall.getAsJsonObject("follow_shops");
        a.add(trigger("Segui " + fs.get("goal").getAsInt() + " negozi", fs.get("points").getAsInt(), "FOLLOW_X_SHOPS", g.followRewarded,
                Math.min(g.shops.size(), fs.get("goal").getAsInt()), fs.get("goal").getAsInt(), null, null));
        JsonObject next = null;
        for (JsonElement f : mall.getAsJsonArray("demographics"))
            if (next == null && !g.rewardedFields.contains(str(f.getAsJsonObject(), "key"))) next = f.getAsJsonObject();
        a.add(trigger("Completa il profilo", next == null ? 0 : next.get("points").getAsInt(), "COMPLETE_PROFILE", next == null,
                g.rewardedFields.size(), mall.getAsJsonArray("demographics").size(), next == null ? null : fieldJson(next, g), null));
        return a;
    }

    private static JsonObject trigger(String title, int points, String type, boolean done, Integer progress, Integer goal, JsonObject field, String info) {
        JsonObject t = new JsonObject();
        t.addProperty("title", title);
        t.addProperty("points", points);
        t.addProperty("icon", type);
        t.addProperty("trigger_type", type);
        t.addProperty("completed", done);
        t.addProperty("progress", progress);
        t.addProperty("goal", goal);
        t.add("field", field);
        t.addProperty("information", info);
        return t;
    }

    private static JsonObject week(JsonArray a, boolean mall) {
        JsonObject o = new JsonObject();
        for (DayOfWeek d : DayOfWeek.values()) {
            String[] t = a.get(d.ordinal()).isJsonNull() ? null : a.get(d.ordinal()).getAsString().split("-");
            JsonObject x = new JsonObject();
            if (mall) {
                x.addProperty("closed", t == null);
                x.addProperty("open_time", t == null ? null : t[0]);
                x.addProperty("close_time", t == null ? null : t[1]);
            } else if (t == null) continue;
            else {
                x.addProperty("open", t[0]);
                x.addProperty("close", t[1]);
            }
            o.add(d.getDisplayName(mall ? TextStyle.FULL : TextStyle.SHORT, Locale.ENGLISH).toLowerCase(Locale.ROOT), x);
        }
        return o;
    }

    private List<JsonObject> rowSource(JsonObject row, Guest g) {
        List<JsonObject> out = new ArrayList<>();
        switch (str(row, "source")) {
            case "events": events.values().stream().filter(e -> e.get("day").getAsInt() >= 0).forEach(e -> out.add(activityItem(e))); break;
            case "posts": posts.values().stream().filter(this::postLive).forEach(p -> out.add(postItem(p))); break;
            case "competitions": comps.values().stream().filter(c -> c.get("expires_in").getAsInt() >= 0).forEach(c -> out.add(competitionJson(c, g))); break;
            case "films": films.values().forEach(f -> out.add(filmJson(f))); break;
            case "rewards":
                String cat = str(row, "category");
                rewards.values().stream().filter(r -> cat.isEmpty() || r.getAsJsonArray("categories").contains(new com.google.gson.JsonPrimitive(cat)))
                        .forEach(r -> out.add(rewardJson(r, g)));
                break;
            default: throw new Err(500, "BAD_ROW", "Unknown row source");
        }
        return out;
    }

    private JsonElement rowList(Guest g) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows.values()) {
            JsonObject o = copy(row, "id", "row_type", "title", "ratio", "description", "see_all_extra");
            o.addProperty("see_all", url() + "rows/" + row.get("id").getAsInt() + "/all");
            List<JsonObject> items = rowSource(row, g);
            if (row.has("item_id")) {
                int want = row.get("item_id").getAsInt();
                JsonObject item = items.stream().filter(i -> i.get("id").getAsInt() == want).findFirst().orElse(null);
                if (item == null) continue;
                o.add("item", item);
            } else {
                if (items.isEmpty()) continue;
                JsonArray arr = new JsonArray();
                items.forEach(arr::add);
                o.add("items", arr);
            }
            a.add(o);
        }
        return a;
    }

    private JsonElement seeAll(JsonObject row, Guest g) {
        JsonArray arr = new JsonArray();
        if (str(row, "source").equals("events")) {
            return eventList(g);
        }
        rowSource(row, g).forEach(arr::add);
        if (str(row, "source").equals("rewards")) {
            JsonObject o = new JsonObject();
            o.addProperty("description", str(row, "description"));
            o.add("prizes", arr);
            return o;
        }
        return arr;
    }

    private JsonObject activityItem(JsonObject e) {
        int id = e.get("id").getAsInt();
        JsonObject o = copy(e, "id", "name");
        o.add("thumbnail", media("activities-" + id));
        o.addProperty("formatted_time", day(e.get("day").getAsInt()).format(DateTimeFormatter.ofPattern("d MMM", IT)) + ", " + str(e, "from") + " - " + str(e, "to"));
        return o;
    }

    private JsonObject postItem(JsonObject p) {
        int id = p.get("id").getAsInt();
        JsonObject o = copy(p, "id", "name", "label", "shop_id", "pricing_primary", "pricing_secondary");
        o.addProperty("author", str(shops.get(p.get("shop_id").getAsInt()), "name"));
        o.add("thumbnail", media("posts-" + id));
        o.addProperty("expires", day(p.get("to").getAsInt()).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        return o;
    }

    private JsonObject filmJson(JsonObject f) {
        int id = f.get("id").getAsInt();
        JsonObject o = copy(f, "id", "title");
        o.addProperty("url", str(mall.getAsJsonObject("organization"), "url") + "/cinema/" + id);
        o.add("thumbnail", media("films-" + id));
        o.addProperty("poster", url() + "img/posters-" + id);
        JsonArray shows = new JsonArray();
        for (int d : ints(f, "days")) for (JsonElement t : f.getAsJsonArray("times"))
            shows.add(day(d).atTime(LocalTime.parse(t.getAsString())).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")));
        o.add("showtimes", shows);
        return o;
    }

    private JsonElement search(String[] seg, String query, Guest g) {
        String[] types = {"shops", "posts", "activities", "prizes", "films"};
        String primary = seg.length > 1 ? seg[1] : "";
        if (!List.of(types).contains(primary)) throw new Err(404, "NOT_FOUND", "Tipo di ricerca sconosciuto");
        if (seg.length == 2) return searchGroup(primary, query);
        if (seg.length != 3 || !seg[2].equals("related")) throw new Err(404, "NOT_FOUND", "Unknown endpoint");
        JsonArray a = new JsonArray();
        for (String t : types) if (!t.equals(primary) && !searchGroup(t, query).getAsJsonArray("items").isEmpty()) a.add(searchGroup(t, query));
        return a;
    }

    private JsonObject searchGroup(String type, String query) {
        String q = query.trim().toLowerCase(IT);
        JsonArray items = new JsonArray();
        Map<Integer, JsonObject> src = Map.of("shops", shops, "posts", posts, "activities", events, "prizes", rewards, "films", films).get(type);
        for (JsonObject o : src.values()) {
            boolean live = type.equals("shops") ? o.get("active").getAsBoolean() : type.equals("posts") ? postLive(o)
                    : !type.equals("activities") || o.get("day").getAsInt() >= 0;
            StringBuilder text = new StringBuilder(str(o, "name") + " " + str(o, "title") + " " + str(o, "label") + " " + str(o, "description"));
            if (type.equals("shops")) for (JsonElement c : mall.getAsJsonArray("categories"))
                if (ints(o, "categories").contains(c.getAsJsonObject().get("id").getAsInt())) text.append(' ').append(str(c.getAsJsonObject(), "name"));
            if (q.length() < 2 || !live || !text.toString().toLowerCase(IT).contains(q)) continue;
            JsonObject h = new JsonObject();
            h.addProperty("id", o.get("id").getAsInt());
            h.addProperty("title", o.has("title") ? str(o, "title") : str(o, "name"));
            h.addProperty("thumbnail", url() + "img/" + type + "-" + o.get("id").getAsInt());
            h.addProperty("type", type);
            items.add(h);
        }
        JsonObject o = new JsonObject();
        o.addProperty("group", type);
        o.add("items", items);
        return o;
    }

    private JsonObject media(String name) {
        String u = url() + "img/" + name;
        JsonObject urls = new JsonObject(), m = new JsonObject();
        urls.addProperty("mobile", u);
        urls.addProperty("thumbnail", u);
        urls.addProperty("original", u);
        m.add("urls", urls);
        m.addProperty("width", 400);
        m.addProperty("height", 300);
        return m;
    }

    private static byte[] image(String name) throws java.io.IOException {
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f));
        g.fillRect(0, 0, 400, 300);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Instant at(LocalDate d, String time) {
        return d.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant();
    }

    private static String iso(Instant i) {
        return i.truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
    }

    private static LocalDate day(int offset) {
        return LocalDate.now().plusDays(offset);
    }

    private static JsonObject copy(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k).deepCopy());
        return o;
    }

    private static JsonObject find(Map<Integer, JsonObject> in, int id) {
        JsonObject o = in.get(id);
        if (o == null) throw new Err(404, "NOT_FOUND", "Elemento " + id + " inesistente");
        return o;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static List<Integer> ints(JsonObject o, String k) {
        List<Integer> l = new ArrayList<>();
        if (o.has(k)) o.getAsJsonArray(k).forEach(e -> l.add(e.getAsInt()));
        return l;
    }

    private static JsonObject field(String key, String message) {
        JsonObject o = new JsonObject();
        JsonArray a = new JsonArray();
        a.add(message);
        o.add(key, a);
        return o;
    }
}
