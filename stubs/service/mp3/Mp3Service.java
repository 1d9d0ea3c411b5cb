package mp3;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the MP3 service that AppConfig.baseHost names, which can't be had here: a small
 * working service on the JDK's HTTP server, answering from the data set in stubs/data (songs.tsv,
 * videos.tsv, catalog.tsv and files/). "{base}" in the data becomes the service's own address.
 * <pre>
 *   /apis/home.php                 the catalog
 *   /apis/mp3.php?WWW=&NW=&V=      a song link's file URL as plain text, else the matching songs
 *   /ia/LINK and /ia/LINK/check    an "ia" song's page and its check page
 *   /video/ID                      a video's streams: type, mime type, URL, itag
 *   /files/NAME                    a file: from a Range's start inside it with 206, else whole
 *                                  with 200 (a song's cover address is not served)
 * </pre>
 * Start: java stubs/service/mp3/Mp3Service.java PORT [DATA_DIR]
 */
public class Mp3Service {

    private final HttpServer server;
    private final File data;
    private final String base;

    public Mp3Service(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Mp3Service service = new Mp3Service(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("MP3 service at " + service.base());
    }

    public String base() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/apis/home.php")) {
                send(exchange, 200, "text/xml", catalog().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/apis/mp3.php")) {
                send(exchange, 200, "text/xml", songs(param(exchange.getRequestURI().getRawQuery(), "V")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/ia/")) {
                String page = iaPage(path.substring(4));
                send(exchange, page == null ? 404 : 200, "text/html", (page == null ? "" : page).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/video/")) {
                String streams = streams(path.substring(7));
                send(exchange, streams.isEmpty() ? 404 : 200, "text/plain", streams.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && new File(data, "files/" + path.substring(7)).isFile()) {
                byte[] file = Files.readAllBytes(new File(data, "files/" + path.substring(7)).toPath());
                // "Range: bytes=N-" gets the rest from N when N lies inside the file; the whole
                // file with 200 otherwise, as a server may ignore a Range
                String range = exchange.getRequestHeaders().getFirst("Range");
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                if (from > 0 && from < file.length) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
                    send(exchange, 206, "application/octet-stream", Arrays.copyOfRange(file, from, file.length));
                } else {
                    send(exchange, 200, "application/octet-stream", file);
                }
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String param(String query, String name) {
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /**
     * The rows of a data file, "{base}" replaced, with empty trailing fields kept.
     */
    private List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                rows.add(line.replace("{base}", base).split("\t", -1));
            }
        }
        return rows;
    }

    private static String field(String[] row, int i) {
        return i < row.length ? row[i] : "";
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String catalog() throws IOException {
        StringBuilder out = new StringBuilder("<home>");
        for (String[] row : rows("catalog.tsv")) {
            String img = field(row, 3).isEmpty() ? "" : base + "files/" + field(row, 3);
            out.append("<").append(row[0]).append("><title>").append(xml(row[1])).append("</title><keword>")
                    .append(xml(row[2])).append("</keword><img>").append(xml(img)).append("</img></").append(row[0]).append(">");
        }
        return out.append("</home>").toString();
    }

    /**
     * A song's link gives its file URL; any other text the songs whose title or artist holds it.
     */
    private String songs(String query) throws IOException {
        List<String[]> songs = rows("songs.tsv");
        for (String[] song : songs) {
            if (song[3].equals(query)) {
                return base + "files/" + field(song, 4);
            }
        }
        StringBuilder out = new StringBuilder("<songs>");
        String q = query.toLowerCase();
        for (int i = 0; i < songs.size(); i++) {
            String[] song = songs.get(i);
            if (song[0].toLowerCase().contains(q) || song[1].toLowerCase().contains(q)) {
                File file = new File(data, "files/" + field(song, 4));
                String size = file.isFile() ? String.format("%.1f KB", file.length() / 1024.0) : "";
                String description = song[2].equals("direct") ? base + "files/" + field(song, 4) : "";
                out.append("<song>");
                tag(out, "title", song[0]);
                tag(out, "artist", song[1]);
                tag(out, "album", "");
                tag(out, "url", size);
                tag(out, "link", song[3]);
                tag(out, "genre", song[2]);
                tag(out, "subtitle", field(song, 5));
                tag(out, "lyrics", field(song, 6));
                tag(out, "kind", field(song, 7));
                tag(out, "note", field(song, 8));
                tag(out, "description", description);
                // a cover address of its own: SongAdapter tells the playing row by it
                tag(out, "img", base + "covers/" + (i + 1) + ".jpg");
                out.append("</song>");
            }
        }
        if (out.length() == "<songs>".length()) {
            out.append("<song>");
            tag(out, "title", "No se encontraron canciones para \"" + query + "\"");
            tag(out, "artist", "Intente con otra busqueda");
            tag(out, "img", "SERVERMSG");
            out.append("</song>");
        }
        return out.append("</songs>").toString();
    }

    private static void tag(StringBuilder out, String name, String text) {
        out.append("<").append(name).append(">").append(xml(text)).append("</").append(name).append(">");
    }

    /**
     * An "ia" song's page, or, for LINK/check, its check page: the file name between the two
     * markers of the song's kind.
     */
    private String iaPage(String path) throws IOException {
        boolean check = path.endsWith("/check");
        String link = check ? path.substring(0, path.length() - 6) : path;
        for (String[] song : rows("songs.tsv")) {
            if (song[2].equals("ia") && song[3].equals(link)) {
                if (!check) {
                    return "<html><body><h1>" + song[0] + "</h1><p>" + song[1] + "</p></body></html>";
                }
                String[] markers = field(song, 7).split("\\|");
                return "<html><body><a " + markers[0] + field(song, 4) + markers[1] + ">" + song[0] + "</a></body></html>";
            }
        }
        return null;
    }

    private String streams(String videoId) throws IOException {
        StringBuilder out = new StringBuilder();
        for (String[] row : rows("videos.tsv")) {
            if (row[0].equals(videoId)) {
                out.append(row[1]).append("\t").append(row[2]).append("\t").append(base).append("files/").append(row[3]).append("\t").append(row[4]).append("\n");
            }
        }
        return out.toString();
    }
}
