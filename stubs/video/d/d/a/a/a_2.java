package d.d.a.a;

import d.d.a.a.e.e;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video-stream library that AudioDownloader calls, which no registry serves.
 * a(videoId) asks the video server at {@link #server} for that video's streams, one a line:
 * type, mime type, URL and itag name, split by tabs. An unknown id or an unreachable server
 * throws.
 */
public class a_2 {

    /**
     * The video server's address, to which the video id is appended; the start and the tests
     * point it at the stub service.
     */
    public static String server = "";

    public e a(String videoId) throws IOException {
        List<d.d.a.a.e.f.a_2> streams = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(server + videoId).openStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\t");
                streams.add(new d.d.a.a.e.f.a_2(f[0], f[1], f[2], d.d.a.a.e.f.a_2.Itag.valueOf(f[3])));
            }
        }
        return new e(streams);
    }
}
