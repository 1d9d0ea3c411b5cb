/*
 * Holds the app's settings and shared state as public static fields, which other classes read and
 * write directly. ApiRequest joins baseProtocol, baseHost and mp3ApiPath with siteId and network
 * to build its search URL. DownloadFile and SongAdapter put storageDir between the external
 * storage root and a file name to build file paths. SongAdapter draws its rows from songs, and
 * DownloadStartRunnable adds each DownloadFile it creates to activeDownloads.
 */
package com.cybenor.ssmp3;

import android.content.Intent;
import android.media.MediaPlayer;

import com.cybenor.ssmp3.g.StringListener;
import com.cybenor.ssmp3.objects.Song;
import com.cybenor.ssmp3.services.NotificationPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Clase utilizada para cargar configuracion de la App
 * y variables globales
 *
 */
public class AppConfig {

    public static String siteId = "292";
    public static boolean enabled = true;

    public static Intent serviceIntent;

    /**
     * These values are joined to an API path with nothing between them, so baseHost must end in
     * "/" and the paths below must not start with one.
     */
    public static String baseProtocol = "https://";
    public static String baseHost = "mp3service.example/";

    /**
     * This value sits between the storage root and a file name, so it needs a slash at both ends.
     */
    public static String storageDir = "/StrausMP3/";

    public static String[] tokens;
    public static NotificationPlayer notificationPlayer;
    public static StringListener adHelper;

    /**
     * DownloadStartRunnable adds to this list from the UI thread.
     */
    public static List<DownloadFile> activeDownloads = new ArrayList<DownloadFile>();

    //Lista de canciones
    public static List<Song> songs = new ArrayList<>();

    public static String searchQuery = "";

    //Util para reproducir mp3
    public static MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * ApiRequest joins this path to baseProtocol and baseHost.
     */
    public static String mp3ApiPath = "apis/mp3.php";
    public static String homeApiPath = "apis/home.php";

    public static String bannersApiPath = "apis/banners.php";
    public static String monetizeApiPath = "apis/monetizeapi.php";

    public static String network = "";

    public static String session = "";

    public static String defaultValue = "nothing";

    public static String[] fileNames;

    public static String[] fileKeys;
    public static String[] fileValues;

    public static String[] urlList;

    public static String[] titleList;

    public static String[] sizeList;

    public static String facebookInterstitialId = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static String facebookBannerId = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";

    public static String facebookName = "facebook";
    public static String admobName = "admob";

    public static Integer pageSize = 20;

    public static boolean useAds = true;
    public static boolean autoPlay = true;

    public static boolean notifyOnComplete = true;
    public static boolean wifiOnly = true;
    public static boolean debug = false;

    
}
