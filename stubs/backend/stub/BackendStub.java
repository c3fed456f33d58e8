/*
 * Stand-in for the app's servers (institution API and report service, survey service, LMS AVA login page,
 * Blackboard, Studeo, Timeline and digital-library sign-on), which can't be had here; JDK and Gson;
 * run with `java -cp <gson jar> stubs/backend/stub/BackendStub.java [port]`.
 *
 * Data: <stub.dir>/session.json (known user, token, library API key) and <stub.dir>/backend/surveys/{id}.json,
 * where stub.dir is a system property defaulting to "stubs" (relative to the repository root).
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStub {
    static final String DIR = System.getProperty("stub.dir", "stubs");
    static final Pattern REPORT = Pattern.compile("/RESTfulServices\\.svc/user/buildreport/([^/]+)/([^/]+)");
    static final Pattern SURVEY = Pattern.compile("/survey/([A-Za-z0-9_-]+)");
    static final Map<Integer, HttpServer> SERVERS = new HashMap<>();
    /** survey id -> (IdQuestao, CodObjetoAvaliado) -> last answer posted for it. */
    static final Map<String, Map<String, Saved>> ANSWERS = new HashMap<>();
    static final Set<String> LOGIN_TOKENS = ConcurrentHashMap.newKeySet();
    static final AtomicLong COUNTER = new AtomicLong();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static String login, password, token, libraryKey;

    record Saved(JsonElement idQuestao, JsonElement cod, List<JsonElement> opcoes, JsonElement aberta, boolean anonimo) {}

    public static void main(String[] args) {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Backend stand-in on http://localhost:" + server.getAddress().getPort());
    }

    public static synchronized HttpServer start(int port) {
        HttpServer running = SERVERS.get(port);
        if (running != null) return running;
        try {
            if (token == null) loadSession();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.createContext("/", BackendStub::handle);
            server.start();
            SERVERS.put(port, server);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void clearAnswers() { ANSWERS.clear(); }

    static void loadSession() throws IOException {
        JsonObject session = JsonParser.parseString(Files.readString(Path.of(DIR, "session.json"), UTF_8)).getAsJsonObject();
        JsonObject credentials = session.getAsJsonObject("credentials");
        login = str(credentials.get("login"));
        password = str(credentials.get("password"));
        token = str(credentials.get("token"));
        libraryKey = str(session.getAsJsonObject("sysParameters").get("Unipac-DigitalLibrary-Api-Key"));
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
            boolean get = method.equals("GET"), post = method.equals("POST");
            byte[] body = ex.getRequestBody().readAllBytes();
            Matcher report = REPORT.matcher(path), survey = SURVEY.matcher(path);
            if (post && path.equals("/blackboard/auth")) blackboard(ex, body);
            else if (post && path.equals("/minhabiblioteca/auth")) library(ex, body);
            else if (post && path.equals("/studeo/auth")) tokenAuth(ex, body, "studeo", "token");
            else if (post && path.equals("/timeline/auth")) tokenAuth(ex, body, "timeline", "id_token");
            else if (post && report.matches()) report(ex, dec(report.group(1)), dec(report.group(2)));
            else if (get && survey.matches()) getSurvey(ex, survey.group(1));
            else if (post && survey.matches()) postSurvey(ex, survey.group(1), body);
            else if (get && path.equals("/ava/login")) avaPage(ex);
            else if (post && path.equals("/ava/login")) avaLogin(ex, form(new String(body, UTF_8)));
            else send(ex, 404, "text/plain; charset=utf-8", "Não encontrado: " + method + " " + path);
        } catch (RuntimeException e) {
            sendJson(ex, 500, obj("error", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    static void blackboard(HttpExchange ex, byte[] body) throws IOException {
        JsonObject req = jsonBody(body);
        String user = str(req.get("username"));
        if (user == null || user.isEmpty()) { sendJson(ex, 400, obj("error", "username obrigatório")); return; }
        String filial = str(req.get("filial"));
        String url = base(ex) + "/blackboard/sso/" + enc(user) + "?filial=" + enc(filial == null ? "" : filial);
        sendJson(ex, 200, obj("url", url));
    }

    static void library(HttpExchange ex, byte[] body) throws IOException {
        String key = ex.getRequestHeaders().getFirst("X-DigitalLibraryIntegration-API-Key");
        if (!libraryKey.equals(key)) { send(ex, 401, "text/xml; charset=utf-8", "<Error>Chave de API inválida</Error>"); return; }
        String xml = new String(body, UTF_8), user = xmlTag(xml, "Login"), url = xmlTag(xml, "Url");
        if (user == null || user.isEmpty()) { send(ex, 400, "text/xml; charset=utf-8", "<Error>Login obrigatório</Error>"); return; }
        String link = base(ex) + "/minhabiblioteca/read/" + enc(user) + "?to=" + enc(url == null ? "" : url);
        send(ex, 200, "text/xml; charset=utf-8", "<CreateAuthenticatedUrlResponse><AuthenticatedUrl>" + link
                + "</AuthenticatedUrl></CreateAuthenticatedUrlResponse>");
    }

    static void tokenAuth(HttpExchange ex, byte[] body, String service, String field) throws IOException {
        JsonObject req = jsonBody(body);
        String user = str(req.get("username")), pass = str(req.get("password"));
        if (!login.equals(user) || !password.equals(pass)) { sendJson(ex, 401, obj("error", "Usuário ou senha inválidos")); return; }
        sendJson(ex, 200, obj(field, service + "-" + user + "-" + COUNTER.incrementAndGet()));
    }

    static void report(HttpExchange ex, String entity, String key) throws IOException {
        if (!token.equals(ex.getRequestHeaders().getFirst("tk"))) { send(ex, 401, null, null); return; }
        if (!List.of("boletim", "historico").contains(entity)) { sendJson(ex, 200, obj("error", "Relatório não disponível: " + entity)); return; }
        String l = form(ex.getRequestURI().getRawQuery()).getOrDefault("l", "");
        send(ex, 200, "application/pdf", pdf(List.of("Relatório: " + entity, "Chave: " + key, "l: " + l)));
    }

    /** A one-page PDF 1.4 showing the given lines in Helvetica; xref offsets are counted as the bytes are written. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 72 740 Td");
        for (String line : lines) text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        String content = new String(text.append(" ET").toString().getBytes(ISO_8859_1), ISO_8859_1);
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("%PDF-1.4\n".getBytes(ISO_8859_1));
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            out.writeBytes(((i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n").getBytes(ISO_8859_1));
        }
        int start = out.size();
        xref.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        out.writeBytes(xref.toString().getBytes(ISO_8859_1));
        return out.toByteArray();
    }

    static Path surveyFile(String id) { return Path.of(DIR, "backend", "surveys", id + ".json"); }

    static void getSurvey(HttpExchange ex, String id) throws IOException {
        Path file = surveyFile(id);
        if (!Files.isRegularFile(file)) { sendJson(ex, 404, obj("error", "Pesquisa não encontrada: " + id)); return; }
        JsonElement doc = JsonParser.parseString(Files.readString(file, UTF_8));
        List<Saved> saved;
        synchronized (BackendStub.class) { saved = new ArrayList<>(ANSWERS.getOrDefault(id, Map.of()).values()); }
        for (JsonElement questionario : list(doc instanceof JsonObject o ? o.get("Questionarios") : null)) {
            for (JsonElement questao : list(questionario instanceof JsonObject o ? o.get("Questoes") : null)) {
                if (!(questao instanceof JsonObject q)) continue;
                List<Object> answers = new ArrayList<>();
                for (Saved a : saved) {
                    if (a.anonimo() || !a.idQuestao().equals(q.get("IdQuestao"))) continue;
                    for (JsonElement opcao : a.opcoes()) answers.add(obj("CodObjetoAvaliado", a.cod(), "IdOpcao", opcao));
                    if (a.aberta() != null) answers.add(obj("CodObjetoAvaliado", a.cod(), "RespostaAberta", a.aberta()));
                }
                q.add("WSSavedRespostas", GSON.toJsonTree(answers));
            }
        }
        sendJson(ex, 200, doc);
    }

    static void postSurvey(HttpExchange ex, String id, byte[] body) throws IOException {
        if (!Files.isRegularFile(surveyFile(id))) { sendJson(ex, 404, obj("error", "Pesquisa não encontrada: " + id)); return; }
        JsonObject req = jsonBody(body);
        if (!(req.get("answers") instanceof JsonArray answers)) {
            sendJson(ex, 400, obj("error", "Esperado um objeto JSON com a lista \"answers\""));
            return;
        }
        boolean anonimo = new JsonPrimitive(true).equals(req.get("anonimo"));
        List<Saved> batch = new ArrayList<>();
        for (JsonElement answer : answers) {
            if (!(answer instanceof JsonObject a) || get(a, "IdQuestao") == null) {
                sendJson(ex, 400, obj("error", "Resposta sem IdQuestao: " + answer));
                return;
            }
            JsonElement fechada = get(a, "RespostaFechada");
            List<JsonElement> opcoes = fechada == null ? List.of() : fechada.isJsonArray() ? fechada.getAsJsonArray().asList() : List.of(fechada);
            batch.add(new Saved(get(a, "IdQuestao"), get(a, "CodObjetoAvaliado"), opcoes, get(a, "RespostaAberta"), anonimo));
        }
        synchronized (BackendStub.class) {
            Map<String, Saved> store = ANSWERS.computeIfAbsent(id, k -> new LinkedHashMap<>());
            for (Saved s : batch) store.put(s.idQuestao() + "|" + s.cod(), s);
        }
        send(ex, 204, null, null);
    }

    static void avaPage(HttpExchange ex) throws IOException {
        byte[] random = new byte[16];
        RANDOM.nextBytes(random);
        String logintoken = HexFormat.of().formatHex(random);
        LOGIN_TOKENS.add(logintoken);
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>AVA - Acesso</title></head><body>\n"
                + "<form method=\"post\" action=\"/ava/login\">\n"
                + "<input type=\"hidden\" name=\"logintoken\" value=\"" + logintoken + "\">\n"
                + "<input type=\"hidden\" name=\"anchor\" value=\"ava\">\n"
                + "<label>Usuário <input type=\"text\" name=\"username\"></label>\n"
                + "<label>Senha <input type=\"password\" name=\"password\"></label>\n"
                + "<button type=\"submit\">Acessar</button>\n</form>\n</body></html>\n");
    }

    static void avaLogin(HttpExchange ex, Map<String, String> form) throws IOException {
        String user = form.get("username");
        if (LOGIN_TOKENS.contains(form.getOrDefault("logintoken", "")) && login.equals(user) && password.equals(form.get("password"))) {
            send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><body><h1>Bem-vindo, " + html(user) + "</h1></body></html>\n");
        } else {
            send(ex, 401, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><body><p>Usuário ou senha inválidos</p></body></html>\n");
        }
    }

    // ---- small helpers ----

    static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body instanceof byte[] b ? b : body.toString().getBytes(UTF_8);
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    static void sendJson(HttpExchange ex, int code, Object value) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(value));
    }

    static String base(HttpExchange ex) { return "http://localhost:" + ex.getLocalAddress().getPort(); }

    /** The body as a JSON object; empty when it is not one. */
    static JsonObject jsonBody(byte[] body) {
        try {
            return JsonParser.parseString(new String(body, UTF_8)) instanceof JsonObject o ? o : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String xmlTag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        if (!m.find()) return null;
        return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) map.putIfAbsent(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
        }
        return map;
    }

    static String enc(String s) { return URLEncoder.encode(s, UTF_8).replace("+", "%20"); }
    static String dec(String s) { return URLDecoder.decode(s, UTF_8); }
    static String html(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
    /** The member, or null where it is missing or JSON null. */
    static JsonElement get(JsonObject o, String key) { JsonElement e = o.get(key); return e == null || e.isJsonNull() ? null : e; }
    static String str(JsonElement e) { return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString(); }
    static List<JsonElement> list(JsonElement e) { return e instanceof JsonArray a ? a.asList() : List.of(); }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
