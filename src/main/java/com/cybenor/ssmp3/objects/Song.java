/*
 * Mutable record for one track, read and written through getters and setters, plus public counters
 * index and retries that callers change directly. Title, artist, album, imageUrl, link and url
 * start as null; every other string field starts as "".
 */
package com.cybenor.ssmp3.objects;

public class Song {

    private String title;
    private String artist;
    private String album;
    private String imageUrl;
    private String link;
    private String url;
    private String genre = "";
    private String subtitle = "";
    /**
     * Public fields with no guard, so any holder of the object can change these counters; both
     * start at 0.
     */
    public int index = 0;
    public int retries = 0;
    private String lyrics = "";
    private String kind = "";
    private String note = "";
    /**
     * year and label have getters but no setters here, so those getters return "" for every Song
     * built from this class.
     */
    private String year = "";
    private String label = "";
    private String description = "";

    public String getArtist() {
        return artist;
    }

    public String getGenre() {
        return genre;
    }

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }


    public String getKind() {
        return kind;
    }

    public String getNote() {
        return note;
    }

    public String getLabel() {
        return label;
    }


    public String getLyrics() {
        return lyrics;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getYear() {
        return year;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setNote(String note) {
        this.note = note;
    }


    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


}
