package d.d.a.a.e.f;

/**
 * Stand-in for the video-stream library's stream: a() its mime type, b() its URL, c() its itag,
 * d() its type, "audio" or "video".
 */
public class a_2 {

    public enum Itag { i18, i22, i140, i251 }

    private final String type;
    private final String mimeType;
    private final String url;
    private final Itag itag;

    public a_2(String type, String mimeType, String url, Itag itag) {
        this.type = type;
        this.mimeType = mimeType;
        this.url = url;
        this.itag = itag;
    }

    public String a() {
        return mimeType;
    }

    public String b() {
        return url;
    }

    public Itag c() {
        return itag;
    }

    public String d() {
        return type;
    }
}
