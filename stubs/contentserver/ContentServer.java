// Stand-in for the app's content server (not to be had here): a static file server on loopback
// that serves a folder, the JSON lists of the category packs and the images they name. Run it
// with the folder and a port (0 picks a free one); the app's setting content.server points at it.
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

    public static HttpServer start(final File folder, int port) throws IOException {
        final String root = folder.getCanonicalPath();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (file.getPath().startsWith(root) && file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Serves args[0] on loopback port args[1] until stopped. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at http://127.0.0.1:" + server.getAddress().getPort());
    }
}
