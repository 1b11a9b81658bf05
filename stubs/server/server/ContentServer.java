/*
 * Stand-in for the app's content server: serves the endpoints of app/network/ApiService.kt, plus
 * the audio, image and podcast feed files they name (and page/{id}, an article's original page, which
 * its script names as pageUrl), from the data set in stubs/server/data, on
 * 127.0.0.1 (default port 8787, the app's base URL setting http://127.0.0.1:8787/).
 * Lists, pages, filters, search and the podcasts added by feed URL are computed from that data
 * (podcasts are kept in memory while the server runs). Script replies are encrypted as
 * app.core.Crypto decrypts them.
 *
 * Command line: java -cp gson.jar:CLASSES server.ContentServer [port] [dataDir]
 * In-process:   ContentServer s = ContentServer.start(8787, Paths.get("stubs/server/data")); ... s.stop();
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One handler routes each request by method and path segments, turning an ApiError into its status
 * with a JSON code and message, and any other exception into a 500. Articles, books, configs and
 * reminders are read once at construction; the podcast map is filled from the feeds then, and
 * later changed by request_add, update_status and forceSync, with every access synchronized on the
 * map. Script replies are two Base64 lines: a random message key encrypted under SCRIPT_KEY, then
 * the JSON encrypted under that key. The server only answers after start, and stop ends both the
 * listener and its four-thread pool.
 */
