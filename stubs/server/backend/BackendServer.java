// Stand-in for the servers the app and the roadside SDK call; what it serves is in the class comment below.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app and the roadside SDK call, none of which can be reached here:
 * the roadside REST API (https://api.service.example/services/roadside/v1 + the paths of
 * res/raw/get_env_config.json) and its OAuth token, the card token service and the two card
 * tokenizers, the member "Java services" (https://mobile-prod.example), the sign-in calls of
 * apigee.Authentication, the Google Maps web services (directions, distance matrix, find place,
 * place details) and the app-store page LaunchActivity reads the latest version from.
 * One HTTPS server on 127.0.0.1:443; the JVM reaches it through -Djdk.net.hosts.file and trusts it
 * through its trust store. It works from data.json (-Dbackend.data) and keeps what it is sent.
 */
public final class BackendServer {

    private static final String ROADSIDE_BASE = "/services/roadside/v1";
    private static final String MEMBER_BASE = "/mobile/MobileApps/ARS/Mobile_Consumer/";
    private static final double EARTH_MILES = 3958.8;

    private final JsonObject data;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger sequence = new AtomicInteger(1000);
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> requests = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> cards = new ConcurrentHashMap<>();
    private final List<Route> routes = new ArrayList<>();

    private interface Handler {
        Reply handle(Call c) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private static final class Call {
        HttpExchange exchange;
        String body;
        Matcher match;
        Map<String, String> query;

        String q(String name) {
            return query.get(name);
        }

        JsonObject json() {
            return body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final String body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** An answer other than 200, in the shape the caller parses. */
    private static final class Fail extends RuntimeException {
        final Reply reply;

        Fail(int status, JsonObject body) {
            super(body.toString());
            reply = new Reply(status, "application/json", body.toString());
        }
    }

    /**
     * Starts the server once per JVM (tests and the app start call this). The mark is a system
     * property because Robolectric loads this class afresh in each of its sandboxes.
     */
    public static void ensureStarted() {
        synchronized (System.class) {
            if (System.getProperty("backend.started") == null) {
                try {
                    BackendServer server = new BackendServer(System.getProperty("backend.data"));
                    server.listen(System.getProperty("backend.keystore"), 443);
                    // Shared through a JDK type, which every sandbox's class loader sees alike.
                    System.getProperties().put("backend.requests", (java.util.function.Function<String, String>) id -> String.valueOf(server.requests.get(id)));
                } catch (Exception e) {
                    throw new IllegalStateException("backend server did not start", e);
                }
                System.setProperty("backend.started", "true");
            }
        }
    }

    /** The service request with this id as the server keeps it (JSON), or "null". */
    @SuppressWarnings("unchecked")
    public static String request(String id) {
        return ((java.util.function.Function<String, String>) System.getProperties().get("backend.requests")).apply(id);
    }

    /** A server in its own JVM, with the same -Dbackend.* settings as the tests. */
    public static void main(String[] args) {
        ensureStarted();
    }

    private BackendServer(String dataFile) throws Exception {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        addRoadsideRoutes();
        routes.add(new Route("POST", ".*/oauth/v2/token", this::token));
        routes.add(new Route("POST", "/CardService\\.svc/paymentcarddetails", this::cardDetails));
        routes.add(new Route("POST", "/EnterpriseTokenizerService/EnterpriseTokenizerService\\.svc/ValidateAndTokenize", this::cardBundle));
        routes.add(new Route("POST", Pattern.quote(MEMBER_BASE) + "(\\w+)", this::memberService));
        routes.add(new Route("POST", "/identity/v1/token", this::token));
        routes.add(new Route("POST", "/identity/v1/users/validate", this::validateUser));
        routes.add(new Route("GET", "/identity/v1/securityquestions", c -> ok(obj("questions", data.get("securityQuestions")))));
        routes.add(new Route("POST", "/identity/v1/users", this::createUser));
        routes.add(new Route("POST", "/identity/v1/users/lookup", this::lookupUser));
        routes.add(new Route("GET", "/identity/v1/users/([^/]+)/securityquestions", this::userQuestions));
        routes.add(new Route("POST", "/identity/v1/users/([^/]+)/password", this::resetPassword));
        routes.add(new Route("POST", "/identity/v1/sessions", this::createSignInSession));
        routes.add(new Route("POST", "/maps/api/directions/xml", this::directions));
        routes.add(new Route("GET", "/maps/api/distancematrix/json", this::distanceMatrix));
        routes.add(new Route("GET", "/maps/api/place/findplacefromtext/json", this::findPlace));
        routes.add(new Route("GET", "/maps/api/place/details/json", this::placeDetails));
        routes.add(new Route("GET", "/store/apps/details", this::storePage));
    }

    /** The roadside paths are those the SDK reads from res/raw/get_env_config.json. */
    private void addRoadsideRoutes() throws Exception {
        InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("res/raw/get_env_config.json");
        if (in == null)
            throw new IllegalStateException("res/raw/get_env_config.json is not on the class path");
        Map<String, String> paths = new LinkedHashMap<>();
        for (JsonElement e : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("environmentconfig"))
            paths.put(e.getAsJsonObject().get("varname").getAsString(), e.getAsJsonObject().get("varvalue").getAsString());
        Map<String, Handler> handlers = new LinkedHashMap<>();
        handlers.put("GET_AUTH_TOKEN", this::token);
        handlers.put("CREATE_SESSION", this::createSession);
        handlers.put("GET_BENEFITS", this::benefits);
        handlers.put("GET_MAKE", this::makes);
        handlers.put("GET_MODEL", this::models);
        handlers.put("GET_SERVICE_COST", this::serviceCost);
        for (String type : data.getAsJsonObject("requestTypes").keySet())
            handlers.put(type, c -> createRequest(c, data.getAsJsonObject("requestTypes").get(type).getAsString()));
        handlers.put("GET_ETA", this::eta);
        handlers.put("GET_SERVICE_REQUEST_INFO", this::requestInfo);
        handlers.put("GET_PROVIDERS", this::providers);
        handlers.put("GET_TOW_LOCATIONS", this::towLocations);
        handlers.put("GET_SERVICE_AREA_VALIDATION", this::serviceArea);
        handlers.put("CANCEL_SERVICE_REQUEST", this::cancel);
        handlers.put("CREATE_FEEDBACK", this::feedback);
        for (Map.Entry<String, Handler> h : handlers.entrySet()) {
            String name = h.getKey();
            String method = name.startsWith("GET_") && !name.equals("GET_AUTH_TOKEN") && !name.equals("GET_SERVICE_COST")
                    && !name.equals("GET_TOW_LOCATIONS") ? "GET" : "POST";
            String path = Pattern.quote(ROADSIDE_BASE + paths.get(name)).replace("{make}", "\\E([^/]+)\\Q").replace("{reqId}", "\\E([^/]+)\\Q");
            routes.add(new Route(method, path + (name.equals("GET_PROVIDERS") ? "/providers" : ""), h.getValue()));
        }
    }

    private void listen(String keystore, int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, "changeit".toCharArray());
        // Under Robolectric Conscrypt is installed and the JDK's own TLS breaks on the server side.
        SSLContext ssl = SSLContext.getInstance("TLS", Security.getProvider("Conscrypt") != null ? "Conscrypt" : "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) {
        Reply reply;
        try {
            Call call = new Call();
            call.exchange = exchange;
            call.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            call.query = form(exchange.getRequestURI().getRawQuery());
            reply = errors(404, "NOT_FOUND", "No such resource");
            for (Route r : routes) {
                Matcher m = r.path.matcher(exchange.getRequestURI().getPath());
                if (m.matches() && r.method.equals(exchange.getRequestMethod())) {
                    call.match = m;
                    reply = r.handler.handle(call);
                    break;
                }
            }
        } catch (Fail f) {
            reply = f.reply;
        } catch (Exception e) {
            reply = errors(500, "SERVER_ERROR", "Internal server error: " + e);
        }
        try {
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.type + "; charset=utf-8");
            exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception ignored) {
        } finally {
            exchange.close();
        }
    }

    // ---- OAuth tokens ----

    /** client_credentials (Basic header or form fields), password and refresh_token grants. */
    private Reply token(Call c) {
        Map<String, String> p = new LinkedHashMap<>(c.query);
        p.putAll(form(c.body.trim()));
        String id = p.get("client_id"), secret = p.get("client_secret");
        String auth = c.header("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            String[] pair = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            id = pair[0];
            secret = pair.length > 1 ? pair[1] : null;
        }
        String grant = p.getOrDefault("grant_type", "");
        JsonObject client = null;
        String host = String.valueOf(c.header("Host")).replaceFirst(":\\d+$", "");
        for (JsonElement e : data.getAsJsonArray("clients")) {
            JsonObject k = e.getAsJsonObject();
            // A public client (no secret) is the one its host serves to callers that send no credentials.
            if (k.has("secret") ? k.get("id").getAsString().equals(id) && k.get("secret").getAsString().equals(secret)
                    : id == null && k.get("host").getAsString().equals(host))
                client = k;
        }
        String subject = id, scope = client != null ? client.get("scope").getAsString() : "identity";
        if (grant.equals("password")) {
            JsonObject user = user(p.get("username"));
            if (user == null || !user.get("password").getAsString().equals(p.get("password")))
                throw authFail("Invalid username or password");
            subject = user.get("userId").getAsString();
        } else if (grant.equals("refresh_token")) {
            String[] old = refreshTokens.remove(String.valueOf(p.get("refresh_token")));
            if (old == null || Long.parseLong(old[1]) < System.currentTimeMillis())
                throw authFail("Invalid refresh token");
            scope = old[0];
            subject = old[2];
        } else if (!grant.equals("client_credentials")) {
            throw new Fail(400, errorList("unsupported_grant_type", "Unsupported grant type: " + grant));
        } else if (client == null) {
            throw authFail("Invalid client credentials");
        }
        long seconds = data.get("tokenSeconds").getAsLong(), now = System.currentTimeMillis();
        String access = newId(), refresh = newId();
        tokens.put(access, new String[]{scope, String.valueOf(now + seconds * 1000), subject});
        refreshTokens.put(refresh, new String[]{scope, String.valueOf(now + seconds * 24000), subject});
        JsonObject o = obj("access_token", access, "token_type", "BearerToken", "expires_in", String.valueOf(seconds),
                "issued_at", String.valueOf(now), "scope", scope, "status", "approved", "refresh_count", "0",
                "refresh_token", refresh, "refresh_token_expires_in", String.valueOf(seconds * 24),
                "client_id", id, "application_name", client != null ? client.get("name").getAsString() : "",
                "organization_name", "ars", "developer.email", "", "api_product_list", "[" + scope + "]");
        return ok(o);
    }

    /** The subject of a valid Bearer token of this scope; else 401 in the fault shape. */
    private String bearer(Call c, String scope) {
        String auth = c.header("Authorization");
        String[] t = auth == null || !auth.startsWith("Bearer ") ? null : tokens.get(auth.substring(7).trim());
        if (t == null || !t[0].equals(scope) || Long.parseLong(t[1]) < System.currentTimeMillis())
            throw new Fail(401, obj("fault", obj("faultstring", "Invalid access token", "detail", obj("errorcode", "keymanagement.service.invalid_access_token"))));
        return t[2];
    }

    private static Fail authFail(String message) {
        return new Fail(401, obj("code", "401", "message", message, "error", "invalid_client"));
    }

    // ---- roadside API ----

    private Reply createSession(Call c) {
        bearer(c, "roadside");
        JsonObject body = c.json();
        String appId = str(body, "appId");
        JsonObject session = obj("sessionId", newId(), "appId", appId);
        JsonObject app = data.getAsJsonObject("apps").getAsJsonObject(String.valueOf(appId));
        session.addProperty("merchantId", app != null ? app.get("merchantId").getAsString() : "");
        for (JsonElement e : list(body, "benefits")) {
            String key = str(e.getAsJsonObject(), "key"), value = str(e.getAsJsonObject(), "value");
            JsonObject member = key == null || value == null ? null
                    : key.equalsIgnoreCase("Vin") ? memberByVin(value) : memberById(value);
            if (key != null && member == null)
                throw new Fail(404, errorList("MEMBER_NOT_FOUND", "No membership found for " + key + " " + value));
            if (member != null)
                session.addProperty("memberId", member.get("memberId").getAsString());
        }
        for (JsonElement e : list(body, "otherInfo"))
            if (str(e.getAsJsonObject(), "key") != null)
                session.addProperty(str(e.getAsJsonObject(), "key"), str(e.getAsJsonObject(), "value"));
        JsonArray vars = new JsonArray();
        for (Map.Entry<String, JsonElement> v : data.getAsJsonObject("sessionEnv").entrySet())
            vars.add(obj("name", v.getKey(), "value", v.getValue().getAsString()));
        JsonObject cardsClient = client("cards");
        vars.add(obj("name", "CCL7PassCode", "value", Base64.getEncoder().encodeToString(
                (cardsClient.get("id").getAsString() + ":" + cardsClient.get("secret").getAsString()).getBytes(StandardCharsets.UTF_8))));
        vars.add(obj("name", "orderNumber", "value", "ORD" + sequence.incrementAndGet()));
        session.add("environmentVars", vars);
        sessions.put(session.get("sessionId").getAsString(), session);
        JsonObject out = session.deepCopy();
        out.remove("memberId");
        return ok(out);
    }

    private Reply benefits(Call c) {
        bearer(c, "roadside");
        JsonObject session = session(c.q("sessionId"));
        if (!session.has("memberId"))
            throw new Fail(404, errorList("NO_BENEFITS", "This session has no membership"));
        JsonObject m = memberById(session.get("memberId").getAsString());
        JsonObject app = data.getAsJsonObject("apps").getAsJsonObject(String.valueOf(str(session, "appId")));
        boolean active = !LocalDate.parse(m.get("membershipExpDate").getAsString()).isBefore(LocalDate.now());
        JsonObject o = obj("memberId", m.get("memberId").getAsString(), "status", active ? "Active" : "Expired",
                "membershipExpDate", m.get("membershipExpDate").getAsString(), "maxClaimCount", m.get("maxClaimCount").getAsString(),
                "usageCount", m.get("usageCount").getAsInt(), "partnerCode", app != null ? app.get("partnerCode").getAsString() : "",
                "programCode", app != null ? app.get("programCode").getAsString() : "", "promoCode", m.get("promoCode").getAsString(),
                "towToDealershipRequired", false, "amcCoverageAmount", "0", "operators", new JsonArray());
        o.add("services", m.get("services"));
        o.add("vehicles", m.get("vehicles"));
        JsonArray best = new JsonArray();
        for (JsonElement v : m.getAsJsonArray("vehicles"))
            if (best.size() == 0 || v.getAsJsonObject().get("coverageAmount").getAsDouble() > best.get(0).getAsJsonObject().get("coverageAmount").getAsDouble())
                best = jsonArray(v);
        o.add("vehicleWithMaxJJCoverage", best);
        return ok(o);
    }

    private Reply makes(Call c) {
        bearer(c, "roadside");
        int year = year(c.q("year"));
        TreeSet<String> makes = new TreeSet<>();
        for (JsonElement e : data.getAsJsonArray("catalog"))
            if (inYear(e.getAsJsonObject(), year))
                makes.add(e.getAsJsonObject().get("make").getAsString());
        return ok(gson.toJsonTree(makes));
    }

    private Reply models(Call c) {
        bearer(c, "roadside");
        int year = year(c.q("year"));
        String make = URLDecoder.decode(c.match.group(1), StandardCharsets.UTF_8);
        TreeSet<String> models = new TreeSet<>();
        for (JsonElement e : data.getAsJsonArray("catalog"))
            if (inYear(e.getAsJsonObject(), year) && e.getAsJsonObject().get("make").getAsString().equalsIgnoreCase(make))
                models.add(e.getAsJsonObject().get("model").getAsString());
        if (models.isEmpty())
            throw new Fail(404, errorList("MAKE_NOT_FOUND", "No models of " + make + " for " + year));
        return ok(gson.toJsonTree(models));
    }

    /** Prices of the equipment class; a tow is charged per mile past the included miles (a destination left unset, 0,0, adds none). */
    private Reply serviceCost(Call c) {
        bearer(c, "roadside");
        JsonObject prices = data.getAsJsonObject("prices").getAsJsonObject(c.q("equipmentClass"));
        if (prices == null)
            throw new Fail(400, errorList("BAD_EQUIPMENT_CLASS", "Unknown equipment class " + c.q("equipmentClass")));
        JsonObject body = c.json();
        JsonObject from = object(body, "currentLocation"), to = object(body, "destinationLocation");
        double miles = from != null && to != null && (num(to, "latitude") != 0 || num(to, "longitude") != 0) ? roadMiles(num(from, "latitude"), num(from, "longitude"), num(to, "latitude"), num(to, "longitude")) : 0;
        JsonObject member = memberOf(str(body, "sessionId"));
        JsonArray costs = new JsonArray();
        double towCost = 0;
        for (Map.Entry<String, JsonElement> p : prices.entrySet()) {
            JsonObject price = p.getValue().getAsJsonObject();
            JsonObject benefit = member == null ? null : service(member, p.getKey());
            double base = benefit != null ? 0 : price.get("base").getAsDouble();
            JsonObject cost = obj("serviceType", p.getKey(), "cost", base);
            if (price.has("perMile")) {
                double included = benefit != null && benefit.has("towIncludedQty") ? benefit.get("towIncludedQty").getAsDouble() : price.get("includedMiles").getAsDouble();
                towCost = round2(base + price.get("perMile").getAsDouble() * Math.max(0, miles - included));
                cost.addProperty("cost", towCost);
                cost.addProperty("costPerMile", price.get("perMile").getAsDouble());
                cost.addProperty("towIncludedDistanceQty", included);
                cost.addProperty("distance", round2(miles));
            }
            costs.add(cost);
        }
        JsonObject o = obj("discountedFinalPrice", towCost);
        o.add("serviceCosts", costs);
        return ok(o);
    }

    private Reply createRequest(Call c, String serviceType) {
        bearer(c, "roadside");
        JsonObject body = c.json();
        JsonObject session = session(str(body, "sessionId"));
        JsonObject sr = object(body, "serviceRequest");
        JsonObject incident = sr == null ? null : object(sr, "disablementAddress");
        JsonObject destination = sr == null ? null : object(sr, "destinationAddress");
        if (incident == null || str(incident, "latitude") == null || str(incident, "longitude") == null)
            throw new Fail(400, errorList("NO_LOCATION", "The disablement location is required"));
        if (serviceType.equals("tow") && (destination == null || str(destination, "latitude") == null))
            throw new Fail(400, errorList("NO_DESTINATION", "A tow needs a destination"));
        if ("Y".equalsIgnoreCase(str(sr, "ppuFlag"))) {
            JsonObject card = object(sr, "cCardInfo");
            String ref = card == null ? null : str(card, "tokenRefGuid");
            String bundle = str(sr, "cCardBundle");
            if ((ref == null || !cards.containsKey(ref)) && (bundle == null || !cards.containsKey(bundle)))
                throw new Fail(402, errorList("PAYMENT_REQUIRED", "A validated payment card is required"));
            // The charge is authorized now: the issuer declines the accounts the data file lists.
            if (data.getAsJsonArray("declinedCards").contains(cards.get(ref != null && cards.containsKey(ref) ? ref : bundle).get("number")))
                throw new Fail(402, errorList("CARD_DECLINED", "The card issuer declined the charge"));
        }
        String id = "SR" + sequence.incrementAndGet();
        JsonObject r = obj("requestId", id, "sessionId", session.get("sessionId").getAsString(), "serviceType", serviceType,
                "callId", "C" + sequence.incrementAndGet(), "purchaseOrder", "PO" + sequence.incrementAndGet(),
                "appId", str(sr, "appId"), "polls", 0, "status", "NEW_JOB",
                "lat", num(incident, "latitude"), "lng", num(incident, "longitude"));
        if (destination != null && str(destination, "latitude") != null) {
            r.addProperty("destLat", num(destination, "latitude"));
            r.addProperty("destLng", num(destination, "longitude"));
        }
        requests.put(id, r);
        JsonObject member = memberOf(session.get("sessionId").getAsString());
        if (member != null)
            member.addProperty("usageCount", member.get("usageCount").getAsInt() + 1);
        return ok(obj("requestId", id, "sessionId", r.get("sessionId").getAsString(), "callId", r.get("callId").getAsString(),
                "message", "Service request " + id + " created"));
    }

    private Reply eta(Call c) {
        bearer(c, "roadside");
        double lat = Double.parseDouble(c.q("latitude")), lng = Double.parseDouble(c.q("longitude"));
        JsonObject any = nearestProvider(lat, lng, false), tow = nearestProvider(lat, lng, true);
        if (any == null)
            throw new Fail(404, errorList("OUT_OF_AREA", "No provider serves this location"));
        int nonTow = minutes(lat, lng, num(any, "latitude"), num(any, "longitude"));
        int towEta = tow == null ? nonTow : minutes(lat, lng, num(tow, "latitude"), num(tow, "longitude"));
        return ok(obj("nonTowETA", String.valueOf(nonTow), "towETA", String.valueOf(towEta + data.get("hookupMinutes").getAsInt())));
    }

    private Reply providers(Call c) {
        bearer(c, "roadside");
        JsonObject r = advance(c);
        JsonObject o = obj("requestId", r.get("requestId").getAsString(), "sessionId", r.get("sessionId").getAsString(),
                "consumerId", c.q("consumerId"), "status", r.get("status").getAsString(),
                "statusMessage", "Request " + r.get("status").getAsString().toLowerCase(Locale.US),
                "purchaseOrder", r.get("purchaseOrder").getAsString(), "bookedBy", "", "coverageAmount", 0, "overCostAmount", 0);
        JsonArray list = new JsonArray();
        if (r.has("providerId") && !r.get("status").getAsString().equals("NEW_JOB"))
            list.add(providerView(r));
        o.add("providers", list);
        return ok(o);
    }

    private Reply requestInfo(Call c) {
        bearer(c, "roadside");
        JsonObject r = advance(c);
        JsonObject sr = obj("id", r.get("requestId").getAsString(), "status", r.get("status").getAsString(),
                "purchaseOrderNumber", r.get("purchaseOrder").getAsString(), "appId", str(r, "appId"));
        sr.add("incidentAddress", obj("latitude", r.get("lat").getAsDouble(), "longitude", r.get("lng").getAsDouble()));
        JsonObject o = obj("serviceRequest", sr);
        if (r.has("providerId")) {
            JsonObject p = providerView(r);
            int eta = p.get("eta").getAsInt();
            String etaTime = java.time.LocalTime.now().plusMinutes(eta).withNano(0).toString();
            sr.addProperty("eta", r.get("firstEta").getAsInt());
            sr.addProperty("updatedEta", eta);
            sr.addProperty("etaTime", r.get("firstEtaTime").getAsString());
            sr.addProperty("updatedEtaTime", etaTime);
            o.add("provider", p);
            JsonObject driver = provider(r.get("providerId").getAsString()).getAsJsonArray("drivers").get(0).getAsJsonObject().deepCopy();
            driver.addProperty("name", driver.get("firstName").getAsString() + " " + driver.get("lastName").getAsString());
            double[] at = driverPosition(r);
            driver.addProperty("latitude", at[0]);
            driver.addProperty("longitude", at[1]);
            o.add("driver", driver);
        }
        return ok(o);
    }

    /** Each poll moves an open request one state on; the nearest provider takes it once booked. */
    private JsonObject advance(Call c) {
        JsonObject r = requests.get(c.match.group(1));
        if (r == null || !r.get("sessionId").getAsString().equals(c.q("sessionId")))
            throw new Fail(404, errorList("REQUEST_NOT_FOUND", "No service request " + c.match.group(1) + " in this session"));
        synchronized (r) {
            if (r.get("status").getAsString().matches("CANCELLED|REJECTED"))
                return r;
            JsonArray states = progress(r);
            int polls = r.get("polls").getAsInt();
            r.addProperty("status", states.get(Math.min(polls, states.size() - 1)).getAsJsonArray().get(0).getAsString());
            r.addProperty("polls", polls + 1);
            if (polls >= 1 && !r.has("providerId")) {
                boolean tow = r.get("serviceType").getAsString().equals("tow");
                JsonObject p = nearestProvider(r.get("lat").getAsDouble(), r.get("lng").getAsDouble(), tow, true);
                if (p == null) {
                    // A provider in reach with no driver free yet leaves the request waiting; none in reach rejects it.
                    boolean waiting = nearestProvider(r.get("lat").getAsDouble(), r.get("lng").getAsDouble(), tow) != null;
                    r.addProperty("status", waiting ? "NEW_JOB" : "REJECTED");
                    r.addProperty("polls", waiting ? polls : polls + 1);
                    return r;
                }
                r.addProperty("providerId", p.get("id").getAsString());
                int eta = minutes(r.get("lat").getAsDouble(), r.get("lng").getAsDouble(), num(p, "latitude"), num(p, "longitude"));
                r.addProperty("firstEta", eta);
                r.addProperty("firstEtaTime", java.time.LocalTime.now().plusMinutes(eta).withNano(0).toString());
            }
            return r;
        }
    }

    private JsonArray progress(JsonObject r) {
        return data.getAsJsonArray(r.get("serviceType").getAsString().equals("tow") ? "towProgress" : "progress");
    }

    /** Fraction 0..1 runs from the provider to the incident, 1..2 from the incident to the destination. */
    private double[] driverPosition(JsonObject r) {
        JsonObject p = provider(r.get("providerId").getAsString());
        double f = 0;
        for (JsonElement s : progress(r))
            if (s.getAsJsonArray().get(0).getAsString().equals(r.get("status").getAsString()))
                f = s.getAsJsonArray().get(1).getAsDouble();
        double lat = r.get("lat").getAsDouble(), lng = r.get("lng").getAsDouble();
        if (f <= 1 || !r.has("destLat"))
            return new double[]{num(p, "latitude") + (lat - num(p, "latitude")) * Math.min(f, 1), num(p, "longitude") + (lng - num(p, "longitude")) * Math.min(f, 1)};
        return new double[]{lat + (r.get("destLat").getAsDouble() - lat) * (f - 1), lng + (r.get("destLng").getAsDouble() - lng) * (f - 1)};
    }

    private JsonObject providerView(JsonObject r) {
        JsonObject p = provider(r.get("providerId").getAsString());
        double[] at = driverPosition(r);
        boolean arrived = miles(at[0], at[1], r.get("lat").getAsDouble(), r.get("lng").getAsDouble()) < 0.01
                || !r.get("status").getAsString().matches("NEW_JOB|BOOKED|ACCEPTED|EN ROUTE|APPROACHING");
        int eta = arrived ? 0 : minutes(at[0], at[1], r.get("lat").getAsDouble(), r.get("lng").getAsDouble());
        return obj("id", p.get("id").getAsString(), "name", p.get("name").getAsString(), "companyName", p.get("companyName").getAsString(),
                "contactNumber", p.get("contactNumber").getAsString(), "eta", eta);
    }

    /** Dealers within the search radius of the point, nearest first. */
    private Reply towLocations(Call c) {
        bearer(c, "roadside");
        JsonObject body = c.json();
        JsonObject where = object(body, "whereToGo");
        if (where == null || str(where, "latitude") == null || str(where, "longitude") == null)
            throw new Fail(400, errorList("NO_LOCATION", "whereToGo needs latitude and longitude"));
        double lat = num(where, "latitude"), lng = num(where, "longitude");
        JsonObject member = memberOf(str(body, "sessionId"));
        JsonObject tow = member == null ? null : service(member, "tow");
        double included = tow != null && tow.has("towIncludedQty") ? tow.get("towIncludedQty").getAsDouble()
                : data.getAsJsonObject("prices").getAsJsonObject("Light").getAsJsonObject("tow").get("includedMiles").getAsDouble();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("dealers")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            double miles = round2(roadMiles(lat, lng, num(d, "latitude"), num(d, "longitude")));
            if (miles > data.get("towSearchMiles").getAsDouble())
                continue;
            d.addProperty("distance", miles);
            d.addProperty("address", d.get("street").getAsString() + ", " + d.get("cityName").getAsString() + ", " + d.get("stateCd").getAsString() + " " + d.get("zipCd").getAsString());
            d.addProperty("isTowCovered", miles <= included ? "Y" : "N");
            d.addProperty("coverageDistanceNbr", String.valueOf(included));
            d.addProperty("coverageDistanceUnit", "MI");
            found.add(d);
        }
        found.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        return ok(obj("locations", gson.toJsonTree(found)));
    }

    private Reply serviceArea(Call c) {
        bearer(c, "roadside");
        double lat = Double.parseDouble(c.q("latitude")), lng = Double.parseDouble(c.q("longitude"));
        boolean available = nearestProvider(lat, lng, false) != null;
        return ok(obj("isAvailable", available, "consumerId", available ? "CN" + sequence.incrementAndGet() : null,
                "message", available ? "Service is available at this location" : "No service is available at this location"));
    }

    private Reply cancel(Call c) {
        bearer(c, "roadside");
        JsonObject r = requests.get(c.match.group(1));
        if (r == null || !r.get("sessionId").getAsString().equals(str(c.json(), "sessionId")))
            throw new Fail(404, errorList("REQUEST_NOT_FOUND", "No service request " + c.match.group(1) + " in this session"));
        synchronized (r) {
            if (r.get("status").getAsString().equals("COMPLETED"))
                throw new Fail(409, errorList("REQUEST_CLOSED", "A completed request cannot be cancelled"));
            r.addProperty("status", "CANCELLED");
        }
        return ok(obj("requestId", r.get("requestId").getAsString(), "status", "CANCELLED"));
    }

    private Reply feedback(Call c) {
        bearer(c, "roadside");
        JsonObject body = c.json();
        JsonObject r = requests.get(String.valueOf(str(body, "requestId")));
        if (r == null)
            throw new Fail(404, errorList("REQUEST_NOT_FOUND", "No service request " + str(body, "requestId")));
        for (JsonElement e : list(body, "ratings")) {
            int rating = e.getAsJsonObject().get(key(e.getAsJsonObject(), "rating")).getAsInt();
            if (rating < 1 || rating > 5)
                throw new Fail(400, errorList("BAD_RATING", "A rating runs from 1 to 5"));
        }
        r.add("feedback", body);
        return ok(obj("requestId", r.get("requestId").getAsString(), "message", "Feedback received"));
    }

    // ---- cards ----

    private Reply cardDetails(Call c) {
        bearer(c, "cards");
        JsonObject payload = object(c.json(), "payload");
        if (payload == null)
            throw new Fail(400, errorList("NO_PAYLOAD", "payload is required"));
        JsonObject card = checkCard(str(payload, "cardNumber"), str(payload, "expiryDate"), str(payload, "postalCode"));
        return ok(obj("payload", card));
    }

    private Reply cardBundle(Call c) {
        bearer(c, "roadside");
        JsonObject p = object(c.json(), "properties");
        if (p == null)
            throw new Fail(400, errorList("NO_PROPERTIES", "properties are required"));
        String session = field(p, "sessionId", "type");
        if (session == null || !sessions.containsKey(session))
            throw new Fail(404, errorList("SESSION_NOT_FOUND", "No session " + session));
        JsonObject card = checkCard(field(p, "cardNumber", "type"), field(p, "creditCardExpirationDt", "type"), field(p, "postalCode", "ref"));
        String bundle = Base64.getEncoder().encodeToString((card.get("tokenRefGuid").getAsString() + ":" + session).getBytes(StandardCharsets.UTF_8));
        cards.put(bundle, cards.get(card.get("tokenRefGuid").getAsString()));
        return ok(obj("properties", obj("encryptedData", obj("type", bundle))));
    }

    /** A card passes the Luhn check and has not expired; it is then kept under a token. */
    private JsonObject checkCard(String number, String expiry, String zip) {
        String digits = number == null ? "" : number.replaceAll("[ -]", "");
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        if (!digits.matches("\\d{12,19}") || sum % 10 != 0)
            throw new Fail(400, errorList("INVALID_CARD", "The card number is not valid"));
        String e = expiry == null ? "" : expiry.replaceAll("\\D", "");
        if (e.length() != 4 && e.length() != 6)
            throw new Fail(400, errorList("INVALID_EXPIRY", "The expiry date is not valid"));
        int month = Integer.parseInt(e.substring(0, 2)), year = Integer.parseInt(e.substring(2));
        if (month < 1 || month > 12 || YearMonth.of(year < 100 ? 2000 + year : year, month).isBefore(YearMonth.now()))
            throw new Fail(400, errorList("CARD_EXPIRED", "The card has expired"));
        String brand = digits.startsWith("4") ? "VISA" : digits.matches("5[1-5].*|2[2-7].*") ? "MASTERCARD"
                : digits.matches("3[47].*") ? "AMEX" : digits.matches("6011.*|65.*") ? "DISCOVER" : "OTHER";
        JsonObject card = obj("cardBrand", brand, "maskedCardNumber", "************" + digits.substring(digits.length() - 4),
                "purchaseCardLevel3Indicator", "N", "tokenRefGuid", newId(), "postalCode", zip);
        JsonObject kept = card.deepCopy();
        kept.addProperty("number", digits);
        cards.put(card.get("tokenRefGuid").getAsString(), kept);
        return card;
    }

    // ---- member "Java services" ----

    private Reply memberService(Call c) {
        bearer(c, "members");
        String op = c.match.group(1);
        JsonObject body = c.json();
        JsonObject lists = data.getAsJsonObject("rvLists");
        switch (op) {
            case "registerCustomer":
            case "registerCustomerEncompass":
            case "registerCustomerGs":
                return register(body);
            case "getEngineManufacturer":
                return ok(obj("engineManufacturer", lists.get("engineManufacturer")));
            case "getEngineLocation":
                return ok(obj("engineLocation", lists.get("engineLocation")));
            case "getLengthOrClass": {
                JsonArray out = new JsonArray();
                for (JsonElement l : typeList(lists.getAsJsonObject("length"), body))
                    out.add(obj("length", l.getAsString()));
                return ok(obj("length", out));
            }
            case "getRVType":
                return ok(obj("rvType", typeList(lists.getAsJsonObject("rvType"), body)));
            default:
        }
        JsonObject m = customer(body);
        JsonArray vehicles = m.getAsJsonArray("vehicles");
        if (op.startsWith("myVehicle"))
            return ok(vehicleList(m));
        if (op.startsWith("delete")) {
            String id = str(body, "vehicleId"), vin = str(body, "vin");
            for (int i = 0; i < vehicles.size(); i++) {
                JsonObject v = vehicles.get(i).getAsJsonObject();
                if (v.get("vehicleId").getAsString().equals(id) || v.get("vin").getAsString().equalsIgnoreCase(String.valueOf(vin))
                        || (id == null && vin == null && sameVehicle(v, body))) {
                    vehicles.remove(i);
                    return ok(vehicleList(m));
                }
            }
            throw new Fail(404, obj("errorCode", "5", "errorMessage", "The vehicle is not on this membership"));
        }
        if (vehicles.size() >= data.get("maxVehicles").getAsInt())
            throw new Fail(400, obj("errorCode", "26", "errorMessage", "A membership holds at most " + data.get("maxVehicles").getAsInt() + " vehicles"));
        JsonObject v = obj("vehicleId", "V" + sequence.incrementAndGet(), "color", str(body, "color"),
                "vehicleType", op.equals("addTowableVehicle") ? "Towable" : op.equals("addRVVehicle") ? "Motorized" : "Auto", "coverageAmount", "100");
        String vin = str(body, "vin");
        if (vin != null) {
            String[] decoded = decodeVin(vin);
            if (memberByVin(vin) != null)
                throw new Fail(400, obj("errorCode", "25", "errorMessage", "This vehicle is already registered"));
            v.addProperty("vin", vin.toUpperCase(Locale.US));
            v.addProperty("year", Integer.parseInt(decoded[0]));
            v.addProperty("make", decoded[1]);
            v.addProperty("model", decoded[2]);
        } else {
            v.addProperty("vin", "");
            v.addProperty("year", num(body, "year"));
            v.addProperty("make", str(body, "make"));
            v.addProperty("model", str(body, "model") != null ? str(body, "model") : "");
        }
        for (String k : new String[]{"rvType", "lengthOrClass", "engineManufacturer", "engineLocation"})
            if (str(body, k) != null)
                v.addProperty(k, str(body, k));
        vehicles.add(v);
        return ok(v);
    }

    private Reply register(JsonObject body) {
        if ("Y".equalsIgnoreCase(str(body, "isRenewal"))) {
            String vin = str(body, "vin");
            decodeVin(vin);
            JsonObject m = memberByVin(vin);
            if (m == null)
                throw new Fail(404, obj("errorCode", "4", "errorMessage", "No membership covers this vehicle"));
            LocalDate from = LocalDate.parse(m.get("membershipExpDate").getAsString());
            LocalDate next = (from.isBefore(LocalDate.now()) ? LocalDate.now() : from).plusMonths(data.get("renewalMonths").getAsInt());
            m.addProperty("membershipExpDate", next.toString());
            return ok(obj("nextExpirationDate", next.toString(), "memValidThru", next.toString()));
        }
        String id = str(body, "memberId") != null ? str(body, "memberId") : str(body, "memberIdGoodSam") != null ? str(body, "memberIdGoodSam") : str(body, "policyNumber");
        JsonObject m = id == null && str(body, "vin") != null ? vinMember(body)
                : member(id, str(body, "lastName"), str(body, "zip") != null ? str(body, "zip") : str(body, "zipCode"));
        if (m == null)
            throw new Fail(404, obj("errorCode", "1", "errorMessage", "We could not find a membership with these details"));
        if (!m.has("clientId"))
            m.addProperty("clientId", "CL" + sequence.incrementAndGet());
        for (String k : new String[]{"mobileNumber", "mobileNumberGoodSam", "email"})
            if (str(body, k) != null && !str(body, k).isEmpty())
                m.addProperty(k.replace("GoodSam", ""), str(body, k));
        String clientId = m.get("clientId").getAsString();
        return ok(obj("clientId", clientId, "clientID", clientId, "memberId", m.get("memberId").getAsString(),
                "memValidThru", m.get("membershipExpDate").getAsString()));
    }

    /** VIN-based registration: the member covering the VIN, or the member with this mobile number and last name, who gets the vehicle. */
    private JsonObject vinMember(JsonObject body) {
        String vin = str(body, "vin"), mobile = str(body, "mobileNumber");
        String[] decoded = decodeVin(vin);
        JsonObject m = memberByVin(vin);
        for (JsonElement e : data.getAsJsonArray("members"))
            if (m == null && e.getAsJsonObject().get("mobileNumber").getAsString().equals(mobile))
                m = e.getAsJsonObject();
        if (m == null || !m.get("lastName").getAsString().equalsIgnoreCase(String.valueOf(str(body, "lastName")).trim()))
            return null;
        if (memberByVin(vin) == null && m.getAsJsonArray("vehicles").size() >= data.get("maxVehicles").getAsInt())
            throw new Fail(400, obj("errorCode", "26", "errorMessage", "A membership holds at most " + data.get("maxVehicles").getAsInt() + " vehicles"));
        if (memberByVin(vin) == null)
            m.getAsJsonArray("vehicles").add(obj("vehicleId", "V" + sequence.incrementAndGet(), "vin", vin.trim().toUpperCase(Locale.US), "year", Integer.parseInt(decoded[0]),
                    "make", decoded[1], "model", decoded[2], "color", str(body, "color"), "vehicleType", "Auto", "coverageAmount", "100"));
        return m;
    }

    private JsonObject customer(JsonObject body) {
        String clientId = str(body, "clientId") != null ? str(body, "clientId") : str(body, "clientIdGoodSam");
        String mobile = str(body, "mobileNumber");
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if ((clientId != null && m.has("clientId") && m.get("clientId").getAsString().equals(clientId))
                    || (mobile != null && m.get("mobileNumber").getAsString().equals(mobile)))
                return m;
        }
        throw new Fail(404, obj("errorCode", "1", "errorMessage", "No registered customer matches this request"));
    }

    /** Keys as com.syvadex.arsconsumer.model.VehicleListModel and VehicleModel name them. */
    private JsonObject vehicleList(JsonObject m) {
        JsonArray out = new JsonArray();
        LocalDate exp = LocalDate.parse(m.get("membershipExpDate").getAsString());
        for (JsonElement e : m.getAsJsonArray("vehicles")) {
            JsonObject v = e.getAsJsonObject();
            out.add(obj("mYear", String.valueOf(v.get("year").getAsInt()), "mMake", str(v, "make"), "mModel", str(v, "model"), "mVin", str(v, "vin"),
                    "mColor", str(v, "color"), "mRvType", str(v, "rvType"), "mVehicleType", str(v, "vehicleType"), "mVehicleId", str(v, "vehicleId"),
                    "mVehicleCoverageLimit", str(v, "coverageAmount"), "mExpiryDate", exp + " 23:59:59",
                    "mWillExpire", exp.isBefore(LocalDate.now().plusDays(30)) ? "Y" : "N", "mWarrantyExpired", exp.isBefore(LocalDate.now()), "mIsPendingRenewal", "N"));
        }
        return obj("mVehicleModelList", out);
    }

    private static boolean sameVehicle(JsonObject v, JsonObject body) {
        return String.valueOf(v.get("year").getAsInt()).equals(str(body, "year")) && v.get("make").getAsString().equalsIgnoreCase(String.valueOf(str(body, "make")))
                && v.get("model").getAsString().equalsIgnoreCase(String.valueOf(str(body, "model")));
    }

    private static JsonArray typeList(JsonObject byType, JsonObject body) {
        String type = str(body, "vehicleType");
        if (type == null || !byType.has(type))
            throw new Fail(400, obj("errorCode", "7", "errorMessage", "Unknown vehicle type " + type));
        return byType.getAsJsonArray(type);
    }

    /** Model year (10th character), make (world manufacturer id) and model (the first five characters) of a VIN whose check digit holds. */
    private String[] decodeVin(String vin) {
        String v = vin == null ? "" : vin.trim().toUpperCase(Locale.US);
        String letters = "0123456789ABCDEFGHJKLMNPRSTUVWXYZ", values = "012345678912345678123457923456789";
        int[] weights = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};
        int sum = 0;
        boolean valid = v.length() == 17;
        for (int i = 0; valid && i < 17; i++) {
            int at = letters.indexOf(v.charAt(i));
            valid = at >= 0;
            sum += valid ? (values.charAt(at) - '0') * weights[i] : 0;
        }
        if (!valid || v.charAt(8) != (sum % 11 == 10 ? 'X' : (char) ('0' + sum % 11)) || !data.getAsJsonObject("wmi").has(v.substring(0, 3)))
            throw new Fail(400, obj("errorCode", "3", "errorMessage", "The VIN is not valid"));
        int code = "ABCDEFGHJKLMNPRSTVWXY123456789".indexOf(v.charAt(9));
        int year = 1980 + code + (1980 + code + 30 <= LocalDate.now().getYear() + 1 ? 30 : 0);
        JsonElement model = data.getAsJsonObject("models").get(v.substring(0, 5));
        return new String[]{String.valueOf(year), data.getAsJsonObject("wmi").get(v.substring(0, 3)).getAsString(), model == null ? "" : model.getAsString()};
    }

    // ---- sign-in stand-in (apigee.Authentication) ----

    private Reply validateUser(Call c) {
        JsonObject body = c.json();
        JsonObject m = member(str(body, "membershipId"), str(body, "lastName"), str(body, "zipCode"));
        return ok(obj("isValid", m != null, "hasRegistered", m != null && userOf(m) != null));
    }

    private Reply createUser(Call c) {
        JsonObject body = c.json();
        String userId = str(body, "userId"), password = str(body, "password");
        JsonObject m = member(str(body, "membershipId"), str(body, "lastName"), str(body, "zipCode"));
        JsonObject messages = data.getAsJsonObject("signInMessages");
        if (userId == null || password == null || password.length() < 8 || m == null)
            throw new Fail(400, obj("code", "400", "message", "A user id, a password of 8 or more characters and a valid membership are required"));
        if (user(userId) != null || userOf(m) != null)
            return ok(obj("message", messages.get("exists").getAsString()));
        JsonObject user = obj("userId", userId.trim(), "password", password, "memberId", m.get("memberId").getAsString());
        user.add("securityQuestions", list(body, "securityQuestions"));
        data.getAsJsonArray("users").add(user);
        return ok(obj("message", messages.get("created").getAsString()));
    }

    private Reply lookupUser(Call c) {
        JsonObject body = c.json();
        JsonObject m = member(str(body, "membershipId"), null, str(body, "zipCode"));
        JsonObject user = m == null ? null : userOf(m);
        if (user == null)
            throw new Fail(404, obj("code", "404", "message", "No user is registered for this membership"));
        return ok(obj("userId", user.get("userId").getAsString()));
    }

    private Reply userQuestions(Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement q : knownUser(c).getAsJsonArray("securityQuestions"))
            out.add(obj("question", str(q.getAsJsonObject(), "question"), "uuid", str(q.getAsJsonObject(), "uuid")));
        return ok(obj("questions", out));
    }

    /** A new password once every answer given matches the stored one. */
    private Reply resetPassword(Call c) {
        JsonObject user = knownUser(c), body = c.json();
        JsonArray answers = list(body, "securityQuestions");
        boolean match = answers.size() > 0;
        for (JsonElement a : answers)
            for (JsonElement q : user.getAsJsonArray("securityQuestions"))
                if (String.valueOf(str(q.getAsJsonObject(), "uuid")).equals(str(a.getAsJsonObject(), "uuid")))
                    match &= String.valueOf(str(q.getAsJsonObject(), "answer")).trim().equalsIgnoreCase(String.valueOf(str(a.getAsJsonObject(), "answer")).trim());
        String password = str(body, "password");
        if (!match || password == null || password.length() < 8)
            throw new Fail(401, obj("code", "401", "message", "The answers do not match or the password is too short"));
        user.addProperty("password", password);
        return ok(obj("message", "Password changed"));
    }

    private Reply createSignInSession(Call c) {
        String userId = bearer(c, "identity");
        JsonObject user = user(userId);
        if (user == null)
            throw new Fail(403, obj("code", "403", "message", "Sign in first"));
        String id = newId();
        sessions.put(id, obj("sessionId", id, "appId", str(c.json(), "appId"), "memberId", user.get("memberId").getAsString()));
        return ok(obj("response", obj("result", obj("value", obj("sessionid", id)))));
    }

    private JsonObject knownUser(Call c) {
        JsonObject user = user(URLDecoder.decode(c.match.group(1), StandardCharsets.UTF_8));
        if (user == null)
            throw new Fail(404, obj("code", "404", "message", "No such user"));
        return user;
    }

    private JsonObject userOf(JsonObject member) {
        for (JsonElement u : data.getAsJsonArray("users"))
            if (u.getAsJsonObject().get("memberId").getAsString().equals(member.get("memberId").getAsString()))
                return u.getAsJsonObject();
        return null;
    }

    private JsonObject user(String userId) {
        for (JsonElement u : data.getAsJsonArray("users"))
            if (u.getAsJsonObject().get("userId").getAsString().equalsIgnoreCase(String.valueOf(userId).trim()))
                return u.getAsJsonObject();
        return null;
    }

    // ---- Google Maps web services ----

    /** A driving route: along the meridian of the origin, then along the parallel of the destination. */
    private Reply directions(Call c) {
        double[] from = latLng(c.q("origin")), to = latLng(c.q("destination"));
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n");
        if (from == null || to == null)
            return new Reply(200, "application/xml", x.append("<status>NOT_FOUND</status>\n</DirectionsResponse>\n").toString());
        double[][] points = {from, {to[0], from[1]}, to};
        x.append("<status>OK</status>\n<route>\n<leg>\n");
        double meters = 0;
        for (int i = 0; i < 2; i++) {
            double m = miles(points[i][0], points[i][1], points[i + 1][0], points[i + 1][1]) * 1609.344;
            meters += m;
            x.append("<step>\n<travel_mode>DRIVING</travel_mode>\n").append(location("start_location", points[i]))
                    .append(location("end_location", points[i + 1]))
                    .append("<polyline><points>").append(encode(points[i], points[i + 1])).append("</points></polyline>\n")
                    .append(amount("duration", m / 1609.344 / data.get("speedMph").getAsDouble() * 3600, "min"))
                    .append("<html_instructions>Head ").append(i == 0 ? (to[0] >= from[0] ? "north" : "south") : (to[1] >= from[1] ? "east" : "west"))
                    .append("</html_instructions>\n").append(amount("distance", m, "m")).append("</step>\n");
        }
        x.append(amount("duration", meters / 1609.344 / data.get("speedMph").getAsDouble() * 3600, "min")).append(amount("distance", meters, "m"))
                .append(location("start_location", from)).append(location("end_location", to)).append("</leg>\n")
                .append("<overview_polyline><points>").append(encode(points)).append("</points></overview_polyline>\n</route>\n</DirectionsResponse>\n");
        return new Reply(200, "application/xml", x.toString());
    }

    private Reply distanceMatrix(Call c) {
        double[] from = place(c.q("origins")), to = place(c.q("destinations"));
        JsonObject element = obj("status", "NOT_FOUND");
        if (from != null && to != null) {
            double miles = roadMiles(from[0], from[1], to[0], to[1]);
            element = obj("status", "OK", "distance", obj("text", String.format(Locale.US, "%.1f mi", miles), "value", Math.round(miles * 1609.344)),
                    "duration", obj("text", Math.max(1, Math.round(miles / data.get("speedMph").getAsDouble() * 60)) + " mins",
                            "value", Math.round(miles / data.get("speedMph").getAsDouble() * 3600)));
        }
        JsonObject o = obj("status", "OK", "origin_addresses", jsonArray(gson.toJsonTree(c.q("origins"))),
                "destination_addresses", jsonArray(gson.toJsonTree(c.q("destinations"))));
        o.add("rows", jsonArray(obj("elements", jsonArray(element))));
        return ok(o);
    }

    private Reply findPlace(Call c) {
        JsonArray found = new JsonArray();
        String input = squash(c.q("input"));
        for (JsonElement e : data.getAsJsonArray("dealers")) {
            JsonObject d = e.getAsJsonObject();
            if (!input.isEmpty() && input.startsWith(squash(d.get("name").getAsString())))
                found.add(obj("place_id", d.get("place_id").getAsString(), "name", d.get("name").getAsString(), "rating", d.get("rating").getAsDouble(),
                        "formatted_address", d.get("street").getAsString() + ", " + d.get("cityName").getAsString() + ", " + d.get("stateCd").getAsString()));
        }
        JsonObject o = obj("status", found.size() == 0 ? "ZERO_RESULTS" : "OK");
        o.add("candidates", found);
        return ok(o);
    }

    private Reply placeDetails(Call c) {
        for (JsonElement e : data.getAsJsonArray("dealers")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("place_id").getAsString().equals(c.q("placeid"))) {
                JsonArray week = new JsonArray();
                for (String day : new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"})
                    week.add(day + ": " + (data.getAsJsonArray("openDays").contains(new com.google.gson.JsonPrimitive(day))
                            ? d.get("openFrom").getAsString() + " – " + d.get("closeAt").getAsString() : "Closed"));
                JsonObject result = obj("name", d.get("name").getAsString(), "rating", d.get("rating").getAsDouble(),
                        "formatted_phone_number", d.get("contactNumber").getAsString(), "website", d.get("webSite").getAsString(),
                        "opening_hours", obj("weekday_text", week));
                return ok(obj("status", "OK", "result", result));
            }
        }
        return ok(obj("status", "NOT_FOUND"));
    }

    /**
     * The store page in the layout LaunchActivity scrapes: pairs of .hAyfc label / .htlgb value.
     * -Dbackend.storeVersion, read per request, publishes another "Current Version".
     */
    private Reply storePage(Call c) {
        JsonObject app = data.getAsJsonObject("store").getAsJsonObject(String.valueOf(c.q("id")));
        if (app == null)
            return new Reply(404, "text/html", "<html><body>We're sorry, the requested URL was not found on this server.</body></html>");
        StringBuilder h = new StringBuilder("<html><head><title>").append(c.q("id")).append("</title></head><body><h2>Additional Information</h2><div class=\"IxB2fe\">");
        for (Map.Entry<String, JsonElement> e : app.entrySet())
            h.append("<div class=\"hAyfc\"><div class=\"BgcNfc\">").append(e.getKey()).append("</div><span class=\"htlgb\"><div class=\"IQ1z0d\"><span class=\"htlgb\">")
                    .append(e.getKey().equals("Current Version") ? System.getProperty("backend.storeVersion", e.getValue().getAsString()) : e.getValue().getAsString())
                    .append("</span></div></span></div>");
        return new Reply(200, "text/html", h.append("</div></body></html>").toString());
    }

    // ---- look-ups ----

    private JsonObject session(String id) {
        JsonObject s = id == null ? null : sessions.get(id);
        if (s == null)
            throw new Fail(404, errorList("SESSION_NOT_FOUND", "No session " + id));
        return s;
    }

    /** The member with this id (or policy number), if the last name and zip given match. */
    private JsonObject member(String id, String lastName, String zip) {
        JsonObject m = id == null ? null : memberById(id.trim());
        if (m == null || (lastName != null && !lastName.trim().equalsIgnoreCase(m.get("lastName").getAsString()))
                || (zip != null && !zip.trim().equals(m.get("zip").getAsString())))
            return null;
        return m;
    }

    /** The session's member while the membership is in force: an expired one has no benefits. */
    private JsonObject memberOf(String sessionId) {
        JsonObject s = sessionId == null ? null : sessions.get(sessionId);
        JsonObject m = s == null || !s.has("memberId") ? null : memberById(s.get("memberId").getAsString());
        return m == null || LocalDate.parse(m.get("membershipExpDate").getAsString()).isBefore(LocalDate.now()) ? null : m;
    }

    private JsonObject memberById(String id) {
        for (JsonElement e : data.getAsJsonArray("members"))
            if (e.getAsJsonObject().get("memberId").getAsString().equalsIgnoreCase(id) || e.getAsJsonObject().get("policyNumber").getAsString().equalsIgnoreCase(id))
                return e.getAsJsonObject();
        return null;
    }

    private JsonObject memberByVin(String vin) {
        for (JsonElement e : data.getAsJsonArray("members"))
            for (JsonElement v : e.getAsJsonObject().getAsJsonArray("vehicles"))
                if (v.getAsJsonObject().get("vin").getAsString().equalsIgnoreCase(vin.trim()))
                    return e.getAsJsonObject();
        return null;
    }

    private static JsonObject service(JsonObject member, String type) {
        for (JsonElement s : member.getAsJsonArray("services"))
            if (s.getAsJsonObject().get("type").getAsString().equalsIgnoreCase(type))
                return s.getAsJsonObject();
        return null;
    }

    private JsonObject client(String scope) {
        for (JsonElement e : data.getAsJsonArray("clients"))
            if (e.getAsJsonObject().get("scope").getAsString().equals(scope))
                return e.getAsJsonObject();
        throw new IllegalStateException("no client for " + scope);
    }

    private JsonObject provider(String id) {
        for (JsonElement e : data.getAsJsonArray("providers"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id))
                return e.getAsJsonObject();
        throw new IllegalStateException("no provider " + id);
    }

    /** The nearest provider within the service radius (a tow truck when asked), or null. */
    private JsonObject nearestProvider(double lat, double lng, boolean tow) {
        return nearestProvider(lat, lng, tow, false);
    }

    /** As above; when free, only a provider with a driver on duty to send. */
    private JsonObject nearestProvider(double lat, double lng, boolean tow, boolean free) {
        JsonObject best = null;
        double bestMiles = data.get("serviceAreaMiles").getAsDouble();
        for (JsonElement e : data.getAsJsonArray("providers")) {
            JsonObject p = e.getAsJsonObject();
            double m = miles(lat, lng, num(p, "latitude"), num(p, "longitude"));
            if (m <= bestMiles && (!tow || p.get("tow").getAsBoolean()) && (!free || p.getAsJsonArray("drivers").size() > 0)) {
                best = p;
                bestMiles = m;
            }
        }
        return best;
    }

    private int minutes(double lat1, double lng1, double lat2, double lng2) {
        return data.get("dispatchMinutes").getAsInt() + (int) Math.ceil(roadMiles(lat1, lng1, lat2, lng2) / data.get("speedMph").getAsDouble() * 60);
    }

    /** A "lat,lng" text, or a dealer named or addressed in the text. */
    private double[] place(String text) {
        double[] at = latLng(text);
        if (at != null || text == null)
            return at;
        String t = squash(text);
        for (JsonElement e : data.getAsJsonArray("dealers")) {
            JsonObject d = e.getAsJsonObject();
            if (t.contains(squash(d.get("name").getAsString())) || t.contains(squash(d.get("street").getAsString())))
                return new double[]{num(d, "latitude"), num(d, "longitude")};
        }
        return null;
    }

    // ---- geometry ----

    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_MILES * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Driving miles: the route of directions(), along the meridian and then the parallel. */
    private static double roadMiles(double lat1, double lng1, double lat2, double lng2) {
        return miles(lat1, lng1, lat2, lng1) + miles(lat2, lng1, lat2, lng2);
    }

    private static double[] latLng(String text) {
        Matcher m = text == null ? null : Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*").matcher(text);
        return m != null && m.matches() ? new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))} : null;
    }

    /** Google's encoded polyline format. */
    private static String encode(double[]... points) {
        StringBuilder s = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    s.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                s.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String location(String tag, double[] p) {
        return "<" + tag + "><lat>" + p[0] + "</lat><lng>" + p[1] + "</lng></" + tag + ">\n";
    }

    private static String amount(String tag, double value, String unit) {
        String text = unit.equals("m") ? String.format(Locale.US, "%.1f mi", value / 1609.344) : Math.max(1, Math.round(value / 60)) + " mins";
        return "<" + tag + "><value>" + Math.round(value) + "</value><text>" + text + "</text></" + tag + ">\n";
    }

    // ---- JSON and HTTP helpers ----

    /** Key of o matching name, whatever prefix ("m", "ars") or case the client's model gave it. */
    private static String key(JsonObject o, String name) {
        for (String k : o.keySet())
            if (norm(k).equals(norm(name)))
                return k;
        return null;
    }

    private static String norm(String k) {
        return k.replaceFirst("^m(?=[A-Z])", "").replaceAll("[_$]", "").toLowerCase(Locale.US).replaceFirst("^ars", "");
    }

    private static String str(JsonObject o, String... names) {
        for (String n : names) {
            String k = o == null ? null : key(o, n);
            if (k != null && o.get(k).isJsonPrimitive())
                return o.get(k).getAsString();
        }
        return null;
    }

    private static double num(JsonObject o, String name) {
        return Double.parseDouble(str(o, name));
    }

    private static JsonObject object(JsonObject o, String name) {
        String k = key(o, name);
        return k != null && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null;
    }

    /** value.type or value.ref of one of the tokenizer's properties. */
    private static String field(JsonObject properties, String name, String inner) {
        return str(object(properties, name), inner);
    }

    private static JsonArray list(JsonObject o, String name) {
        String k = key(o, name);
        return k != null && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonElement)
                o.add((String) pairs[i], (JsonElement) v);
            else if (v instanceof Number)
                o.addProperty((String) pairs[i], (Number) v);
            else if (v instanceof Boolean)
                o.addProperty((String) pairs[i], (Boolean) v);
            else if (v != null)
                o.addProperty((String) pairs[i], v.toString());
        }
        return o;
    }

    private static JsonArray jsonArray(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonObject errorList(String code, String message) {
        return obj("errors", jsonArray(obj("code", code, "message", message)));
    }

    private static Reply errors(int status, String code, String message) {
        return new Reply(status, "application/json", errorList(code, message).toString());
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, "application/json", body.toString());
    }

    private static boolean inYear(JsonObject e, int year) {
        return e.get("from").getAsInt() <= year && year <= e.get("to").getAsInt();
    }

    private static int year(String text) {
        try {
            return Integer.parseInt(String.valueOf(text).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, errorList("BAD_YEAR", "year must be a number"));
        }
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String squash(String s) {
        return s == null ? "" : s.toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "");
    }

    private String newId() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty())
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return m;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
