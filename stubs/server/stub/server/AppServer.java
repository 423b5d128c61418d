/*
 * Stand-in for the app's own server: it answers exactly the calls that
 * com.melsator.yigejiejing.api.ApiService declares, with the JSON envelope the beans read
 * (success, errorCode, errorMsg, returnCode, result), and computes every answer from the request
 * and its in-memory state (SMS codes, accounts, tokens, profiles, uploads, feedback). Nothing is
 * persisted. It listens on the loopback address only.
 *
 * It also answers the download of the network speed test when the app's HTTP goes through it as a
 * proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT): the app's fixed address, matched by its
 * path, gets random bytes written at a steady pace of about 1 MB a second.
 *
 * Run: mvn exec:java@server -Dport=8080 [-Dserver.version=1.0.1 -Dserver.forceUp=true ...]
 * or -Dserver.settings=file.properties (keys without the "server." prefix).
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {

    /** BASE answers; read on every request, so a test may change them while the server runs. */
    public static class Settings {
        /** Latest version; the default equals the app's versionName, so no update prompt. */
        public String version = "1.0.0";
        public String title = "发现新版本";
        public String content = "修复已知问题，优化使用体验。";
        public boolean forceUp = false;
        /** Download page; null means the server's own root URL. */
        public String linkUrl;
        /** Feature versions; a feature is shown when its version differs from the app's. */
        public String extra = "{\"ysjx\":\"0.0.0\",\"st\":\"0.0.0\",\"xxys\":\"0.0.0\",\"hl\":\"0.0.0\",\"hs\":\"0.0.0\"}";

        /** Defaults, then the file named by -Dserver.settings, then -Dserver.KEY properties. */
        public static Settings fromSystemProperties() throws IOException {
            Properties p = new Properties();
            String file = System.getProperty("server.settings");
            if (file != null) {
                try (InputStream in = new FileInputStream(file)) {
                    p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            }
            for (String k : new String[]{"version", "title", "content", "forceUp", "linkUrl", "extra"}) {
                String v = System.getProperty("server." + k);
                if (v != null) p.setProperty(k, v);
            }
            Settings s = new Settings();
            s.version = p.getProperty("version", s.version);
            s.title = p.getProperty("title", s.title);
            s.content = p.getProperty("content", s.content);
            s.forceUp = Boolean.parseBoolean(p.getProperty("forceUp", String.valueOf(s.forceUp)));
            s.linkUrl = p.getProperty("linkUrl", s.linkUrl);
            s.extra = p.getProperty("extra", s.extra);
            return s;
        }
    }

    /** One stored feedback entry. */
    public static class Feedback {
        public final String accountId, type, content;

        Feedback(String accountId, String type, String content) {
            this.accountId = accountId;
            this.type = type;
            this.content = content;
        }
    }

    private static class Account {
        String mobile, nickname, headImg, applyCancelTime, token, accountId;
    }

    private static final String NO_ACCOUNT = "S02-A1-9990", BAD_TOKEN = "S02-A1-9991",
            BAD_CODE = "S02-A1-1001", BAD_MOBILE = "S02-A1-1002", NOT_IMAGE = "S11-A1-1009",
            NO_FILE = "S11-A1-1008", BAD_REQUEST = "S00-A1-0400";

    /** The speed test's download: its path, its size and its pace (chunks of 64 KB, 16 a second). */
    private static final String SPEED_TEST_PATH = "MHXY-MAC-3.0.331.pkg";
    private static final int SPEED_TEST_MB = 24, CHUNK = 64 << 10, CHUNKS_PER_SECOND = 16;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Settings settings;
    private final String baseUrl;
    private final Map<String, Function<JsonObject, Map<String, Object>>> routes = new HashMap<>();

    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Account> byMobile = new HashMap<>();
    private final Map<String, Account> byAccountId = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();

    public static AppServer start(int port) throws IOException {
        return start(port, new Settings());
    }

    public static AppServer start(int port, Settings settings) throws IOException {
        return new AppServer(port, settings);
    }

    private AppServer(int port, Settings settings) throws IOException {
        this.settings = settings;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Bound to the loopback address, so only clients on this machine reach it, unlike the
        // app's real server, which phones reach over the network.
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        String host = loopback.getHostAddress();
        if (loopback instanceof Inet6Address) host = "[" + host + "]";
        baseUrl = "http://" + host + ":" + http.getAddress().getPort() + "/";
        routes.put("user/base", this::base);
        routes.put("user/info", this::info);
        routes.put("user/edit", this::edit);
        routes.put("user/feedback", this::feedback);
        routes.put("user/cancel", this::cancel);
        routes.put("login/code", this::sendCode);
        routes.put("login/login", this::login);
        routes.put("login/account", this::newAccountId);
        routes.put("login/out", this::logout);
        routes.put("function/translate", this::translate);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public Settings settings() {
        return settings;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last code sent to mobile (null if none, or once it was used to log in). */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** All feedback received so far, oldest first. */
    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8080);
        AppServer server = start(port, Settings.fromSystemProperties());
        System.out.println("AppServer listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            String method = ex.getRequestMethod();
            if (method.equals("GET") && path.equals(SPEED_TEST_PATH)) {
                download(ex);
                return;
            }
            if (method.equals("GET")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path);
                }
                if (file != null) {
                    send(ex, 200, imageType(file), file);
                } else if (path.isEmpty()) {
                    send(ex, 200, "text/plain; charset=utf-8",
                            ("App server stand-in, latest version " + settings.version).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Map<String, Object> answer;
            if (!method.equals("POST")) {
                send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            } else if (path.equals("function/upload")) {
                answer = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
            } else if (routes.containsKey(path)) {
                JsonObject json;
                try {
                    json = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                } catch (RuntimeException e) {
                    json = null;
                }
                if (json == null) {
                    answer = fail(BAD_REQUEST, "请求格式错误");
                } else {
                    synchronized (this) {
                        answer = routes.get(path).apply(json);
                    }
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // One request per connection: no request is ever read from a half-drained connection.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Streams SPEED_TEST_MB megabytes of random bytes, one chunk every 1/16 s, until done or the client leaves. */
    private void download(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Connection", "close");
        int chunks = SPEED_TEST_MB * (1 << 20) / CHUNK;
        ex.sendResponseHeaders(200, (long) chunks * CHUNK);
        byte[] chunk = new byte[CHUNK];
        long start = System.nanoTime();
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = 0; i < chunks; i++) {
                long waitMs = (start + i * 1_000_000_000L / CHUNKS_PER_SECOND - System.nanoTime()) / 1_000_000;
                if (waitMs > 0) Thread.sleep(waitMs);
                random.nextBytes(chunk);
                out.write(chunk);
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // The client went away or the server stops: the download just ends.
        }
    }

    private static Map<String, Object> ok(Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("returnCode", "0000");
        m.put("result", result);
        return m;
    }

    private static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("errorCode", code);
        m.put("errorMsg", msg);
        m.put("returnCode", code);
        return m;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- calls (run under the server's lock) ----

    private Map<String, Object> base(JsonObject req) {
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("version", settings.version);
        vo.put("title", settings.title);
        vo.put("content", settings.content);
        vo.put("forceUp", settings.forceUp);
        vo.put("linkUrl", settings.linkUrl != null ? settings.linkUrl : baseUrl);
        vo.put("extra", settings.extra);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("versionInfoVo", vo);
        return ok(result);
    }

    private Map<String, Object> sendCode(JsonObject req) {
        String mobile = str(req, "mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) return fail(BAD_MOBILE, "手机号码不合法");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        // The code is only printed here and kept for lastCode; nothing reaches the phone, whereas
        // the real server has to deliver the code to the user for the app's code login to work.
        System.out.println("[sms] " + mobile + " code " + code);
        return ok(null);
    }

    private Map<String, Object> login(JsonObject req) {
        String mobile = str(req, "mobile");
        String code = str(req, "verifyCode");
        if (mobile == null || code == null || !code.equals(codes.get(mobile))) {
            return fail(BAD_CODE, "验证码错误");
        }
        codes.remove(mobile);
        Account a = byMobile.get(mobile);
        if (a == null) {
            a = new Account();
            a.mobile = mobile;
            a.nickname = "用户" + mobile.substring(mobile.length() - 4);
            a.headImg = str(req, "headImg");
            a.accountId = newId();
            byMobile.put(mobile, a);
            byAccountId.put(a.accountId, a);
        }
        if (a.token != null) byToken.remove(a.token);
        a.token = newId();
        byToken.put(a.token, a);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("token", a.token);
        result.put("accountId", a.accountId);
        return ok(result);
    }

    private Map<String, Object> newAccountId(JsonObject req) {
        String token = str(req, "token");
        Account a = token == null ? null : byToken.get(token);
        if (a == null) return fail(BAD_TOKEN, "身份已过期");
        byAccountId.remove(a.accountId);
        a.accountId = newId();
        byAccountId.put(a.accountId, a);
        return ok(a.accountId);
    }

    private Map<String, Object> logout(JsonObject req) {
        Account a = account(req);
        if (a == null) return fail(NO_ACCOUNT, "账号不存在");
        if (a.token != null) byToken.remove(a.token);
        a.token = null;
        return ok(null);
    }

    private Account account(JsonObject req) {
        String id = str(req, "accountId");
        return id == null ? null : byAccountId.get(id);
    }

    private Map<String, Object> info(JsonObject req) {
        Account a = account(req);
        if (a == null) return fail(NO_ACCOUNT, "账号不存在");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("headImg", a.headImg);
        result.put("nickname", a.nickname);
        result.put("mobile", a.mobile);
        result.put("applyCancelTime", a.applyCancelTime);
        return ok(result);
    }

    private Map<String, Object> edit(JsonObject req) {
        Account a = account(req);
        if (a == null) return fail(NO_ACCOUNT, "账号不存在");
        String nickname = str(req, "nickname");
        String headImg = str(req, "headImg");
        if (nickname != null && !nickname.trim().isEmpty()) a.nickname = nickname.trim();
        if (headImg != null && !headImg.isEmpty()) a.headImg = headImg;
        return ok(null);
    }

    private Map<String, Object> feedback(JsonObject req) {
        Account a = account(req);
        if (a == null) return fail(NO_ACCOUNT, "账号不存在");
        String content = str(req, "content");
        if (content == null || content.trim().isEmpty()) return fail(BAD_REQUEST, "反馈内容为空");
        feedback.add(new Feedback(a.accountId, str(req, "type"), content));
        return ok(null);
    }

    private Map<String, Object> cancel(JsonObject req) {
        Account a = account(req);
        if (a == null) return fail(NO_ACCOUNT, "账号不存在");
        if (a.applyCancelTime == null) a.applyCancelTime = now();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("applyTime", a.applyCancelTime);
        result.put("mobile", a.mobile);
        return ok(result);
    }

    // ---- upload ----

    private Map<String, Object> upload(String contentType, byte[] body) {
        byte[] file = multipartFile(contentType, body);
        if (file == null) return fail(NO_FILE, "未收到文件");
        String type = imageType(file);
        if (type == null) return fail(NOT_IMAGE, "不支持的图片格式");
        String name = "files/" + newId() + "." + type.substring("image/".length());
        synchronized (this) {
            files.put(name, file);
        }
        return ok(baseUrl + name);
    }

    /** The content of the part named "multipartFile", or null. */
    private static byte[] multipartFile(String contentType, byte[] body) {
        if (contentType == null || !contentType.startsWith("multipart/")) return null;
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int h = indexOf(body, headEnd, start);
            if (h > 0 && h < next) {
                String headers = new String(body, start, h - start, StandardCharsets.UTF_8);
                int end = next - 2; // the CRLF before the next delimiter
                if (headers.matches("(?is).*content-disposition:[^\\r\\n]*\\bname=\"multipartFile\".*") && end >= h + 4) {
                    byte[] out = new byte[end - (h + 4)];
                    System.arraycopy(body, h + 4, out, 0, out.length);
                    return out;
                }
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** The image MIME type by magic bytes (PNG, JPEG, GIF, WEBP), or null. */
    private static String imageType(byte[] f) {
        if (starts(f, 0, 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A)) return "image/png";
        if (starts(f, 0, 0xFF, 0xD8, 0xFF)) return "image/jpeg";
        if (starts(f, 0, 'G', 'I', 'F', '8') && f.length > 5 && (f[4] == '7' || f[4] == '9') && f[5] == 'a') return "image/gif";
        if (starts(f, 0, 'R', 'I', 'F', 'F') && starts(f, 8, 'W', 'E', 'B', 'P')) return "image/webp";
        return null;
    }

    private static boolean starts(byte[] f, int off, int... magic) {
        if (f.length < off + magic.length) return false;
        for (int i = 0; i < magic.length; i++) {
            if ((f[off + i] & 0xFF) != magic[i]) return false;
        }
        return true;
    }

    // ---- translate ----

    private static final String[][] WORDS = {
            {"你好", "hello"}, {"世界", "world"}, {"我们", "we"}, {"他们", "they"}, {"我", "I"},
            {"你", "you"}, {"他", "he"}, {"她", "she"}, {"是", "is"}, {"爱", "love"},
            {"喜欢", "like"}, {"猫", "cat"}, {"狗", "dog"}, {"苹果", "apple"}, {"水", "water"},
            {"书", "book"}, {"朋友", "friend"}, {"今天", "today"}, {"明天", "tomorrow"},
            {"昨天", "yesterday"}, {"好", "good"}, {"大", "big"}, {"小", "small"}, {"学习", "study"},
            {"工作", "work"}, {"吃", "eat"}, {"喝", "drink"}, {"去", "go"}, {"来", "come"},
            {"看", "see"}, {"家", "home"}, {"学校", "school"}, {"时间", "time"}, {"谢谢", "thanks"},
            {"早上", "morning"}, {"晚上", "evening"}, {"中国", "China"}, {"手机", "phone"},
            {"工具", "tool"}, {"翻译", "translate"}, {"天气", "weather"}, {"很", "very"},
            {"和", "and"}, {"不", "not"}, {"一个", "a"}, {"，", ","}, {"。", "."}, {"？", "?"}, {"！", "!"},
    };
    private static final Map<String, String> ZH_EN = new HashMap<>(), EN_ZH = new HashMap<>();

    static {
        for (String[] w : WORDS) {
            ZH_EN.put(w[0], w[1]);
            EN_ZH.put(w[1].toLowerCase(), w[0]);
        }
        EN_ZH.put("am", "是");
        EN_ZH.put("are", "是");
        EN_ZH.put("an", "一个");
        EN_ZH.put("thank", "谢谢");
        EN_ZH.put("hi", "你好");
    }

    private Map<String, Object> translate(JsonObject req) {
        String text = str(req, "text");
        if (text == null || text.trim().isEmpty()) return fail(BAD_REQUEST, "翻译内容为空");
        return ok("en".equals(str(req, "from")) ? enToZh(text.trim()) : zhToEn(text.trim()));
    }

    /** Longest-match words from the table; other characters stay as they are. */
    static String zhToEn(String text) {
        StringBuilder out = new StringBuilder();
        boolean prevRaw = true;
        int i = 0;
        while (i < text.length()) {
            String piece = null;
            int len = Math.min(4, text.length() - i);
            while (len > 0 && (piece = ZH_EN.get(text.substring(i, i + len))) == null) len--;
            boolean raw = piece == null;
            if (raw) {
                piece = text.substring(i, i + 1);
                len = 1;
            }
            i += len;
            // Words are separated by a space; untranslated input keeps its own spacing.
            if (out.length() > 0 && !(raw && prevRaw) && Character.isLetterOrDigit(piece.charAt(0))
                    && Character.isLetterOrDigit(out.charAt(out.length() - 1))) {
                out.append(' ');
            }
            out.append(piece);
            if (!raw && !Character.isLetterOrDigit(piece.charAt(0))) out.append(' ');
            prevRaw = raw;
        }
        return out.toString().replaceAll(" {2,}", " ").trim();
    }

    /** Each English word looked up in the table; unknown words and other text stay as they are. */
    static String enToZh(String text) {
        StringBuilder out = new StringBuilder();
        Matcher m = Pattern.compile("[A-Za-z]+|[^A-Za-z]+").matcher(text);
        while (m.find()) {
            String t = m.group();
            String zh = EN_ZH.get(Character.isLetter(t.charAt(0)) ? t.toLowerCase() : t.trim());
            out.append(zh != null ? zh : t);
        }
        // Spaces between two Chinese words go away ("我 爱 猫" -> "我爱猫").
        return out.toString().replaceAll("(?<=\\p{IsHan})\\s+(?=\\p{IsHan})", "");
    }
}
