/*
 * Runs the main screen: onCreate binds the views, wires the catalog toggle and the search button,
 * prepares the app directory and DatabaseHelper, starts a UrlFetchThread whose catalog goes to
 * CatalogLoadListener, and lists the stored files. A search runs on an ApiRequest thread. Its
 * listener moves to the UI thread, parses the XML answer into Song objects and swaps them into
 * AppConfig.songs and a new SongAdapter. State is shared through static AppConfig fields and
 * through package fields such as selectedResultIndex, folderMode and folderName, which other
 * classes and the tests read or set.
 */
package com.cybenor.ssmp3;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenor.ssmp3.g.ResultListener;
import com.cybenor.ssmp3.h.AppUtils;
import com.cybenor.ssmp3.objects.CategorieView;
import com.cybenor.ssmp3.objects.Song;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 *
 * Pantalla principal: catalogo, busqueda, resultados y archivos descargados
 *
 */
public class MainActivity extends Activity {

    /**
     * Title text color of the row whose preview is playing; PlayTest expects it on that row's
     * title once playback starts.
     */
    static int highlightColor = Color.rgb(255, 193, 7);
    static int accentColor = Color.rgb(0, 188, 212);

    String logTag = "SSMP3";

    /**
     * The tests treat startup as over once this is GONE, and it becomes GONE even when the service
     * cannot be reached.
     */
    View payloadLayout;
    CategorieView genresView;
    ImageView genresButton;
    ProgressBar loadingBar;
    ListView resultsList;
    ListView filesList;
    DatabaseHelper db;

    /**
     * -1 means no result is chosen; every search that returns songs sets it back to -1, because
     * positions in the old list no longer fit the new one.
     */
    int searchFileIndex = -1;
    int adSlot = 0;
    int selectedResultIndex = -1;
    // folderMode 2 or more files each finished download under folderName
    int folderMode = 0;
    /**
     * Target folder for finished downloads when folderMode asks for one; with folderMode 2 and
     * folderName "Favoritas", a finished "Rio Azul.mp3" ends up only in that folder and leaves any
     * folder it was in before.
     */
    String folderName = "";
    Song currentDownload;

    /**
     * Vistas de una fila de resultados; playIcon es null en las filas de mensajes del servidor.
     */
    static class ResultViewHolder {
        ImageView downloadIcon;
        TextView title;
        TextView description;
        TextView size;
        ImageView playIcon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        payloadLayout = findViewById(R.id.payloadLayout);
        genresView = findViewById(R.id.genresView);
        genresButton = findViewById(R.id.genresButton);
        loadingBar = findViewById(R.id.loadingBar);
        resultsList = findViewById(R.id.resultsList);
        filesList = findViewById(R.id.filesList);
        final EditText searchText = findViewById(R.id.searchText);

        genresButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (genresView.getVisibility() == View.VISIBLE) {
                    genresView.setVisibility(View.GONE);
                    genresButton.setImageResource(R.drawable.genres_normal);
                } else {
                    genresView.setVisibility(View.VISIBLE);
                    genresButton.setImageResource(R.drawable.genres_open);
                }
            }
        });
        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchText.getText().toString());
                // as a tapped catalog entry does, so that the results show
                genresView.setVisibility(View.GONE);
                genresButton.setImageResource(R.drawable.genres_normal);
            }
        });

        // Creates the storage directory before refreshFileList reads it at the end of onCreate.
        AppUtils.createAppDirectory();
        AppUtils.isVpnConnected();
        db = new DatabaseHelper(this);

        //Se carga el catalogo
        UrlFetchThread catalog = new UrlFetchThread();
        // Built from three AppConfig parts, which the tests rewrite to point at a local stub
        // service before the activity starts.
        catalog.pageUrl = AppConfig.baseProtocol + AppConfig.baseHost + AppConfig.homeApiPath;
        catalog.addListener(new CatalogLoadListener(this));
        catalog.start();

        refreshFileList();
    }

    void logDebug(String text) {
        if (AppConfig.debug) {
            // Concatenating with the empty string turns a null text into "null", so Log.d is never
            // handed a null message.
            Log.d(logTag, "" + text);
        }
    }

    /**
     * Busca canciones; la respuesta reemplaza AppConfig.songs y la lista de resultados. Un error o
     * una respuesta que no es XML deja la lista como estaba.
     */
    void search(String text) {
        // Kept in AppConfig so the last query stays readable; a tapped catalog entry leaves its
        // lowercase keyword here, for example "los andes".
        AppConfig.searchQuery = text;
        loadingBar.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest(text);
        request.addListener(new ResultListener() {
            @Override
            public void onThreadFinish(final String result, final boolean error, String message) {
                // The listener is called on the request's own thread, so all view work is posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingBar.setVisibility(View.INVISIBLE);
                        // An error skips parsing, and parseXml returns null for text that is not
                        // XML, so in both cases only the bar changes.
                        Document doc = error ? null : AppUtils.parseXml(result);
                        if (doc == null) {
                            return;
                        }
                        ArrayList<Song> songs = new ArrayList<>();
                        NodeList nList = doc.getElementsByTagName("song");
                        for (int i = 0; i < nList.getLength(); i++) {
                            Element eElement = (Element) nList.item(i);
                            Song song = new Song();
                            // getElementText gives "" for a missing child, so absent fields become
                            // empty strings, never null.
                            song.setTitle(AppUtils.getElementText(eElement, "title"));
                            song.setArtist(AppUtils.getElementText(eElement, "artist"));
                            song.setAlbum(AppUtils.getElementText(eElement, "album"));
                            song.setUrl(AppUtils.getElementText(eElement, "url"));
                            song.setLink(AppUtils.getElementText(eElement, "link"));
                            song.setGenre(AppUtils.getElementText(eElement, "genre"));
                            song.setSubtitle(AppUtils.getElementText(eElement, "subtitle"));
                            song.setLyrics(AppUtils.getElementText(eElement, "lyrics"));
                            song.setKind(AppUtils.getElementText(eElement, "kind"));
                            song.setNote(AppUtils.getElementText(eElement, "note"));
                            song.setDescription(AppUtils.getElementText(eElement, "description"));
                            // A service message arrives as a song whose imageUrl is "SERVERMSG";
                            // its row then has no preview icon.
                            song.setImageUrl(AppUtils.getElementText(eElement, "img"));
                            songs.add(song);
                        }
                        // an answer without songs leaves the list as it was
                        if (songs.size() > 0) {
                            // Swapping the shared list and the adapter together keeps row
                            // positions equal to indexes in AppConfig.songs, which playResult
                            // relies on.
                            AppConfig.songs = songs;
                            searchFileIndex = -1;
                            resultsList.setAdapter(new SongAdapter(MainActivity.this, MainActivity.this, R.layout.resultlayout, AppConfig.songs));
                        }
                    }
                });
            }

            @Override
            public void onThreadProgress(int pos) {
            }
        });
        request.start();
    }

    void requestWriteStoragePermission() {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    boolean isInDownloads(String title) {
        // Exact, case-sensitive title match against downloads still running; a finished download
        // leaves activeDownloads and no longer matches.
        for (DownloadFile file : AppConfig.activeDownloads) {
            if (file.getTitle().equals(title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stand-in: the ad services are not part of this build, so no ad is shown.
     */
    void showInterstitial() {
    }

    void refreshDownloads() {
        resultsList.invalidateViews();
    }

    void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Quita las entradas anteriores del archivo en la base de datos.
     */
    void deleteFolder(String fileName) {
        // DatabaseHelperTest shows this clears the file from the new-files list and from every
        // folder, but keeps its favorites.
        db.deleteFileEverywhere(fileName);
    }

    void addSongToFolder(String fileName, String folderName) {
        // The database call takes the folder first and the file second, the reverse of this
        // method; adding the same pair twice keeps one row.
        db.addFolderFile(folderName, fileName);
    }

    void scanFile(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
    }

    void refreshFileList() {
        // An empty filter lists every file in plain String order, so "Zeta.mp3" sorts before
        // "canción.mp3". A missing directory gives null, which the next line turns into an empty
        // list.
        String[] files = AppUtils.listFilesMatching(AppConfig.storageDir, "");
        filesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, files == null ? new String[0] : files));
    }

    /**
     * Reproduce la descripcion de la cancion, que es su URL; name queda como titulo mientras suena.
     */
    void playResult(int position, final String name) {
        try {
            // reset puts the shared player back to idle, so setDataSource is allowed whatever
            // state the previous track left it in.
            AppConfig.mediaPlayer.reset();
            AppConfig.mediaPlayer.setDataSource(AppConfig.songs.get(position).getDescription());
            AppConfig.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loadingBar.setVisibility(View.INVISIBLE);
                    setTitle(name);
                    mp.start();
                }
            });
            // Returns at once; the bar is hidden in onPrepared, or in the catch for a failure
            // thrown before this point.
            AppConfig.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            showToast(getResources().getString(R.string.string_error_reproduciendo_archivo));
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Marca la fila; SongAdapter desplaza su titulo al redibujar.
     */
    void highlightResultPlayButton(int position, ImageView iv, int color) {
        selectedResultIndex = position;
        refreshDownloads();
    }
}
