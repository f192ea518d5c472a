package com.mw.tiger.happy;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts and stops the content server stand-in (stubs/content_server.py) on the port of the app's
 * content_server_url setting.
 */
final class ContentServer {
    private static Process process;

    static void start() throws Exception {
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.content_server_url));
        process = new ProcessBuilder("python3", "stubs/content_server.py", String.valueOf(url.getPort()))
                .inheritIO().start();
        // Makes up to 100 tries, each a 200 ms connect followed by a 100 ms pause; start returns
        // once the port accepts.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(url.getHost(), url.getPort()), 200);
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the content server did not start");
    }

    static void stop() throws Exception {
        if (process != null) {
            process.destroy();
            // Waiting frees the port for the next start.
            process.waitFor();
            process = null;
        }
    }
}