public final class ContentServer {
    public static final int DEFAULT_PORT = 8787;
    /** The key the app passes for the first line of a script reply (DataRepository.getAudioScript). */
    static final String SCRIPT_KEY = "YOUR_SCRIPT_KEY";
    static final String ITUNES = "http://www.itunes.com/dtds/podcast-1.0.dtd";
    static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** Podcast episode dates are read by the app in GMT+9. */
    static final ZoneOffset EPISODE_ZONE = ZoneOffset.ofHours(9);

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Path data;
    private final String base;
    private final List<JsonObject> articles, books, configs, reminders;
    /** Podcasts by id, each with its feed URL under "feedUrl" (not sent) and its episodes under "items". */
    private final Map<String, JsonObject> podcasts = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private ContentServer(int port, Path data) throws IOException {
        this.data = data.toAbsolutePath().normalize();
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        articles = readList("articles.json");
        books = readList("books.json");
        configs = readList("configs.json");
        reminders = readList("reminders.json");
        for (JsonObject p : readList("podcasts.json")) {
            String feedUrl = base + str(p, "feed");
            try {
                podcasts.put(str(p, "id"), podcastFromFeed(str(p, "id"), feedUrl, readFeed(feedUrl), "A"));
            } catch (Exception e) {
                throw new IOException("Cannot read " + feedUrl, e);
            }
        }
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public static ContentServer start(int port, Path data) throws IOException {
        ContentServer server = new ContentServer(port, data);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public String baseUrl() {
        return base;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = Paths.get(args.length > 1 ? args[1]
                : Files.isDirectory(Paths.get("stubs/server/data")) ? "stubs/server/data" : "data");
        ContentServer server = start(port, data);
        System.out.println("Content server on " + server.base + " (data: " + server.data + ")");
    }

    // ---- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String[] seg = Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
            boolean post = "POST".equals(ex.getRequestMethod());
            if (seg.length > 0 && List.of("media", "img", "feeds").contains(seg[0])) {
                sendFile(ex, path);
            } else if (!post && path.equals("/config/load")) {
                sendJson(ex, loadConfig(q));
            } else if (!post && path.equals("/article/list")) {
                sendJson(ex, page(articles.stream().filter(articleFilter(q))
                        .sorted(Comparator.comparing((JsonObject a) -> str(a, "publish")).reversed()).map(this::articleInfo), q));
            } else if (!post && path.equals("/book/list")) {
                sendJson(ex, page(books.stream().filter(keywordFilter(q, "title", "author")).map(b -> bookInfo(b, false)), q));
            } else if (!post && path.equals("/podcast/list")) {
                List<JsonObject> list;
                synchronized (podcasts) {
                    list = podcasts.values().stream().filter(p -> !"T".equals(str(p, "status")))
                            .filter(keywordFilter(q, "title", "author")).map(p -> podcastInfo(p, false)).collect(Collectors.toList());
                }
                sendJson(ex, page(list.stream(), q));
            } else if (!post && path.equals("/podcast/search_podcast")) {
                sendJson(ex, searchPodcasts(q.getOrDefault("query", "")));
            } else if (post && path.equals("/podcast/request_add")) {
                sendJson(ex, requestAdd(require(q, "feedUrl"), Boolean.parseBoolean(q.get("requiredKeep"))));
            } else if (post && seg.length == 3 && seg[0].equals("podcast") && seg[2].equals("update_status")) {
                sendJson(ex, updateStatus(seg[1]));
            } else if (!post && seg.length == 2 && seg[0].equals("podcast")) {
                sendJson(ex, getPodcast(seg[1], Boolean.parseBoolean(q.get("forceSync"))));
            } else if (!post && seg.length == 2 && seg[0].equals("book")) {
                sendJson(ex, bookInfo(find(books, seg[1], "book"), true));
            } else if (!post && path.equals("/notification/remind")) {
                sendJson(ex, reminder());
            } else if (!post && seg.length == 2 && seg[0].equals("page")) { // an article's original web page
                JsonObject a = find(articles, seg[1], "article");
                StringBuilder html = new StringBuilder("<html><body><h1>").append(xml(str(a, "title"))).append("</h1>\n");
                for (JsonObject line : lines(a)) html.append("<p>").append(xml(str(line, "text"))).append("</p>\n");
                send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            } else if (!post && seg.length == 3 && seg[2].equals("script")) {
                send(ex, 200, "text/plain; charset=utf-8", script(seg[0], seg[1], q.get("trans")).getBytes(StandardCharsets.UTF_8));
            } else {
                throw new ApiError(404, "E404", "No such endpoint: " + ex.getRequestMethod() + " " + path);
            }
        } catch (ApiError e) {
            sendError(ex, e.status, e.code, e.getMessage());
        } catch (Exception e) {
            sendError(ex, 500, "E500", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // ---- endpoints

    /** Sends each config whose version is newer than the client's "<id>Ver" parameter. */
    private JsonObject loadConfig(Map<String, String> q) {
        JsonArray list = new JsonArray();
        for (JsonObject c : configs) {
            if (c.get("ver").getAsInt() > intParam(q, str(c, "id") + "Ver", 0)) list.add(c);
        }
        JsonObject result = new JsonObject();
        result.add("configs", list);
        return result;
    }

    /** Articles matching keyword (title, subtitle or script), sync=true (sync scripts only) and tags (any of them). */
    private Predicate<JsonObject> articleFilter(Map<String, String> q) {
        Predicate<JsonObject> p = keywordFilter(q, "title", "subtitle");
        String keyword = q.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        if (!keyword.isEmpty()) {
            // a keyword also finds the articles whose script holds it
            p = p.or(a -> lines(a).stream().anyMatch(l -> str(l, "text").toLowerCase(Locale.ROOT).contains(keyword)));
        }
        if (Boolean.parseBoolean(q.get("sync"))) p = p.and(a -> "S".equals(str(a, "scriptTp")));
        String tags = q.getOrDefault("tags", "");
        if (!tags.isEmpty()) {
            List<String> wanted = List.of(tags.split(","));
            p = p.and(a -> a.getAsJsonArray("tags").asList().stream().anyMatch(t -> wanted.contains(t.getAsString())));
        }
        return p;
    }

    private Predicate<JsonObject> keywordFilter(Map<String, String> q, String... fields) {
        String keyword = q.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) return o -> true;
        return o -> Arrays.stream(fields).anyMatch(f -> str(o, f).toLowerCase(Locale.ROOT).contains(keyword));
    }

    /** One page of the list: pageNo from 1, pageSize 50 unless asked otherwise. */
    private JsonObject page(Stream<JsonObject> items, Map<String, String> q) {
        int pageNo = intParam(q, "pageNo", 1), pageSize = intParam(q, "pageSize", 50);
        if (pageNo < 1 || pageSize < 1) throw new ApiError(400, "E400", "pageNo and pageSize must be positive");
        JsonArray list = new JsonArray();
        items.skip((long) (pageNo - 1) * pageSize).limit(pageSize).forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    private JsonObject searchPodcasts(String query) throws Exception {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        Map<String, JsonObject> hits = new LinkedHashMap<>();
        if (!needle.isEmpty()) {
            List<String> feedUrls = new ArrayList<>();
            try (Stream<Path> files = Files.list(data.resolve("feeds"))) {
                files.map(f -> base + "feeds/" + f.getFileName()).sorted().forEach(feedUrls::add);
            }
            synchronized (podcasts) {
                for (JsonObject p : podcasts.values()) {
                    if (!feedUrls.contains(str(p, "feedUrl"))) feedUrls.add(str(p, "feedUrl"));
                }
            }
            for (String feedUrl : feedUrls) {
                JsonObject p = podcastFromFeed("", feedUrl, readFeed(feedUrl), "");
                if (Stream.of("title", "author", "descr").anyMatch(f -> str(p, f).toLowerCase(Locale.ROOT).contains(needle))) {
                    JsonObject hit = new JsonObject();
                    hit.addProperty("feedUrl", feedUrl);
                    for (String f : List.of("title", "author", "image")) hit.addProperty(f, str(p, f));
                    hits.put(feedUrl, hit);
                }
            }
        }
        JsonArray list = new JsonArray();
        hits.values().forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    /** Adds the podcast of a feed URL (status "T" until kept), or returns the one already added. */
    private JsonObject requestAdd(String feedUrl, boolean keep) throws Exception {
        synchronized (podcasts) {
            for (JsonObject p : podcasts.values()) {
                if (feedUrl.equals(str(p, "feedUrl"))) {
                    if (keep) p.addProperty("status", "A");
                    return podcastInfo(p, true);
                }
            }
        }
        JsonObject p;
        try {
            p = podcastFromFeed("", feedUrl, readFeed(feedUrl), keep ? "A" : "T");
        } catch (Exception e) {
            throw new ApiError(400, "E400", "Cannot read the feed " + feedUrl + ": " + e);
        }
        synchronized (podcasts) {
            String id = "p" + (podcasts.size() + 1);
            while (podcasts.containsKey(id)) id = id + "x";
            p = withId(p, id);
            podcasts.put(id, p);
            return podcastInfo(p, true);
        }
    }

    private JsonObject updateStatus(String id) {
        synchronized (podcasts) {
            JsonObject p = podcast(id);
            p.addProperty("status", "A");
            return podcastInfo(p, true);
        }
    }

    /** The podcast with its episodes; forceSync reads its feed again first. */
    private JsonObject getPodcast(String id, boolean forceSync) throws Exception {
        String feedUrl;
        synchronized (podcasts) {
            JsonObject p = podcast(id);
            if (!forceSync) return podcastInfo(p, true);
            feedUrl = str(p, "feedUrl");
        }
        byte[] feed = readFeed(feedUrl);
        synchronized (podcasts) {
            JsonObject p = podcast(id);
            JsonObject fresh = podcastFromFeed(id, feedUrl, feed, str(p, "status"));
            podcasts.put(id, fresh);
            return podcastInfo(fresh, true);
        }
    }

    /** Today's reminder: one of the messages in turn, dated at the start of the day (UTC). */
    private JsonObject reminder() {
        long day = LocalDate.now(ZoneOffset.UTC).toEpochDay();
        JsonObject r = reminders.get((int) (day % reminders.size())).deepCopy();
        r.addProperty("date", day * 86_400_000L);
        r.addProperty("image", url(str(r, "image")));
        return r;
    }

    /**
     * The script of an article, book chapter or podcast episode, as the app's AudioScript; with
     * trans, the script in that language (lines in the same order). The reply's first line is a
     * fresh message key encrypted with SCRIPT_KEY, the rest the JSON encrypted with that key.
     */
    private String script(String type, String id, String trans) throws Exception {
        JsonObject item, s = new JsonObject();
        String typeCode, image;
        List<JsonObject> lines;
        switch (type) {
            case "article":
                item = find(articles, id, "article");
                typeCode = "A";
                image = str(item, "image");
                lines = lines(item);
                break;
            case "book": {
                int cut = id.lastIndexOf('_');
                JsonObject book = find(books, cut > 0 ? id.substring(0, cut) : id, "book");
                JsonArray chapters = book.getAsJsonArray("chapters");
                int n = cut > 0 ? parseIndex(id.substring(cut + 1)) : 0;
                if (n < 1 || n > chapters.size()) throw new ApiError(404, "E404", "No such chapter: " + id);
                item = chapters.get(n - 1).getAsJsonObject();
                typeCode = "B";
                image = str(book, "image");
                lines = lines(item);
                break;
            }
            case "podcast": {
                JsonObject episode = null;
                synchronized (podcasts) {
                    for (JsonObject p : podcasts.values()) {
                        for (JsonElement e : p.getAsJsonArray("items")) {
                            if (id.equals(str(e.getAsJsonObject(), "id"))) episode = e.getAsJsonObject();
                        }
                    }
                }
                if (episode == null) throw new ApiError(404, "E404", "No such episode: " + id);
                item = episode;
                typeCode = "C";
                image = null;
                JsonObject line = new JsonObject();
                line.addProperty("text", str(episode, "descr"));
                lines = List.of(line);
                break;
            }
            default:
                throw new ApiError(404, "E404", "No such content type: " + type);
        }
        String scriptTp = "podcast".equals(type) ? "T" : str(item, "scriptTp");
        StringBuilder ct = new StringBuilder();
        for (JsonObject line : lines) {
            String text = str(line, "text");
            if (trans != null && !trans.isEmpty()) {
                if (!line.has(trans)) throw new ApiError(404, "E404", "No translation (" + trans + ") for " + type + " " + id);
                text = str(line, trans);
            }
            if ("S".equals(scriptTp)) {
                ct.append("<s s=\"").append(line.get("s").getAsLong()).append("\" e=\"").append(line.get("e").getAsLong())
                        .append("\">").append(xml(text)).append("</s>\n");
            } else if ("podcast".equals(type)) {
                ct.append("<p>").append(text).append("</p>\n"); // feed descriptions are HTML already
            } else {
                ct.append("<p>").append(xml(text)).append("</p>\n");
            }
        }
        s.addProperty("type", typeCode);
        s.addProperty("id", id);
        s.addProperty("title", str(item, "title"));
        s.addProperty("audio", url(str(item, "audio")));
        s.addProperty("duration", item.get("duration").getAsLong());
        if (image != null) s.addProperty("image", url(image));
        if ("A".equals(typeCode)) s.addProperty("pageUrl", url("page/" + id));
        s.addProperty("scriptTp", scriptTp);
        s.addProperty("scriptCt", ct.toString());
        byte[] keyBytes = new byte[24];
        random.nextBytes(keyBytes);
        String msgKey = Base64.getEncoder().encodeToString(keyBytes);
        return encrypt(msgKey, SCRIPT_KEY) + "\n" + encrypt(gson.toJson(s), msgKey);
    }

    // ---- shapes sent to the app

    private JsonObject articleInfo(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String f : List.of("id", "title", "subtitle", "publish", "scriptTp")) o.addProperty(f, str(a, f));
        o.addProperty("image", url(str(a, "image")));
        o.addProperty("audio", url(str(a, "audio")));
        o.addProperty("duration", a.get("duration").getAsLong());
        return o;
    }

    /** A book; with chapters, its "items" (ids "<bookId>_<n>"). */
    private JsonObject bookInfo(JsonObject b, boolean withChapters) {
        JsonObject o = new JsonObject();
        for (String f : List.of("id", "title", "author", "genre", "descr")) o.addProperty(f, str(b, f));
        o.addProperty("image", url(str(b, "image")));
        JsonArray chapters = b.getAsJsonArray("chapters");
        o.addProperty("scriptSync", chapters.asList().stream().anyMatch(c -> "S".equals(str(c.getAsJsonObject(), "scriptTp"))));
        if (withChapters) {
            JsonArray items = new JsonArray();
            for (int i = 0; i < chapters.size(); i++) {
                JsonObject c = chapters.get(i).getAsJsonObject(), item = new JsonObject();
                item.addProperty("id", str(b, "id") + "_" + (i + 1));
                item.addProperty("title", str(c, "title"));
                item.addProperty("subtitle", str(b, "title"));
                item.addProperty("image", url(str(b, "image")));
                item.addProperty("audio", url(str(c, "audio")));
                item.addProperty("duration", c.get("duration").getAsLong());
                item.addProperty("scriptTp", str(c, "scriptTp"));
                item.addProperty("hasScript", !lines(c).isEmpty());
                items.add(item);
            }
            o.add("items", items);
        }
        return o;
    }

    private JsonObject podcastInfo(JsonObject p, boolean withEpisodes) {
        JsonObject o = p.deepCopy();
        o.remove("feedUrl");
        if (!withEpisodes) o.remove("items");
        return o;
    }

    /** Reads an RSS 2.0 feed into the podcast shape: episodes newest first, ids "<podcastId>_<n>". */
    private JsonObject podcastFromFeed(String id, String feedUrl, byte[] feed, String status) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(feed));
        Element channel = (Element) doc.getElementsByTagName("channel").item(0);
        if (channel == null) throw new IllegalArgumentException("not an RSS feed");
        URI feedUri = URI.create(feedUrl);
        JsonObject p = new JsonObject();
        p.addProperty("title", childText(channel, null, "title"));
        String author = childText(channel, ITUNES, "author");
        p.addProperty("author", author.isEmpty() ? childText(channel, null, "managingEditor") : author);
        p.addProperty("descr", childText(channel, null, "description"));
        Element itunesImage = child(channel, ITUNES, "image");
        Element image = child(channel, null, "image");
        String imageUrl = itunesImage != null ? itunesImage.getAttribute("href") : image != null ? childText(image, null, "url") : "";
        p.addProperty("image", imageUrl.isEmpty() ? "" : feedUri.resolve(imageUrl).toString());
        p.addProperty("status", status);
        p.addProperty("feedUrl", feedUrl);
        List<JsonObject> episodes = new ArrayList<>();
        NodeList items = channel.getElementsByTagName("item");
        for (int i = 0; i < items.getLength(); i++) {
            Element it = (Element) items.item(i);
            Element enclosure = child(it, null, "enclosure");
            if (enclosure == null) continue;
            JsonObject e = new JsonObject();
            e.addProperty("title", childText(it, null, "title"));
            e.addProperty("subtitle", str(p, "title"));
            String pub = childText(it, null, "pubDate");
            e.addProperty("pubDate", pub.isEmpty() ? "" : ZonedDateTime.parse(pub, DateTimeFormatter.RFC_1123_DATE_TIME)
                    .withZoneSameInstant(EPISODE_ZONE).format(APP_DATE));
            e.addProperty("descr", childText(it, null, "description"));
            e.addProperty("image", str(p, "image"));
            e.addProperty("audio", feedUri.resolve(enclosure.getAttribute("url")).toString());
            e.addProperty("duration", durationMs(childText(it, ITUNES, "duration")));
            episodes.add(e);
        }
        episodes.sort((a, b) -> str(b, "pubDate").compareTo(str(a, "pubDate")));
        JsonArray list = new JsonArray();
        episodes.forEach(list::add);
        p.add("items", list);
        return withId(p, id);
    }

    /** The podcast under the given id, its episodes "<id>_<n>" in their order. */
    private static JsonObject withId(JsonObject p, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        p.entrySet().stream().filter(en -> !en.getKey().equals("id")).forEach(en -> o.add(en.getKey(), en.getValue()));
        JsonArray items = new JsonArray();
        JsonArray episodes = p.getAsJsonArray("items");
        for (int i = 0; i < episodes.size(); i++) {
            JsonObject e = new JsonObject();
            e.addProperty("id", id + "_" + (i + 1));
            episodes.get(i).getAsJsonObject().entrySet().stream().filter(en -> !en.getKey().equals("id"))
                    .forEach(en -> e.add(en.getKey(), en.getValue()));
            items.add(e);
        }
        o.add("items", items);
        return o;
    }

    // ---- helpers

    /** A feed on this server is read from the data folder; any other is fetched. */
    private byte[] readFeed(String feedUrl) throws Exception {
        if (feedUrl.startsWith(base)) return Files.readAllBytes(dataFile(URI.create(feedUrl).getPath()));
        HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).followRedirects(HttpClient.Redirect.NORMAL).build();
        HttpResponse<byte[]> r = client.send(HttpRequest.newBuilder(URI.create(feedUrl)).timeout(Duration.ofSeconds(20)).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        if (r.statusCode() != 200) throw new IOException("HTTP " + r.statusCode());
        return r.body();
    }

    private Path dataFile(String path) {
        Path file = data.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) throw new ApiError(404, "E404", "No such file: " + path);
        return file;
    }

