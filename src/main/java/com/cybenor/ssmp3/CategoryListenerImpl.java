/*
 * Reacts to a tap in the genres view by showing the loading bar, searching with the entry's link,
 * hiding the genres view and resetting the genres button icon. Artist and category taps follow the
 * same steps and differ only in the type of entry they receive.
 */
package com.cybenor.ssmp3;

import android.view.View;

import com.cybenor.ssmp3.objects.CategorieView;

class CategoryListenerImpl implements CategorieView.CategorieListener {
        /**
         * Reached through the update runnable's parse runnable and load listener to get the
         * activity.
         */
        CatalogUpdateRunnable catalogUpdateRunnable;
        CategoryListenerImpl(CatalogUpdateRunnable catalogUpdateRunnable){
            this.catalogUpdateRunnable=catalogUpdateRunnable;
        }

        @Override
        public void onArtistSelected(CategorieView.Artist artist) {
            catalogUpdateRunnable.catalogParseRunnable.catalogLoadListener.activity.loadingBar.setVisibility(View.VISIBLE);
            // The link is the keword text that CatalogUpdateRunnable read for this entry.
            catalogUpdateRunnable.catalogParseRunnable.catalogLoadListener.activity.search(artist.link);
            catalogUpdateRunnable.catalogParseRunnable.catalogLoadListener.activity.loadingBar.setVisibility(View.VISIBLE);
            catalogUpdateRunnable.catalogParseRunnable.catalogLoadListener.activity.genresView.setVisibility(View.GONE);
            catalogUpdateRunnable.catalogParseRunnable.catalogLoadListener.activity.genresButton.setImageResource(R.drawable.genres_normal);
        }

        @Override
        public void onCategorieSelected(CategorieView.Categorie categorie) {
            catalogUpdateRunnable.catalogParseRunnable.catalogLoadListener.activity.loadingBar.setVisibility(View.VISIBLE);
            // Genres and popular searches, both Categorie entries, arrive here.
            catalogUpdateRunnable.catalogParseRunnable.catalogLoadListener.activity.search(categorie.link);
            catalogUpdateRunnable.catalogParseRunnable.catalogLoadListener.activity.loadingBar.setVisibility(View.VISIBLE);
            catalogUpdateRunnable.catalogParseRunnable.catalogLoadListener.activity.genresView.setVisibility(View.GONE);
            catalogUpdateRunnable.catalogParseRunnable.catalogLoadListener.activity.genresButton.setImageResource(R.drawable.genres_normal);
        }
    }
