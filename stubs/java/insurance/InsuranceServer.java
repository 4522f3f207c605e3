/*
 * Stand-in for the drone-insurance service (its web pages and its API) on 127.0.0.1, for
 * DroneInsuranceProvider and DroneInsuranceWebActivity. It is given accounts with their drones,
 * coverages and documents (a JSON file, e.g. stubs/insurance-data.json). The web login
 * (POST /login) checks an account's email and password and issues a signed JWT that runs out in an
 * hour; the API (/api/v1/users/profile, drones, drones/<id>, documents/<id>/download) answers only
 * for the account of a valid token, and /user_delegation trades a valid token for a fresh one.
 * Any other path is the web page: a sign-in form, then the account's policies or a claim form.
 * Start: java insurance.InsuranceServer <port> <data file>
 */
package insurance;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class InsuranceServer {

    private static final String PAGE = "<!doctype html><meta name=viewport content='width=device-width'><body><div id=p></div><script>"
            + "var t=new URLSearchParams(location.search).get('jwt'),p=document.getElementById('p');"
            + "function api(u){return fetch('/api/v1/'+u,{headers:{Authorization:'Bearer '+t}})}"
            + "function show(){if(location.pathname=='/claims/new'){p.innerHTML='<h2>New claim</h2><textarea></textarea>';return}"
            + "api('drones').then(r=>r.json()).then(ds=>{p.innerHTML=ds.map(d=>d.manufacturer+' '+d.model+' '+d.tail_number+(d.documents||[])"
            + ".map(x=>` <a href=# onclick=\"api('documents/${x}/download')\">${x}</a>`).join('')).join('<br>')})}"
            + "if(t)show();else{p.innerHTML='<form id=f><input name=email><input name=password type=password><button>Sign in</button></form>';"
            + "f.onsubmit=e=>{e.preventDefault();fetch('/login',{method:'POST',body:new URLSearchParams(new FormData(f))})"
            + ".then(r=>r.json()).then(j=>{if(j.jwt){t=j.jwt;show()}})}}</script>";

    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final byte[] key = new byte[32];
    public final HttpServer http;

    public InsuranceServer(int port, String data) throws IOException {
        new SecureRandom().nextBytes(key);
        for (JsonElement account : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("accounts")) {
            accounts.put(account.getAsJsonObject().get("email").getAsString(), account.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        new InsuranceServer(Integer.parseInt(args[0]), new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equals("/login")) {
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            JsonObject account = accounts.get(form.get("email"));
            boolean ok = account != null && account.get("password").getAsString().equals(form.get("password"));
            send(exchange, ok ? 200 : 401, ok ? jwt(form.get("email")) : "{}", "application/json");
            return;
        }
        if (path.equals("/user_delegation")) {
            String email = subject(JsonParser.parseString(body).getAsJsonObject().get("jwt").getAsString());
            send(exchange, 200, email == null ? "{}" : jwt(email), "application/json");
            return;
        }
        if (!path.startsWith("/api/v1/")) {
            send(exchange, 200, PAGE, "text/html");
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject account = auth == null ? null : accounts.get(subject(auth.replaceFirst("(?i)^bearer ", "")));
        String[] parts = path.substring("/api/v1/".length()).split("/");
        if (account == null) {
            send(exchange, 401, "{\"error\":\"unauthorized\"}", "application/json");
        } else if (path.equals("/api/v1/users/profile")) {
            JsonObject user = new JsonObject();
            user.addProperty("email", account.get("email").getAsString());
            user.addProperty("status", account.getAsJsonArray("drones").size() > 0 ? "ready" : "pending");
            send(exchange, 200, "{\"user\":" + user + "}", "application/json");
        } else if (parts[0].equals("drones")) {
            JsonElement found = parts.length == 1 ? account.getAsJsonArray("drones") : find(account, "id", parts[1]);
            send(exchange, found == null ? 404 : 200, found == null ? "{\"error\":\"not found\"}" : found.toString(), "application/json");
        } else if (parts[0].equals("documents") && parts.length == 3 && parts[2].equals("download")
                && find(account, "documents", parts[1]) != null) {
            // The download is a one-page PDF built here from the document id and the account
            // email, whereas the real insurance service returns the stored policy document itself.
            send(exchange, 200, pdf("Policy document " + parts[1] + " of " + account.get("email").getAsString()), "application/pdf");
        } else {
            send(exchange, 404, "{\"error\":\"not found\"}", "application/json");
        }
    }

    /** The account's drone whose field (a string, or an array of strings) holds the value. */
    private static JsonObject find(JsonObject account, String field, String value) {
        for (JsonElement drone : account.getAsJsonArray("drones")) {
            JsonElement v = drone.getAsJsonObject().get(field);
            if (v != null && (v.isJsonArray() ? v.getAsJsonArray().contains(new JsonPrimitive(value))
                    : v.getAsString().equals(value))) {
                return drone.getAsJsonObject();
            }
        }
        return null;
    }

    private String jwt(String email) {
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", email);
        claims.addProperty("exp", System.currentTimeMillis() / 1000 + 3600);
        String unsigned = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64(claims.toString().getBytes(StandardCharsets.UTF_8));
        return "{\"jwt\":\"" + unsigned + "." + sign(unsigned) + "\"}";
    }

    /** The account email of a token this server signed and that has not run out, else null. */
    private String subject(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3 || !sign(parts[0] + "." + parts[1]).equals(parts[2])) {
            return null;
        }
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        return claims.get("exp").getAsLong() > System.currentTimeMillis() / 1000 ? claims.get("sub").getAsString() : null;
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** A one-page PDF showing the line of text. */
    private static String pdf(String text) {
        String content = "BT /F1 14 Tf 40 760 Td (" + text + ") Tj ET";
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>",
                "<</Length " + content.length() + ">>stream\n" + content + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        return out.append(xref).append("trailer<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n").toString();
    }

    private static void send(HttpExchange exchange, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
