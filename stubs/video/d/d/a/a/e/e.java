package d.d.a.a.e;

import java.util.List;

/**
 * Stand-in for the video-stream library's video: a() gives its streams.
 */
public class e {

    private final List<d.d.a.a.e.f.a_2> streams;

    public e(List<d.d.a.a.e.f.a_2> streams) {
        this.streams = streams;
    }

    public List<d.d.a.a.e.f.a_2> a() {
        return streams;
    }
}
