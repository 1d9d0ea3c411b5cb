/*
 * Static helpers with no instance state for a music app: creating the storage folder, fetching a
 * URL as text and parsing it into a DOM, reading element text, cutting text between markers,
 * turning titles into file names, listing matching files, formatting durations and opening links.
 * The only shared state is in AppConfig, where isVpnConnected writes network and storePackageName
 * writes session. getElementText relies on getNodeText, extractBetween sizes its result with
 * countOccurrences, and sanitizeFileName and listFilesMatching fold accents through removeAccents.
 */
package com.cybenor.ssmp3.h;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.cybenor.ssmp3.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AppUtils {

    public static void createAppDirectory() {
        // The path is built by plain string concatenation, so AppConfig.storageDir must carry its
        // own leading separator; mkdirs also creates missing parents, and its result is not
        // checked.
        File folder = new File(Environment.getExternalStorageDirectory() + AppConfig.storageDir);
        if( !folder.exists()) {
            folder.mkdirs();
        }
    }


    /**
     * Returns the parsed DOM, or null after any configuration, parse or I/O failure, each logged
     * under the tag "E".
     */
    public static Document parseXml(final String xml) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // keep external entities out of documents built from downloaded text
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the platform parser does not support these features
        }
        try {
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            InputSource is = new InputSource();

            is.setCharacterStream(new StringReader(xml));

            doc = docBuilder.parse(is);
        } catch (ParserConfigurationException e) {
            Log.e("E", e.getMessage() );
            return null;
        } catch (SAXException e) {
            Log.e("E", e.getMessage() );
            return null;
        } catch (IOException e) {
            Log.e("E", e.getMessage() );
        } catch (Exception e) {
            Log.e("E", e.getMessage() );
        }

        return doc;

    }

    /**
     * Reports a VPN when any interface is named "tun0", and records the answer in
     * AppConfig.network as "1" or "0" before returning. An exception while listing interfaces is
     * printed and treated as no VPN.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isVpnConnected() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    networkInterface.getInterfaceAddresses().size();
                if ("tun0".equals(networkInterface.getName())) {
                    AppConfig.network = "1";
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AppConfig.network = "0";
        return false;
    }


    /**
     * NFD splits each accented letter into its base letter plus combining marks, and the regex
     * deletes the marks, so "Canción" becomes "Cancion" and "ñ" becomes "n".
     */
    public static String removeAccents(String text) {
        String nfdNormalizedString = Normalizer.normalize(text, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        Matcher matcher = pattern.matcher(nfdNormalizedString);
        return matcher.replaceAll("");
    }

    /**
     * Each listed character becomes "-", then runs of spaces and dashes are shrunk and accents
     * removed; "Rock & Roll (Live)" becomes "Rock - Roll -Live-".
     */
    public static String sanitizeFileName(String val){
        String fileName = val;
        fileName = fileName.replace("/", "-");
        fileName = fileName.replace("&", "-");
        fileName = fileName.replace("\\", "-");
        fileName = fileName.replace("'", "-");
        fileName = fileName.replace("?", "-");
        fileName = fileName.replace("+", "-");
        fileName = fileName.replace("#", "-");
        fileName = fileName.replace("@", "-");
        fileName = fileName.replace("=", "-");
        fileName = fileName.replace("%", "-");
        fileName = fileName.replace("`", "-");
        fileName = fileName.replace("!", "-");
        fileName = fileName.replace("^", "-");
        fileName = fileName.replace("(", "-");
        fileName = fileName.replace(")", "-");
        fileName = fileName.replace(",", "-");
        // String.replace does not rescan its own output, so the triple pass and two double passes
        // bring a run of up to ten spaces down to one, while an eleven-space run ends as two; the
        // dash passes below behave the same.
        fileName = fileName.replace("   ", " ");
        fileName = fileName.replace("  ", " ");
        fileName = fileName.replace("  ", " ");
        fileName = fileName.replace("---", "-");
        fileName = fileName.replace("--", "-");
        fileName = fileName.replace("--", "-");
        fileName = removeAccents(fileName);
        return fileName;
    }

    /**
     * Overlapping matches count because the search restarts one character after each hit: "aaaa"
     * holds "aa" three times. A null string counts as empty, and an empty substring matches at
     * every index, giving length plus one.
     */
    public static int countOccurrences(String string, String substring)
    {
        if( string == null ) string = "";
        int count = 0, fromIndex = 0;
        while ((fromIndex = string.indexOf(substring, fromIndex)) != -1 )
        {
            count++;
            fromIndex++;
        }
        return count;
    }

    //----------------------------------------------------------
    // Returns the value of the first text or CDATA child of targetElement
    //----------------------------------------------------------

    public static final String getNodeText(final Node targetElement) {
        if (targetElement != null) {
            if (targetElement.hasChildNodes()) {
                Node n = targetElement.getFirstChild();

                // This loop iterate all child nodes.
                while (n != null) {

                    // Element children are skipped, not searched, so <a>x<b/>y</a> gives "x" only;
                    // a node with no text or CDATA child gives "".
                    if ((n.getNodeType() == Node.TEXT_NODE) || (n.getNodeType() == Node.CDATA_SECTION_NODE)) {
                        return n.getNodeValue();
                    } else {
                        n = n.getNextSibling();

                    }
                }

            }

        }

        return "";

    }

    /**
     * Matches ignore case and accents, and an empty filter keeps every name. The result is sorted
     * in case-sensitive String order, and is null when File.list gives null, as for a folder that
     * does not exist.
     */
    public static String[] listFilesMatching(  String dirName, final String filter ){

        File root = Environment.getExternalStorageDirectory();
        File file = new File( root, dirName );
        String[] files = file.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                String name2 = removeAccents(name.toLowerCase());
                String filter2 = removeAccents(filter);
                return name2.contains(filter2.toLowerCase()) || filter2.equals("");
            }
        });

        if( files != null ) {
            Arrays.sort( files );
        }

        return files;


    }

    /**
     * Assumes a dot plus three letters at the end: "song.mp3" becomes "song". A dotted title
     * shorter than four characters would make substring throw.
     */
    public static String stripExtension( String songTitle ) {
        String _songTitle = songTitle;
        if (songTitle.contains(".")) {
            _songTitle = songTitle.substring(0, songTitle.length() - 4);
        }
        return _songTitle;
    }

    /**
     * Replacements run in order, each on the previous output, and the accented vowel entities map
     * to plain unaccented vowels.
     */
    public static String decodeHtmlEntities( String t ){
        t = t.replace("&aacute;","a");
        t = t.replace("&eacute;","e");
        t = t.replace("&iacute;","i");
        t = t.replace("&oacute;","o");
        t = t.replace("&uacute;","u");
        t = t.replace("&acute;","&");
        t = t.replace("&nacute;","ñ");
        t = t.replace("&ntilde;","ñ");
        t = t.replace("&atilde;","ñ");
        // The full "&ntilde;" must be replaced before this bare form, or its leading '&' would be
        // left behind.
        t = t.replace("ntilde;","ñ");
        // Like "&ntilde;" above, the full "&amp;" goes before the bare form, or "&amp;" would
        // become "&&".
        t = t.replace("&amp;","&");
        t = t.replace("amp;","&");
        return t;
    }

    public static String getElementText( final Element element, final String tag ) {
        // Takes the first descendant with this tag in document order; when none exists, item(0) is
        // null and getNodeText returns "".
        return getNodeText(element.getElementsByTagName(tag).item(0));
    }



    //----------------------------------------------------------------------------------------
    // Extract list of strings between start and end patters
    //----------------------------------------------------------------------------------------
    public static String[] extractBetween(String haystack, String startPattern, String endPattern ) {

        int ocurr = 0;
        int i = 0;
        // Start markers are counted with overlaps, matching the loop below, which steps one
        // character past each start it finds.
        ocurr = countOccurrences(haystack, startPattern);
        if (ocurr == 0) return new String[] {};

        String[] elm = new String[ocurr];
        int pos = 0;
        int epos = 0;

        for (i = 0; i < ocurr; i++) {
            pos = haystack.indexOf(startPattern, pos);
            // When no end marker follows, indexOf gives -1, below pos, and the slot gets "":
            // "<b>x</b><b>y" with "<b>" and "</b>" gives ["x", ""].
            epos = haystack.indexOf(endPattern, pos + startPattern.length());
            if (epos < pos) {
                elm[i] = "";
            } else {
                elm[i] = haystack.substring(pos + startPattern.length(), epos);
            }

            pos += 1;

        }

        return elm;
    }

    /**
     * Lines are joined with their breaks dropped, since readLine strips them; any failure, even
     * midway through reading, returns "" rather than partial text.
     */
    public static String fetchUrlContent(String url) {

        StringBuffer buffer = new StringBuffer();
        String result = "";
        try {
            URL targetURL = new URL(url);

            // closed on a read error too
            try (InputStreamReader is = new InputStreamReader(targetURL.openStream());
                 BufferedReader br = new BufferedReader(is)) {
                String s;
                while ((s = br.readLine()) != null) {
                    buffer.append(s);
                }

                result = buffer.toString();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;

    }


    public static Boolean fileExists( String path ) {
        File f = new File(path);
        return f.exists();
    }

    public static void logError(String location, String msg) {

        // A logging exception is swallowed so a log call never breaks its caller.
        try {
            Log.e(location, msg);
        } catch ( Exception e) {

        }
    }



    /**
     * Hours appear only when nonzero and are not padded, while minutes and seconds get two digits;
     * 3725000 gives "1:02:05", 65000 gives "01:05", and leftover milliseconds are dropped.
     */
    public static String formatDuration ( long milliseconds ) {
        int hours = (int) ( milliseconds / (1000*60*60) );
        int minutes = (int) ( (milliseconds % (1000*60*60) ) / (1000*60) );
        int seconds = (int) ( ( (milliseconds % (1000*60*60) ) % (1000*60) ) / 1000 );
        String rHours = (hours > 0) ? "" + hours + ":" : "";
        String rSeconds = (seconds < 10) ? "0" + seconds : "" + seconds;

        String rMinutes =  (minutes < 10) ? "0" + minutes  : "" + minutes;
        return rHours + rMinutes + ":" + rSeconds;

    }

    public static void openUrl( final Context context, final String uri ) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets a non-Activity context start the viewer; a failure, such as no app
            // handling the URI, is printed rather than thrown.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
            intent.setData(Uri.parse( uri ));
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void storePackageName( Context context ) {
        AppConfig.session = context.getPackageName();
    }

    public static String getVersion() {


        return "10.9";
    }

}