    private JsonObject podcast(String id) {
        JsonObject p = podcasts.get(id);
        if (p == null) throw new ApiError(404, "E404", "No such podcast: " + id);
        return p;
    }

    private static JsonObject find(List<JsonObject> list, String id, String what) {
        return list.stream().filter(o -> id.equals(str(o, "id"))).findFirst()
                .orElseThrow(() -> new ApiError(404, "E404", "No such " + what + ": " + id));
    }

    private static List<JsonObject> lines(JsonObject o) {
        JsonArray a = o.getAsJsonArray("lines");
        return a == null ? List.of() : a.asList().stream().map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    private String url(String path) {
        return path.isEmpty() || path.contains("://") ? path : base + path;
    }

    private List<JsonObject> readList(String name) throws IOException {
        String text = Files.readString(data.resolve(name));
        return JsonParser.parseString(text).getAsJsonArray().asList().stream().map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Element child(Element parent, String ns, String name) {
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName()) && (ns == null ? n.getNamespaceURI() == null : ns.equals(n.getNamespaceURI()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String childText(Element parent, String ns, String name) {
        Element e = child(parent, ns, name);
        return e == null ? "" : e.getTextContent().trim();
    }

    /** itunes:duration as seconds, mm:ss or hh:mm:ss, in milliseconds. */
    private static long durationMs(String d) {
        if (d.isEmpty()) return 0;
        long s = 0;
        for (String part : d.split(":")) s = s * 60 + Long.parseLong(part.trim());
        return s * 1000;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int parseIndex(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int intParam(Map<String, String> q, String key, int def) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) return def;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "E400", key + " is not a number: " + v);
        }
    }

    private static String require(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.trim().isEmpty()) throw new ApiError(400, "E400", key + " is missing");
        return v.trim();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /**
     * The script protocol's encoding (as app.core.Crypto decrypts it): Base64 of a random 16-byte
     * IV followed by the AES/CBC/PKCS5Padding ciphertext, under the SHA-256 digest of the key.
     */
    static String encrypt(String text, String key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest, "AES"), new IvParameterSpec(iv));
        byte[] ct = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + ct.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(ct, 0, out, 16, ct.length);
        return Base64.getEncoder().encodeToString(out);
    }

    private void sendFile(HttpExchange ex, String path) throws IOException {
        Path file = dataFile(path);
        String name = file.getFileName().toString();
        String type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".xml") ? "application/rss+xml; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private void sendJson(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void sendError(HttpExchange ex, int status, String code, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
