// Stand-in for Aliyun OSS (PutObject/GetObject/HeadObject as the OSS Android SDK 2.9.5 sends them: for an endpoint
// that is neither an OSS host nor an IP it uses the custom-domain form http://host:port/<key>, for an IP the path
// style http://ip:port/<bucket>/<key>; "OSS ak:signature" V1 signing over /<bucket>/<key> either way), its STS token
// answer (Oss/sts_token, in the padded Base64 form common.oss.OssCredentialProvider reads) and the image host
// (GET http://host:port/<key>). Objects are files under <data dir>/objects/.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

class Oss {
    static final String BUCKET = "stub-bucket";
    static final long TOKEN_LIFE = 3600_000L;
    private final StubServer s;
    private final File root;

    Oss(StubServer s) {
        this.s = s;
        this.root = new File(s.dataDir, "objects");
    }

    /** AliyunHttp.requestAliyunTokenSecret: temporary key id, secret and token, each padded then Base64'd. */
    JsonObject stsToken(StubServer.Req r) {
        String ak = "STS." + Crypto.hex(Crypto.random(8)), sk = Crypto.hex(Crypto.random(16)), token = Crypto.hex(Crypto.random(24));
        long expires = System.currentTimeMillis() + TOKEN_LIFE;
        s.store.add("sts", Api.obj("id", ak, "secret", sk, "token", token, "expires", expires));
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // the SDK sends a null Host header for an IP endpoint unless the app sets ClientConfiguration.setIpWithHeader
        // (it doesn't), so loopback goes out as its name
        return Api.ok(Api.obj("AccessKeyId", pad(ak, 3, 6), "AccessKeySecret", pad(sk, 5, 5), "SecurityToken", pad(token, 7, 4),
                "Expiration", iso.format(new Date(expires)), "EndPoint", r.base.replace("://127.0.0.1:", "://localhost:"), "Bucket", BUCKET));
    }

    private static String pad(String v, int before, int after) {
        String junk = Crypto.hex(Crypto.random(8));
        return Base64.getEncoder().encodeToString((junk.substring(0, before) + v + junk.substring(0, after)).getBytes(StandardCharsets.UTF_8));
    }

    File file(String key) {
        return new File(root, key);
    }

    /** Stores bytes under key (used by handlers for images the app sends as Base64). */
    void put(String key, byte[] data) throws IOException {
        File f = file(key);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    void serve(HttpExchange ex, StubServer.Req r) throws IOException {
        String path = URLDecoder.decode(r.path, StandardCharsets.UTF_8);
        boolean sdk = path.startsWith("/" + BUCKET + "/");
        String key = path.substring(sdk ? BUCKET.length() + 2 : 1);
        if (key.isEmpty() || key.contains("..")) {
            error(ex, 400, "InvalidObjectName", "The specified object is not valid.");
            return;
        }
        File f = file(key);
        switch (r.method) {
            case "PUT":
                if (!authorized(ex, "/" + BUCKET + "/" + key)) {
                    error(ex, 403, "AccessDenied", "The request signature we calculated does not match the signature you provided.");
                    return;
                }
                // PUT stores the body without comparing it with a Content-MD5 header; OSS rejects
                // a body whose digest does not match that header with InvalidDigest.
                put(key, r.body);
                ex.getResponseHeaders().set("ETag", etag(r.body));
                reply(ex, 200, null);
                return;
            // GET and HEAD here need no signature. OSS requires a signed request to read from a
            // private bucket.
            case "GET":
            case "HEAD":
                if (!f.isFile()) {
                    error(ex, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                byte[] data = Files.readAllBytes(f.toPath());
                Headers h = ex.getResponseHeaders();
                String type = URLConnection.guessContentTypeFromName(f.getName());
                h.set("Content-Type", type == null ? "application/octet-stream" : type);
                h.set("ETag", etag(data));
                h.set("Last-Modified", rfc822(f.lastModified()));
                if ("HEAD".equals(r.method)) {
                    h.set("Content-Length", String.valueOf(data.length));
                    h.set("x-oss-request-id", Crypto.hex(Crypto.random(12)));
                    ex.sendResponseHeaders(200, -1);
                    ex.close();
                } else {
                    reply(ex, 200, data);
                }
                return;
            // Any other method, DELETE included, gets 405 here, while OSS supports DeleteObject.
            default:
                error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    /** OSS V1: Authorization "OSS <AccessKeyId>:<Base64 HmacSHA1(secret, string to sign)>" with the STS token header. */
    private boolean authorized(HttpExchange ex, String resource) {
        Headers h = ex.getRequestHeaders();
        String auth = h.getFirst("Authorization");
        if (auth == null || !auth.startsWith("OSS ") || !auth.contains(":")) return false;
        String ak = auth.substring(4, auth.lastIndexOf(':'));
        JsonObject cred = s.store.get("sts", ak);
        if (cred == null || Api.lng(cred, "expires") < System.currentTimeMillis() || !Api.str(cred, "token").equals(h.getFirst("x-oss-security-token"))) return false;
        // The Date header only enters the string to sign. OSS also refuses a request whose Date is
        // more than 15 minutes off its clock (RequestTimeTooSkewed).
        StringBuilder sb = new StringBuilder(ex.getRequestMethod()).append('\n');
        sb.append(value(h, "Content-MD5")).append('\n').append(value(h, "Content-Type")).append('\n').append(value(h, "Date")).append('\n');
        TreeMap<String, String> oss = new TreeMap<>();
        for (Map.Entry<String, java.util.List<String>> e : h.entrySet()) {
            String k = e.getKey().toLowerCase(Locale.ROOT);
            if (k.startsWith("x-oss-")) oss.put(k, e.getValue().get(0).trim());
        }
        for (Map.Entry<String, String> e : oss.entrySet()) sb.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        // The signed resource here is only /bucket/key. OSS V1 also appends signed subresources
        // from the query string, such as acl or uploads.
        sb.append(resource);
        try {
            boolean ok = auth.substring(auth.lastIndexOf(':') + 1).equals(Crypto.hmacSha1Base64(sb.toString(), Api.str(cred, "secret")));
            if (!ok) StubServer.LOG.warning("OSS signature mismatch, string to sign:\n" + sb);
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    private static String value(Headers h, String k) {
        String v = h.getFirst(k);
        return v == null ? "" : v.trim();
    }

    private static String etag(byte[] data) {
        return "\"" + Crypto.hex(Crypto.digest("MD5", data)).toUpperCase(Locale.ROOT) + "\"";
    }

    static String rfc822(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    private void error(HttpExchange ex, int status, String code, String message) throws IOException {
        String id = Crypto.hex(Crypto.random(12));
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>" + message
                + "</Message>\n  <RequestId>" + id + "</RequestId>\n  <HostId>" + ex.getRequestHeaders().getFirst("Host") + "</HostId>\n</Error>\n";
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        reply(ex, status, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("x-oss-request-id", Crypto.hex(Crypto.random(12)));
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }
}
