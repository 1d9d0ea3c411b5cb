package com.cybenor.ssmp3;

class CatalogParseRunnable implements Runnable {
    boolean error;
    String result;
    CatalogLoadListener catalogLoadListener;

    CatalogParseRunnable(CatalogLoadListener catalogLoadListener, String result, boolean error) {
        this.catalogLoadListener = catalogLoadListener;
        this.result = result;
        this.error = error;
    }

    /**
     * This only posts CatalogUpdateRunnable. Parsing happens later inside that runnable, so its
     * exceptions are not caught by this try.
     */
    @Override
    public void run() {

        try {
            catalogLoadListener.activity.runOnUiThread(new CatalogUpdateRunnable(this));

        } catch (Exception e) {
            e.printStackTrace();
            catalogLoadListener.activity.runOnUiThread(new CatalogErrorRunnable(this));
        }
    }
}
