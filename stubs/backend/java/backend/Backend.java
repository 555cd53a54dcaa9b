package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * Stand-in for the app's backend, its answers (the servers are {@link BackendStub}'s): the app's
 * four calls and the audio and artwork files, each answer computed from the request and the
 * catalogue in {@code stubs/backend/data/catalogue.json}.
 * <ul>
 * <li>{@code POST https://backend.example/beta/LMX} {"segmen": query, "awl": offset}: the tracks
 * whose title or user name holds the query (any case), ten from the offset, as
 * {"collection": [track, ...]}; {} when none is left.</li>
 * <li>{@code POST http://tracks.example/api/getTrackSize.php} {"url": stream URL}:
 * {"status": true, "size": bytes of the track's audio file}, or {"status": false, "error": why}.</li>
 * <li>{@code POST http://tracks.example/api/downloadTrack.php} {"url": stream URL}:
 * {"status": true, "link": "http://tracks.example/audio/ID.mp3"}, or {"status": false, "error": why}.</li>
 * <li>{@code POST https://gateway.example/prod/MLX} {"sndCwdURL": track page link}: the track, or
 * 404 {"error": why}.</li>
 * <li>{@code GET http://tracks.example/audio/ID.mp3} and {@code /artwork/ID-SIZE.png}: the files.</li>
 * </ul>
 * A track is served with the catalogue's keys (Track's JSON names) less "files".
 */
final class Backend extends Dispatcher {

    private static final int PAGE_SIZE = 10;
    private static final Pattern AUDIO = Pattern.compile("/audio/(\\w+)\\.mp3");
    private static final Pattern ARTWORK = Pattern.compile("/artwork/(\\w+)-\\w+\\.png");

    private final Gson gson = new Gson();
    private final File dataDir;
    private final List<JsonObject> tracks = new ArrayList<>();
    private final boolean tunnel;

    /**
     * @param tunnel true for the TLS server, which first answers the proxy's CONNECT
     */
    Backend(File dataDir, boolean tunnel) throws IOException {
        this.dataDir = dataDir;
        this.tunnel = tunnel;
        try (Reader reader = Files.newBufferedReader(new File(dataDir, "catalogue.json").toPath(),
                StandardCharsets.UTF_8)) {
            for (JsonElement track : gson.fromJson(reader, JsonObject.class).getAsJsonArray("tracks")) {
                tracks.add(track.getAsJsonObject());
            }
        }
    }

    /**
     * Read at the start of each connection; the TLS server's connections start with a CONNECT
     * that is answered by switching to TLS.
     */
    @Override
    public MockResponse peek() {
        return tunnel ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END) : super.peek();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            return answer(request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return error(500, "Backend stand-in failed: " + e);
        }
    }

    private MockResponse answer(RecordedRequest request) {
        if (BackendStub.isDown()) {
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        }
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        // Through the plain proxy the request line holds the whole URL; inside the tunnel it holds
        // the path, and the host is in Host (HTTP/1.1) or :authority (HTTP/2).
        String target = request.getRequestLine().split(" ")[1];
        HttpUrl url = HttpUrl.parse(target);
        if (url == null) {
            String host = request.getHeader("Host") != null ? request.getHeader("Host") : request.getHeader(":authority");
            url = HttpUrl.parse("https://" + host + target);
        }
        String route = url == null ? "" : url.host() + url.encodedPath();
        String method = request.getMethod();

        if (route.equals("backend.example/beta/LMX") && method.equals("POST")) {
            return search(body(request));
        } else if (route.equals("tracks.example/api/getTrackSize.php") && method.equals("POST")) {
            return trackSize(body(request));
        } else if (route.equals("tracks.example/api/downloadTrack.php") && method.equals("POST")) {
            return trackLink(body(request));
        } else if (route.equals("gateway.example/prod/MLX") && method.equals("POST")) {
            return trackDetails(body(request));
        } else if (url != null && url.host().equals("tracks.example") && method.equals("GET")) {
            Matcher audio = AUDIO.matcher(url.encodedPath());
            Matcher artwork = ARTWORK.matcher(url.encodedPath());
            if (audio.matches()) {
                return file(findTrack("id", audio.group(1)), "audio", "audio/mpeg");
            } else if (artwork.matches()) {
                return file(findTrack("id", artwork.group(1)), "artwork", "image/png");
            }
        }
        return error(404, "Not found: " + method + " " + url);
    }

    private MockResponse search(JsonObject request) {
        String query = string(request, "segmen");
        String awl = string(request, "awl");
        int offset;
        try {
            offset = Integer.parseInt(awl);
        } catch (NumberFormatException e) {
            return error(400, "awl must be an offset, got " + awl);
        }
        if (query == null || offset < 0) {
            return error(400, "segmen and a non-negative awl are required");
        }
        String needle = query.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject track : tracks) {
            if (!needle.isEmpty() && (lower(track, "title").contains(needle) || lower(track, "userName").contains(needle))) {
                found.add(track);
            }
        }
        JsonObject answer = new JsonObject();
        if (offset < found.size()) {
            JsonArray page = new JsonArray();
            for (JsonObject track : found.subList(offset, Math.min(offset + PAGE_SIZE, found.size()))) {
                page.add(served(track));
            }
            answer.add("collection", page);
        }
        return json(200, answer);
    }

    private MockResponse trackSize(JsonObject request) {
        JsonObject track = findStream(string(request, "url"));
        if (track == null) {
            return status(false, "error", "No track streams at " + string(request, "url"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.addProperty("size", dataFile(track, "audio").length());
        return json(200, answer);
    }

    private MockResponse trackLink(JsonObject request) {
        JsonObject track = findStream(string(request, "url"));
        if (track == null) {
            return status(false, "error", "No track streams at " + string(request, "url"));
        }
        return status(true, "link", "http://tracks.example/audio/" + string(track, "id") + ".mp3");
    }

    private MockResponse trackDetails(JsonObject request) {
        String link = string(request, "sndCwdURL");
        String page = link == null ? null : trackPage(link);
        for (JsonObject track : tracks) {
            if (page != null && page.equals(trackPage(string(track, "sndcwdURL")))) {
                return json(200, served(track));
            }
        }
        return error(404, "No track at " + link);
    }

    /**
     * A track page's host and path, any case, without www./m., query or trailing slash, so that a
     * link shared with tracking parameters still names its track.
     */
    private static String trackPage(String link) {
        HttpUrl url = HttpUrl.parse(link.trim());
        if (url == null) {
            return null;
        }
        return (url.host().replaceFirst("^(www|m)\\.", "") + url.encodedPath().replaceAll("/+$", ""))
                .toLowerCase(Locale.ROOT);
    }

    /**
     * The track whose stream URL is url, its query left out.
     */
    private JsonObject findStream(String url) {
        return url == null ? null : findTrack("streamURL", url.trim().replaceFirst("\\?.*", ""));
    }

    private JsonObject findTrack(String key, String value) {
        for (JsonObject track : tracks) {
            if (value.equals(string(track, key))) {
                return track;
            }
        }
        return null;
    }

    private MockResponse file(JsonObject track, String kind, String contentType) {
        if (track == null) {
            return error(404, "No such " + kind);
        }
        try {
            return new MockResponse()
                    .setHeader("Content-Type", contentType)
                    .setBody(new Buffer().write(Files.readAllBytes(dataFile(track, kind).toPath())));
        } catch (IOException e) {
            return error(500, e.toString());
        }
    }

    private File dataFile(JsonObject track, String kind) {
        return new File(dataDir, track.getAsJsonObject("files").get(kind).getAsString());
    }

    /**
     * The track as the app sees it: the catalogue entry without the stand-in's own "files".
     */
    private static JsonObject served(JsonObject track) {
        JsonObject copy = track.deepCopy();
        copy.remove("files");
        return copy;
    }

    /**
     * The request's JSON object; an empty one when the body is not one.
     */
    private JsonObject body(RecordedRequest request) {
        try {
            JsonObject body = gson.fromJson(request.getBody().readUtf8(), JsonObject.class);
            return body == null ? new JsonObject() : body;
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String lower(JsonObject object, String key) {
        String value = string(object, key);
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }

    private static MockResponse status(boolean status, String key, String value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty(key, value);
        return json(200, answer);
    }

    private static MockResponse error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        return json(code, answer);
    }

    private static MockResponse json(int code, JsonObject answer) {
        return new MockResponse()
                .setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(answer.toString());
    }
}
