/*
 * Callback that hands a single chosen string item to its listener.
 */
package com.cybenor.ssmp3.g;

public interface StringListener {

    void onSelected(String item);

}
