/*
 * Stand-in for the watch vendor's server (the address com.selvalio.smart.Constants.EXTRANET names):
 * the dial list for a watch's screen size, dial files and their preview pictures, firmware info and
 * firmware files. A small HTTP server on 127.0.0.1 (free port) that builds every answer from the
 * folder the run gives it, read anew on each request:
 *
 *   <root>/dial/<devSCode>/<name>.bin          a dial for watches that report this screen code
 *   <root>/dial/<devSCode>/<name>.png|.jpg     its preview picture (same base name)
 *   <root>/ota/<devtype>/<hver>/<sver>.<ext>   firmware <sver> for this type and hardware version
 *   <root>/ota/<devtype>/<hver>/<sver>.txt     its release notes (optional)
 *
 * POST /api/dialpush/0.1/brlt/dat/list/json/ssl (form OpName, devSCode, Vendor, devType) answers
 * {"list":[{dialName, resUrl, resSize, prepicUrl, dwCount, upDateTime}, ...]} for the dials of that
 * devSCode (empty list when there are none); dwCount counts the downloads this server has served.
 * GET /api/ota/0.1/brlt/inf.new?devtype=&hver=&sver=&mid= answers the newest firmware above sver as
 * {DevType, MID, HVer, SVer, BuildTime, DiscrPath, UpPath, fileSize}, or the app's no-update marker
 * (BaseContents.DEV_OtaNull) when there is none. Any other GET serves the file under the root.
 */
package standin.server;

import com.google.gson.Gson;
import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class VendorServer {

    static final String DIAL_LIST = "/api/dialpush/0.1/brlt/dat/list/json/ssl";
    static final String OTA_INFO = "/api/ota/0.1/brlt/inf.new";

    private final File root;
    private final HttpServer server;
    private final Map<String, AtomicInteger> downloads = new ConcurrentHashMap<>();

    private VendorServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving the folder on a free port of 127.0.0.1. */
    public static VendorServer start(File root) throws IOException {
        return new VendorServer(root);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's vendor address (Constants.EXTRANET) at this server. */
    public void pointAppHere() {
        Constants.EXTRANET = baseUrl();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals(DIAL_LIST) && "POST".equals(ex.getRequestMethod())) {
                dialList(ex, query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else if (path.equals(OTA_INFO)) {
                otaInfo(ex, query(ex.getRequestURI().getRawQuery()));
            } else if ("GET".equals(ex.getRequestMethod())) {
                file(ex, path);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private void dialList(HttpExchange ex, Map<String, String> form) throws IOException {
        String code = form.getOrDefault("devSCode", "");
        List<Map<String, String>> list = new ArrayList<>();
        File dir = inside("/dial/" + code);
        File[] files = dir == null || code.isEmpty() ? null : dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            for (File bin : files) {
                String name = bin.getName();
                if (!bin.isFile() || !name.endsWith(".bin")) {
                    continue;
                }
                String base = name.substring(0, name.length() - 4);
                String resUrl = "/dial/" + code + "/" + name;
                Map<String, String> dial = new LinkedHashMap<>();
                dial.put("dialName", base);
                dial.put("resUrl", resUrl);
                dial.put("resSize", String.valueOf(bin.length()));
                for (String ext : new String[]{".png", ".jpg"}) {
                    if (new File(dir, base + ext).isFile()) {
                        dial.put("prepicUrl", "/dial/" + code + "/" + base + ext);
                        break;
                    }
                }
                AtomicInteger count = downloads.get(resUrl);
                dial.put("dwCount", String.valueOf(count == null ? 0 : count.get()));
                dial.put("upDateTime", f.format(new Date(bin.lastModified())));
                list.add(dial);
            }
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("list", list);
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void otaInfo(HttpExchange ex, Map<String, String> q) throws IOException {
        String devtype = q.getOrDefault("devtype", "");
        String hver = q.getOrDefault("hver", "");
        String sver = q.getOrDefault("sver", "");
        File dir = devtype.isEmpty() || hver.isEmpty() ? null : inside("/ota/" + devtype + "/" + hver);
        File[] files = dir == null ? null : dir.listFiles();
        File best = null;
        String bestVer = sver;
        if (files != null) {
            for (File fw : files) {
                String name = fw.getName();
                int dot = name.lastIndexOf('.');
                String ver = dot > 0 ? name.substring(0, dot) : name;
                if (fw.isFile() && !name.endsWith(".txt") && newer(ver, bestVer)) {
                    best = fw;
                    bestVer = ver;
                }
            }
        }
        if (best == null) {
            send(ex, 200, "text/plain; charset=utf-8", BaseContents.DEV_OtaNull.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String rel = "ota/" + devtype + "/" + hver + "/";
        Map<String, String> info = new LinkedHashMap<>();
        info.put("DevType", devtype);
        info.put("MID", q.getOrDefault("mid", ""));
        info.put("HVer", hver);
        info.put("SVer", bestVer);
        info.put("BuildTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(best.lastModified())));
        info.put("DiscrPath", new File(dir, bestVer + ".txt").isFile() ? rel + bestVer + ".txt" : "");
        info.put("UpPath", rel + best.getName());
        info.put("fileSize", String.valueOf(best.length()));
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(info).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Versions as the watch reports them (hex such as "0105", or dotted): compared part by part,
     * each part left-padded with zeros to the same width, so "0106" > "0105" and "1.10" > "1.9".
     */
    static boolean newer(String ver, String than) {
        String[] a = ver.split("[._-]");
        String[] b = than.split("[._-]");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "";
            String y = i < b.length ? b[i] : "";
            int w = Math.max(x.length(), y.length());
            int c = pad(x, w).compareToIgnoreCase(pad(y, w));
            if (c != 0) {
                return c > 0;
            }
        }
        return false;
    }

    private static String pad(String s, int width) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    private void file(HttpExchange ex, String path) throws IOException {
        File f = inside(path);
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        String name = f.getName().toLowerCase(Locale.US);
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, bytes);
        downloads.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
    }

    /** The file under the root that a request path names, or null when it points outside the root. */
    private File inside(String path) throws IOException {
        File f = new File(root, path).getCanonicalFile();
        return f.getPath().startsWith(root.getPath() + File.separator) ? f : null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }
}
