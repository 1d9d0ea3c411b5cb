/*
 * Parses the catalog XML and fills the genres view with five lists, then installs its selection
 * listener and hides the payload layout. Each list comes from one tag name (genre, artist, search,
 * historic, party), and every matched element becomes an entry built from its title, keword and
 * img child texts. When the fetch reported an error, parsing is skipped, but the listener is still
 * installed and the payload layout still hidden. Everything reaches the activity through the parse
 * runnable's load listener.
 */
package com.cybenor.ssmp3;

import android.view.View;

import com.cybenor.ssmp3.h.AppUtils;
import com.cybenor.ssmp3.objects.CategorieView;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps the parse runnable so CategoryListenerImpl can later reach the activity through it.
 */
class CatalogUpdateRunnable implements Runnable {
        CatalogParseRunnable catalogParseRunnable;
        CatalogUpdateRunnable(CatalogParseRunnable catalogParseRunnable){
            this.catalogParseRunnable=catalogParseRunnable;
        }

        @Override
        public void run() {
            // The raw catalog text is logged before the error check, so failed fetches are logged
            // too.
            catalogParseRunnable.catalogLoadListener.activity.logDebug(catalogParseRunnable.result);
            if (!catalogParseRunnable.error){
                //Genres
                ArrayList<CategorieView.Categorie> categories =new ArrayList<>();
                // The document is parsed once and reused for all five tag lookups.
                Document doc = AppUtils.parseXml(catalogParseRunnable.result);
                // getElementsByTagName matches at any depth, so a genre element nested anywhere in
                // the document is collected, in document order.
                NodeList nList = doc.getElementsByTagName("genre");
                for (int temp = 0; temp < nList.getLength(); temp++) {
                    CategorieView.Categorie categorie=new CategorieView.Categorie();
                    Node nNode = nList.item(temp);
                    // A NodeList from getElementsByTagName holds only Element nodes, so this cast
                    // holds.
                    Element eElement = (Element) nNode;
                    String title = AppUtils.getElementText(eElement, "title");
                    // The link comes from the child named keword, as spelled; it is the value
                    // CategoryListenerImpl later passes to search.
                    String link = AppUtils.getElementText(eElement, "keword");
                    String image = AppUtils.getElementText(eElement, "img");
                    // id is fixed at 0 for every entry, so entries cannot be told apart by id.
                    categorie.id=0;
                    categorie.title=title;
                    categorie.link=link;
                    categorie.imageUrl=image;
                    categories.add(categorie);

                }
                // Each list is handed over before the next tag is read, so if a later section
                // throws, the earlier ones are already on the view.
                catalogParseRunnable.catalogLoadListener.activity.genresView.setCategories(categories);

                //Artists
                ArrayList<CategorieView.Artist> artists =new ArrayList<>();
                // Artist entries use the same three child tags as genres.
                nList = doc.getElementsByTagName("artist");
                for (int temp = 0; temp < nList.getLength(); temp++) {
                    CategorieView.Artist artist=new CategorieView.Artist();
                    Node nNode = nList.item(temp);
                    Element eElement = (Element) nNode;
                    String title = AppUtils.getElementText(eElement, "title");
                    String link = AppUtils.getElementText(eElement, "keword");
                    String image = AppUtils.getElementText(eElement, "img");
                    artist.id=0;
                    artist.title=title;
                    artist.link=link;
                    artist.imageUrl=image;
                    artists.add(artist);

                }
                catalogParseRunnable.catalogLoadListener.activity.genresView.setArtists(artists);

                //Popular Searches
                ArrayList<CategorieView.Categorie> popularSearches =new ArrayList<>();
                // Popular searches are built as Categorie objects, like genres, from search
                // elements.
                nList = doc.getElementsByTagName("search");
                for (int temp = 0; temp < nList.getLength(); temp++) {
                    CategorieView.Categorie search=new CategorieView.Categorie();
                    Node nNode = nList.item(temp);
                    Element eElement = (Element) nNode;
                    String title = AppUtils.getElementText(eElement, "title");
                    String link = AppUtils.getElementText(eElement, "keword");
                    String image = AppUtils.getElementText(eElement, "img");
                    search.id=0;
                    search.title=title;
                    search.link=link;
                    search.imageUrl=image;
                    popularSearches.add(search);

                }
                catalogParseRunnable.catalogLoadListener.activity.genresView.setPopularSearches(popularSearches);

                //Historic Artists
                ArrayList<CategorieView.Artist> historical =new ArrayList<>();
                // Historic and party elements both produce Artist entries.
                nList = doc.getElementsByTagName("historic");
                for (int temp = 0; temp < nList.getLength(); temp++) {
                    CategorieView.Artist artistH=new CategorieView.Artist();
                    Node nNode = nList.item(temp);
                    Element eElement = (Element) nNode;
                    String title = AppUtils.getElementText(eElement, "title");
                    String link = AppUtils.getElementText(eElement, "keword");
                    String image = AppUtils.getElementText(eElement, "img");
                    artistH.id=0;
                    artistH.title=title;
                    artistH.link=link;
                    artistH.imageUrl=image;
                    historical.add(artistH);

                }
                catalogParseRunnable.catalogLoadListener.activity.genresView.setHistorical(historical);

               //Dancing Artists
                ArrayList<CategorieView.Artist> dancing =new ArrayList<>();
                nList = doc.getElementsByTagName("party");
                for (int temp = 0; temp < nList.getLength(); temp++) {
                    CategorieView.Artist artistP=new CategorieView.Artist();
                    Node nNode = nList.item(temp);
                    Element eElement = (Element) nNode;
                    String title = AppUtils.getElementText(eElement, "title");
                    String link = AppUtils.getElementText(eElement, "keword");
                    String image = AppUtils.getElementText(eElement, "img");
                    artistP.id=0;
                    artistP.title=title;
                    artistP.link=link;
                    artistP.imageUrl=image;
                    dancing.add(artistP);

                }

                catalogParseRunnable.catalogLoadListener.activity.genresView.setDancing(dancing);

            }
           // This runs on both the success and the error path; passing this gives the listener its
           // route back to the activity.
           catalogParseRunnable.catalogLoadListener.activity.genresView.setListener(new CategoryListenerImpl(this));
           // Hides the payload layout once the lists are set; CatalogErrorRunnable does the same
           // when this method throws.
           catalogParseRunnable.catalogLoadListener.activity.payloadLayout.setVisibility(View.GONE);
        }
}
