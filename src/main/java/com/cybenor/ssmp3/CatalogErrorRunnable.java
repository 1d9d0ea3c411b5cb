/*
 * Hides the activity's payload layout on the UI thread after the catalog update threw, reaching
 * the activity through the parse runnable's load listener.
 */
package com.cybenor.ssmp3;

import android.view.View;

class CatalogErrorRunnable implements Runnable {
        CatalogParseRunnable catalogParseRunnable;
        CatalogErrorRunnable(CatalogParseRunnable catalogParseRunnable){
            this.catalogParseRunnable=catalogParseRunnable;
        }

        @Override
        public void run() {
            catalogParseRunnable.catalogLoadListener.activity.payloadLayout.setVisibility(View.GONE);
        }
}
