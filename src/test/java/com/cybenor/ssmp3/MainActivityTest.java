/*
 * Starts MainActivity against the stub service and checks the catalog grids and the artist image
 * reuse. It also checks startup with the service down, catalog taps, and how search results and
 * service messages show in the results list.
 */
package com.cybenor.ssmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenor.ssmp3.objects.CategorieView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    private static String titleAt(GridView grid, int position) {
        // Builds the item straight from the adapter, so the check does not depend on which grid
        // cells have been laid out.
        View item = grid.getAdapter().getView(position, null, grid);
        return ((TextView) item.findViewById(R.id.txtCategorieTitle)).getText().toString();
    }

    @Test
    public void startShowsTheServiceCatalog() {
        start();
        GridView genres = activity.findViewById(R.id.gvCategories);
        // The stub catalog has two genres; "Rock" is the second.
        assertEquals(2, genres.getAdapter().getCount());
        assertEquals("Rock", titleAt(genres, 1));
        assertEquals("Banda Norte", titleAt((GridView) activity.findViewById(R.id.gvArtists), 1));
        assertEquals("Sol de Mayo", titleAt((GridView) activity.findViewById(R.id.gvList1), 0));
        assertEquals("Trio Sur", titleAt((GridView) activity.findViewById(R.id.gvList2), 0));
        assertEquals("Noche Clara", titleAt((GridView) activity.findViewById(R.id.gvList3), 0));
        assertEquals(View.VISIBLE, activity.genresView.getVisibility());

        // A null artist list hides the artist grid.
        activity.genresView.setArtists(null);
        assertEquals(View.GONE, activity.findViewById(R.id.gvArtists).getVisibility());
    }

    @Test
    public void reusedArtistRowDropsTheEarlierPicture() {
        start();
        CategorieView.Artist pictured = new CategorieView.Artist();
        pictured.title = "Los Andes";
        pictured.imageUrl = service.base() + "files/andes.png";
        CategorieView.Artist bare = new CategorieView.Artist();
        bare.title = "Sin Foto";
        bare.imageUrl = "";
        // The first artist's picture loads in the background, while the second has an empty URL.
        activity.genresView.setArtists(new ArrayList<>(Arrays.asList(pictured, bare)));
        GridView grid = activity.findViewById(R.id.gvArtists);
        View item = grid.getAdapter().getView(0, null, grid);
        ImageView image = item.findViewById(R.id.imgArtist);
        waitFor(() -> image.getDrawable() != null);
        // Reusing the first row's view for the bare artist must clear the earlier picture rather
        // than show it again.
        grid.getAdapter().getView(1, item, grid);
        assertNull(image.getDrawable());
    }

    @Test
    public void startWithTheServiceUnreachableHidesThePayload() {
        // With the service stopped, start still returns, because the payload is hidden anyway, and
        // no rows appear.
        service.stop();
        start();
        assertEquals(0, activity.resultsList.getChildCount());
    }

    @Test
    public void tappedCatalogEntrySearchesItsKewordAndHidesThePanel() {
        start();
        GridView artists = activity.findViewById(R.id.gvArtists);
        // Tapping the first artist hides the panel at once and searches that artist's lowercase
        // keyword.
        artists.performItemClick(artists.getChildAt(0), 0, 0);
        assertEquals(View.GONE, activity.genresView.getVisibility());
        waitFor(() -> activity.resultsList.getChildCount() > 0);
        assertEquals("los andes", AppConfig.searchQuery);
        assertEquals(2, AppConfig.songs.size());
        assertEquals("Los Andes", AppConfig.songs.get(1).getArtist());

        activity.genresButton.performClick();
        assertEquals(View.VISIBLE, activity.genresView.getVisibility());
    }

    @Test
    public void searchShowsMatchingRowsOrTheServiceMessage() {
        start();
        search("luna");
        assertEquals(View.GONE, activity.genresView.getVisibility());
        assertEquals(1, AppConfig.songs.size());
        assertEquals("Luna Llena", ((TextView) row(0).findViewById(R.id.result_title)).getText().toString());
        // A song row has a preview icon, while the service message row checked next has none.
        assertTrue(row(0).findViewById(R.id.result_preview) != null);

        search("nada de nada");
        assertEquals("SERVERMSG", AppConfig.songs.get(0).getImageUrl());
        // The service message carries the query text.
        assertTrue(((TextView) row(0).findViewById(R.id.result_title)).getText().toString().contains("nada de nada"));
        assertEquals(null, row(0).findViewById(R.id.result_preview));

        search("sol + luna #2");
        // The query reaches the message quoted and unchanged, with "+" and "#" kept.
        assertTrue(((TextView) row(0).findViewById(R.id.result_title)).getText().toString().contains("\"sol + luna #2\""));
    }
}
