/*
 * Stand-in for the app's backend server (SettingsClass.domainename): the web service that hands out
 * the app config and the paged image and GIF lists, and serves the image, thumbnail and GIF files.
 * It serves, from a folder of files, api/get_app_details (the config object from a settings JSON
 * file), api/get_home_img_list, api/get_img_search and api/get_home_gif_List (10 a page, 1-based
 * "page"), and the files under images/, images/thumbs/ and gifs/. The catalogue is read from the
 * folder on every call: images/* and gifs/*.gif sorted by file name, ids from 1 in that order,
 * titles from the file names ("blue_sky.jpg" -> "Blue Sky"). JDK only (com.sun.net.httpserver).
 */
package backend;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WallpaperBackend {

    /** The sample folder and settings file, relative to the project dir (Maven's working dir). */
    public static final File DEFAULT_FILES_DIR = new File("stubs/backend/files");
    public static final File DEFAULT_SETTINGS_FILE = new File("stubs/backend/app_details.json");
    public static final int LIMIT = 10;

    /** When set, every /api/ call answers HTTP 500. */
    public volatile boolean failApi = false;

    private final File filesDir;
    private final File settingsFile;
    private final HttpServer server;
    private final ExecutorService executor;

    private WallpaperBackend(File filesDir, File settingsFile, int port) throws IOException {
        this.filesDir = filesDir;
        this.settingsFile = settingsFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "wallpaper-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static WallpaperBackend start(File filesDir, File settingsFile) throws IOException {
        return new WallpaperBackend(filesDir, settingsFile, 0);
    }

    /** Starts on the sample folder and settings file. */
    public static WallpaperBackend startDefault() throws IOException {
        return start(DEFAULT_FILES_DIR, DEFAULT_SETTINGS_FILE);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        WallpaperBackend backend = new WallpaperBackend(DEFAULT_FILES_DIR, DEFAULT_SETTINGS_FILE, port);
        System.out.println(backend.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                if (failApi) {
                    send(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String json = api(path.substring("/api/".length()), query(ex.getRequestURI().getRawQuery()));
                if (json == null)
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else
                    send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = null;
            if (path.startsWith("/images/thumbs/"))
                file = fileIn("images/thumbs", path.substring("/images/thumbs/".length()));
            else if (path.startsWith("/images/"))
                file = fileIn("images", path.substring("/images/".length()));
            else if (path.startsWith("/gifs/"))
                file = fileIn("gifs", path.substring("/gifs/".length()));
            if (file == null)
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else
                send(ex, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            if (ex.getResponseCode() == -1)
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** JSON answer of an api call, or null for an unknown name. */
    private String api(String name, Map<String, String> q) throws IOException {
        int page = 1;
        try {
            page = Integer.parseInt(q.getOrDefault("page", "1").trim());
        } catch (NumberFormatException ignored) {
        }
        switch (name) {
            case "get_app_details": {
                String config = new String(Files.readAllBytes(settingsFile.toPath()), StandardCharsets.UTF_8).trim();
                return "{\"video-status-image\":[" + config + "]}";
            }
            case "get_home_img_list":
                return imagePage(list("images"), page);
            case "get_img_search": {
                String[] words = q.getOrDefault("search_value", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
                List<String> found = new ArrayList<>();
                for (String f : list("images")) {
                    String title = title(f).toLowerCase(Locale.ROOT);
                    boolean all = true;
                    for (String w : words)
                        if (!title.contains(w)) all = false;
                    if (all) found.add(f);
                }
                return imagePage(found, page);
            }
            case "get_home_gif_List": {
                List<String> gifs = list("gifs");
                StringBuilder sb = new StringBuilder();
                sb.append("{\"totalgif\":").append(gifs.size()).append(",\"limit\":").append(LIMIT)
                        .append(",\"video-status-image\":[");
                for (int i = from(page); i < to(page, gifs.size()); i++) {
                    if (i > from(page)) sb.append(',');
                    String f = gifs.get(i);
                    sb.append("{\"id\":").append(i + 1)
                            .append(",\"gif_name\":").append(str(title(f)))
                            .append(",\"gif\":").append(str("gifs/" + f)).append('}');
                }
                return sb.append("]}").toString();
            }
            default:
                return null;
        }
    }

    /** One page of images; ids are the positions in the whole sorted folder listing, from 1. */
    private String imagePage(List<String> files, int page) {
        List<String> all = list("images");
        StringBuilder sb = new StringBuilder();
        sb.append("{\"totalimage\":").append(files.size()).append(",\"limit\":").append(LIMIT)
                .append(",\"video-status-image\":[");
        for (int i = from(page); i < to(page, files.size()); i++) {
            if (i > from(page)) sb.append(',');
            String f = files.get(i);
            String title = title(f);
            sb.append("{\"id\":").append(all.indexOf(f) + 1)
                    .append(",\"image_name\":").append(str(title))
                    .append(",\"image\":").append(str(f))
                    .append(",\"category_name\":").append(str(title.split(" ")[0])).append('}');
        }
        return sb.append("]}").toString();
    }

    private static int from(int page) {
        return Math.max(page - 1, 0) * LIMIT;
    }

    private static int to(int page, int size) {
        return page < 1 ? 0 : Math.min(page * LIMIT, size);
    }

    /** Sorted names of the plain files in a sub-folder (gifs: only .gif). */
    private List<String> list(String dir) {
        List<String> names = new ArrayList<>();
        File[] files = new File(filesDir, dir).listFiles();
        if (files == null) return names;
        for (File f : files) {
            if (!f.isFile() || f.getName().startsWith(".")) continue;
            if (dir.equals("gifs") && !f.getName().toLowerCase(Locale.ROOT).endsWith(".gif")) continue;
            names.add(f.getName());
        }
        names.sort(null);
        return names;
    }

    /** "blue_sky.jpg" -> "Blue Sky". */
    static String title(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        StringBuilder sb = new StringBuilder();
        for (String w : base.split("[_\\-\\s]+")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    /** A file directly in filesDir/dir, or null. */
    private File fileIn(String dir, String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) return null;
        File f = new File(new File(filesDir, dir), name);
        return f.isFile() ? f : null;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        return "application/octet-stream";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** A JSON string literal. */
    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
