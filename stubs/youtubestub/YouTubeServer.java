// Stand-in for the YouTube Data API v3 server: answers videos.list (by ids, or chart=mostPopular for
// a region, a page of maxResults at a time) and search.list (videos whose title holds every word)
// from stubs/youtube-videos.tsv, written with the API client's own model classes and JSON factory.
package youtubestub;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatistics;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class YouTubeServer {
    private static final JsonFactory JSON = JacksonFactory.getDefaultInstance();
    private final Map<String, Video> videos = new LinkedHashMap<>();
    private final Map<String, List<Video>> regions = new HashMap<>();
    private final HttpServer server;

    /** Starts a server on a free port of this machine. */
    public YouTubeServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/youtube-videos.tsv"))) {
            if (line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            Video video = new Video().setId(f[0])
                    .setStatistics(new VideoStatistics().setViewCount(new BigInteger(f[2])))
                    .setSnippet(new VideoSnippet().setChannelId(f[3]).setChannelTitle(f[4])
                            .setTitle(f[5]).setDescription(f[6]));
            videos.put(f[0], video);
            for (String region : f[1].split(",")) {
                regions.computeIfAbsent(region, r -> new ArrayList<>()).add(video);
            }
        }
        regions.values().forEach(list -> list.sort(Comparator.comparing(
                (Video v) -> v.getStatistics().getViewCount()).reversed()));
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/youtube/v3/", this::handle);
        server.start();
    }

    public String rootUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        // maxResults has no upper limit here, where the real API takes at most 50; key and part
        // are ignored, so every item carries snippet and statistics, while the real API needs a
        // key and sends only the requested parts.
        int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        GenericJson answer;
        int status = 200;
        if (path.endsWith("/search")) {
            answer = search(query.getOrDefault("q", ""), max);
        } else if (path.endsWith("/videos") && "mostPopular".equals(query.get("chart"))) {
            answer = mostPopular(query.getOrDefault("regionCode", "US"), query.get("pageToken"), max);
        } else if (path.endsWith("/videos")) {
            List<Video> items = new ArrayList<>();
            for (String id : query.getOrDefault("id", "").split(",")) {
                if (videos.containsKey(id)) {
                    items.add(videos.get(id));
                }
            }
            answer = new VideoListResponse().setItems(items);
        } else {
            answer = new GenericJson();
            status = 404;
        }
        byte[] body = JSON.toByteArray(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private VideoListResponse mostPopular(String regionCode, String pageToken, int max) {
        List<Video> all = regions.getOrDefault(regionCode, new ArrayList<>());
        // The page token is just the offset of the page's first item, for example "10" for the
        // second page of ten; real tokens are opaque strings.
        int from = pageToken == null ? 0 : Integer.parseInt(pageToken);
        int to = Math.min(from + max, all.size());
        return new VideoListResponse().setItems(new ArrayList<>(all.subList(from, to)))
                .setNextPageToken(to < all.size() ? String.valueOf(to) : null);
    }

    private SearchListResponse search(String words, int max) {
        List<SearchResult> items = new ArrayList<>();
        for (Video video : videos.values()) {
            String title = video.getSnippet().getTitle().toLowerCase(Locale.ROOT);
            boolean matches = !words.isBlank();
            for (String word : words.toLowerCase(Locale.ROOT).split("\\s+")) {
                matches &= title.contains(word);
            }
            if (matches && items.size() < max) {
                items.add(new SearchResult().setId(new ResourceId().setKind("youtube#video").setVideoId(video.getId())));
            }
        }
        // No nextPageToken is ever sent, so a search gives one page only, unlike the real API.
        return new SearchListResponse().setItems(items);
    }
}
