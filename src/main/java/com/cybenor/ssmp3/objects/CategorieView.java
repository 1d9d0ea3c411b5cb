/*
 * Compound view that inflates the search-helper layout into itself and fills five grids:
 * categories, artists, popular searches, historical and dancing. Each setter stores its list,
 * hides the grid and its title when the list is null or empty (the categories grid is never
 * hidden), then installs a fresh adapter and a click handler that passes the tapped item to the
 * CategorieListener. Every click handler calls listener without a null check, so setListener has
 * to come before the first tap. Artist cells load a round 64-pixel picture through Picasso;
 * category cells show text only.
 */
package com.cybenor.ssmp3.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybenor.ssmp3.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class CategorieView extends RelativeLayout {

    /**
     * Each grid pairs with the title above it: list1 shows popular searches, list2 historical and
     * list3 dancing.
     */
    private GridView categoriesGrid;
    private TextView artistsTitle;
    private GridView artistsGrid;
    private TextView list1Title;
    private GridView list1Grid;
    private TextView list2Title;
    private GridView list2Grid;
    private TextView list3Title;
    private GridView list3Grid;
    private CategorieListener listener;
    /**
     * Kept for the inflater in initViews and for Picasso in ArtistAdapter.
     */
    private Context context;

    /**
     * Click handlers index into these fields at tap time, so each must be the same list its grid's
     * adapter was built from.
     */
    private ArrayList<Categorie> categories;
    private ArrayList<Artist> artists;
    private ArrayList<Artist> historical;
    private ArrayList<Artist> dancing;
    private ArrayList<Categorie> popularSearches;

    /**
     * Artist grids report taps through onArtistSelected; the categories and popular-searches grids
     * use onCategorieSelected.
     */
    public interface CategorieListener {
        void onArtistSelected(Artist artist);
        void onCategorieSelected(Categorie categorie);
    }

    /**
     * Picasso transformation that cuts the centred square from the bitmap and paints it as a
     * circle whose diameter is the shorter side.
     */
    private class CircleTransformation implements Transformation {
        @Override public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());

            // The offsets centre the square: a 100x60 source gives size 60, x 20 and y 0.
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // Picasso expects a transformation returning a new bitmap to recycle the source, but
            // createBitmap can return the source itself when the crop covers all of it, and that
            // one is still drawn from below.
            if (squaredBitmap != source) {
                source.recycle();
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // A CLAMP bitmap shader fills the drawn circle with the squared picture; pixels
            // outside the circle are left undrawn.
            BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            // The square only feeds the shader, so it is recycled once the circle is painted.
            squaredBitmap.recycle();
            return bitmap;
        }

        /**
         * Picasso folds this key into its cache key, keeping circled and plain copies of the same
         * image apart.
         */
        @Override public String key() {
            return "circle";
        }
    }

    public CategorieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes it the parent of the inflated layout, so the findViewById
        // calls below search those children.
        inflater.inflate( R.layout.layout_search_helper, this, true);

        categoriesGrid = findViewById(R.id.gvCategories);

        artistsTitle = findViewById(R.id.txtArtistas);
        artistsGrid = findViewById(R.id.gvArtists);

        list1Title = findViewById(R.id.txtList1);
        list1Grid = findViewById(R.id.gvList1);

        list2Title = findViewById(R.id.txtList2);
        list2Grid = findViewById(R.id.gvList2);

        list3Title = findViewById(R.id.txtList3);
        list3Grid = findViewById(R.id.gvList3);


    }

    public void setArtists( ArrayList<Artist> artists ) {

        this.artists = artists;
        // A null or empty list hides the grid and title, yet an adapter is still built, with an
        // empty list standing in for null.
        if( this.artists == null || this.artists.size() == 0 ) {
            artistsGrid.setVisibility( View.GONE);
            artistsTitle.setVisibility(View.GONE);
        } else {
            artistsGrid.setVisibility( View.VISIBLE);
            artistsTitle.setVisibility(View.VISIBLE);
        }

        ArtistAdapter adapter = new ArtistAdapter( this.artists, getContext() );
        artistsGrid.setAdapter( adapter );
        artistsGrid.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onArtistSelected(CategorieView.this.artists.get(position));
            }
        });

    }

    /**
     * Unlike the other setters, this one never hides its grid, whatever the list holds.
     */
    public void setCategories(ArrayList<Categorie> categories) {
        this.categories = categories;
        CategorieAdapter adapter = new CategorieAdapter( this.categories, getContext() );
        categoriesGrid.setAdapter( adapter );
        categoriesGrid.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onCategorieSelected(CategorieView.this.categories.get(position));
            }
        });

    }

    public void setDancing(ArrayList<Artist> dancing) {
        this.dancing = dancing;

        if( this.dancing == null || this.dancing.size() == 0 ) {
            list3Grid.setVisibility(View.GONE);
            list3Title.setVisibility(View.GONE);
        } else {
            list3Grid.setVisibility(View.VISIBLE);
            list3Title.setVisibility(View.VISIBLE);
        }

        ArtistAdapter adapter = new ArtistAdapter( this.dancing, getContext() );
        list3Grid.setAdapter( adapter );
        list3Grid.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onArtistSelected(CategorieView.this.dancing.get(position));
            }
        });
    }

    public void setHistorical(ArrayList<Artist> historical) {
        this.historical = historical;

        if( this.historical == null || this.historical.size() == 0 ) {
            list2Grid.setVisibility(View.GONE);
            list2Title.setVisibility(View.GONE);
        } else {
            list2Grid.setVisibility(View.VISIBLE);
            list2Title.setVisibility(View.VISIBLE);
        }

        ArtistAdapter adapter = new ArtistAdapter( this.historical, getContext() );
        list2Grid.setAdapter( adapter );
        list2Grid.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onArtistSelected(CategorieView.this.historical.get(position));
            }
        });
    }

    public void setListener(CategorieListener listener) {
        this.listener = listener;
    }

    public void setPopularSearches(ArrayList<Categorie> popularSearches) {
        this.popularSearches = popularSearches;

        if( this.popularSearches == null || this.popularSearches.size() == 0 ) {
            list1Grid.setVisibility(View.GONE);
            list1Title.setVisibility(View.GONE);
        } else {
            list1Grid.setVisibility(View.VISIBLE);
            list1Title.setVisibility(View.VISIBLE);
        }

        CategorieAdapter adapter = new CategorieAdapter( this.popularSearches, getContext() );
        list1Grid.setAdapter( adapter );
        list1Grid.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onCategorieSelected(CategorieView.this.popularSearches.get(position));
            }
        });
    }

    /**
     * Data holder filled by callers; ArtistAdapter calls equals on imageUrl, so it must be
     * non-null, with "" meaning no picture.
     */
    public static class Artist {
        public String link;
        public String title;
        public String imageUrl;
        public int id;
    }

    /**
     * Same fields as Artist, though CategorieAdapter displays only the title.
     */
    public static class Categorie {
        public String link;
        public String title;
        public String imageUrl;
        public int id;
    }

    /**
     * Shows each category title in a categorie_layout cell; the layout passed to super matters
     * only to ArrayAdapter's default getView, which is overridden here.
     */
    private class CategorieAdapter extends ArrayAdapter<Categorie> implements View.OnClickListener {
        private Context context;
        private ArrayList<Categorie> categories;
        private int selectedPosition = -1;

        public CategorieAdapter(ArrayList<Categorie> categories, Context context) {
            // a null list is shown as an empty one
            super(context, R.layout.layout_search_helper, categories == null ? new ArrayList<Categorie>() : categories );
            this.context = context;
            // This field may stay null, but then ArrayAdapter counts zero items and getView is
            // never called.
            this.categories = categories;

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            Categorie categorie = categories.get(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder; // view lookup cache stored in tag
            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.categorie_layout, parent, false);
                viewHolder.title = convertView.findViewById(R.id.txtCategorieTitle);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText( categorie.title );

            return convertView;
        }

    }

    /**
     * Shared by both adapters; CategorieAdapter never fills image, so it stays null for category
     * cells.
     */
    private class ViewHolder {
        TextView title;
        ImageView image;
    }

    /**
     * Shows artist_layout cells, reusing the txtCategorieTitle id for the name and adding a round
     * picture.
     */
    private class ArtistAdapter extends ArrayAdapter<Artist> implements View.OnClickListener {
        private Context context;
        private ArrayList<Artist> artists;
        private int selectedPosition = -1;

        public ArtistAdapter(ArrayList<Artist> artists, Context context) {
            super(context, R.layout.layout_search_helper, artists == null ? new ArrayList<Artist>() : artists );
            this.context = context;
            this.artists = artists;

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            Artist artist = artists.get(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder; // view lookup cache stored in tag
            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.artist_layout, parent, false);
                viewHolder.title = convertView.findViewById(R.id.txtCategorieTitle);
                viewHolder.image = convertView.findViewById(R.id.imgArtist);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText( artist.title );

                // A non-empty URL is resized and centre-cropped to 64x64 before
                // CircleTransformation turns it into a circle of radius 32.
                if( ! artist.imageUrl.equals("") ) {
                    Picasso.with(CategorieView.this.context)
                            .load( artist.imageUrl )
                            .transform( new CircleTransformation() )
                            .centerCrop()
                            .resize(64, 64)
                            .into( viewHolder.image );

                } else {
                    // a reused row drops the picture it showed and any load still on its way
                    Picasso.with(CategorieView.this.context).cancelRequest(viewHolder.image);
                    viewHolder.image.setImageDrawable(null);
                }
            return convertView;
        }

    }

}
