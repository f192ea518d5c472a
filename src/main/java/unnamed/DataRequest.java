/*
 * Builds the request URL from the content_server_url string plus action and page query parameters,
 * adding a country parameter for the country-album action, then fetches it on a new thread. The
 * body must be a JSON object whose albums array holds objects with name and packageName strings,
 * and each one becomes an Album. Success and failure are both posted to the main looper, so the
 * listeners may touch views. setPage must come before send, because send reads the page while
 * building the URL; if it is never called, page is 0.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.mw.nice.entity.Album;
import com.mw.tiger.happy.R;
import com.zz.batmobi.AppTool;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Asks the content server (the content_server_url setting) for one page of an album list, off the
 * main thread, and answers on the main thread with an ArrayList of Album or an error.
 */
public class DataRequest {
    private final Context context;
    private final String action;
    private final RequestCallback.SuccessListener successListener;
    private final RequestCallback.ErrorListener errorListener;
    /**
     * Zero unless setPage is called.
     */
    private int page;

    public DataRequest(Context context, String action, RequestCallback.SuccessListener successListener,
                       RequestCallback.ErrorListener errorListener) {
        // The application context, so a request still running on its thread does not keep an
        // activity alive.
        this.context = context.getApplicationContext();
        this.action = action;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    /**
     * Returns this so calls chain, as in new DataRequest(...).setPage(2).send().
     */
    public DataRequest setPage(int page) {
        this.page = page;
        return this;
    }

    public void send() {
        // appendQueryParameter encodes each value and adds it after any query the base URL already
        // has.
        Uri.Builder builder = Uri.parse(context.getString(R.string.content_server_url)).buildUpon()
                .appendQueryParameter("action", action)
                .appendQueryParameter("page", String.valueOf(page));
        // The country list is the device's own country's.
        if ("sp_get_albums_country".equals(action)) {
            builder.appendQueryParameter("country", AppTool.getCountry(context));
        }
        final String url = builder.build().toString();
        // Created on the caller's thread but bound to the main looper, so the posts below run on
        // the main thread whichever thread calls send.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each send starts its own thread, and nothing cancels it, so a listener can run after the
        // caller's screen has gone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network, HTTP-status and JSON failures all land in the single catch below.
                try {
                    final ArrayList albums = parseAlbums(fetch(url));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            successListener.onSuccess(albums);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // getMessage can be null for an exception without a message. The
                            // RequestError keeps the original exception as its cause.
                            errorListener.onError(e.getMessage(), new RequestError(e));
                        }
                    });
                }
            }
        }).start();
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows five seconds to connect and ten for each read. A timeout surfaces as an
            // IOException.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            // Any final status other than 200 fails the request, with the code and URL in the
            // message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 only at the end of the stream, so this copies the whole body in 4 KB
            // chunks.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            // Decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            // Runs on failure too, so the connection is always released.
            connection.disconnect();
        }
    }

    private static ArrayList parseAlbums(String body) throws Exception {
        // getJSONArray, getJSONObject and getString throw on a missing key or a wrong type, so one
        // bad item fails the whole page.
        JSONArray items = new JSONObject(body).getJSONArray("albums");
        ArrayList albums = new ArrayList();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            Album album = new Album();
            album.name = item.getString("name");
            album.packageName = item.getString("packageName");
            albums.add(album);
        }
        return albums;
    }
}
