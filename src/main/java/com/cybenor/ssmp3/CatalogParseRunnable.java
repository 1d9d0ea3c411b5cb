/*
 * Carries the catalog text and error flag onto the UI thread and runs the catalog update there,
 * falling back to the error runnable if that update throws.
 */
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
     * Runs CatalogUpdateRunnable inside this try, so a catalog that cannot be parsed reaches
     * CatalogErrorRunnable.
     */
    @Override
    public void run() {

        try {
            // A throw partway through leaves the earlier sections already set on the genres view
            // and no category listener installed.
            new CatalogUpdateRunnable(this).run();

        } catch (Exception e) {
            e.printStackTrace();
            catalogLoadListener.activity.runOnUiThread(new CatalogErrorRunnable(this));
        }
    }
}
