/*
 * Fetches pageUrl on its own thread, keeps the content in result and passes it as the url argument
 * of onThreadFinish to every registered listener. If an exception is thrown, listeners instead get
 * error true, its message and "<result>E</result>".
 */
package com.cybenor.ssmp3;

import com.cybenor.ssmp3.g.ResultListener;
import com.cybenor.ssmp3.h.AppUtils;

import java.util.ArrayList;

public class UrlFetchThread extends Thread {
    public String pageUrl = "";
    public String result;
    ArrayList<ResultListener> listeners = new ArrayList<>();

    void addListener(ResultListener listener) {
        listeners.add(listener);
    }

    void notifyListeners(String url, boolean error, String message){
        for (ResultListener listener:listeners) {
            listener.onThreadFinish(url, error, message);
        }
    }

    public void run(){
        try {
            result = AppUtils.fetchUrlContent(pageUrl);

            notifyListeners(result, false, "");
        }catch(Exception e){
            notifyListeners("<result>E</result>", true, e.getMessage());
        }

    }
}
