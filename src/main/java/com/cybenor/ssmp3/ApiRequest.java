package com.cybenor.ssmp3;

import android.net.Uri;

import com.cybenor.ssmp3.g.ResultListener;
import com.cybenor.ssmp3.h.AppUtils;

import java.util.ArrayList;

/**
 * Clase para contactar la API de descargas
 * y obtener el link de descarga
 */
public class ApiRequest extends Thread {

    public String result;
    public String url = "";
    private boolean direct = false;
    ArrayList<ResultListener> listeners;

    /**
     * Constructor
     * Genera la url unica para la busqueda
     * @param search Texto a buscar
     */
    public ApiRequest(String search) {
        listeners = new ArrayList<>();
        if (search.startsWith("mdbstatic-")) {
            url = search.replace(" ", "%20").substring(10);
            direct = true;
        } else {
            // "&" becomes "-", and the text is URL-encoded (a space as "%20") so that each of its
            // characters reaches the service.
            search = Uri.encode(search.replace("&", "-"));
            url = AppConfig.baseProtocol + AppConfig.baseHost + AppConfig.mp3ApiPath + "?WWW=" + AppConfig.siteId + "&NW=" + AppConfig.network + "&V=" + search;
            direct = false;
        }
    }

    /**
     * Aderir un listener al evento
     * @param listener  Objeto a notificar
     */
    void addListener(ResultListener listener) {
        listeners.add(listener);
    }

    /**
     * Notificar a los listeners que el evento se ha completado
     * @param result    Obtiene resultado
     * @param error     Hubo un error?
     * @param errorMessage Mensaje del error
     */
    void notifyComplete(String result, boolean error, String errorMessage) {
        for (ResultListener listener : listeners) {
            listener.onThreadFinish(result, error, errorMessage);
        }
    }

    /**
     * Inicia un proceso para contactar la API de descargas
     * Notifica el texto retornado
     *
     */
    public void run() {

        try {

            if (direct) {
                this.result = this.url;
                notifyComplete(result, false, "");
            } else {

                //Se obtiene el resultado de la API
                this.result = AppUtils.fetchUrlContent(this.url);
                notifyComplete(result, false, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyComplete("<result>E</result>", true, e.getMessage());
        }

    }

}
