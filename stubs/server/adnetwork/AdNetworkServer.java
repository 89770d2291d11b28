package adnetwork;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the ad network server, the app maker's config server, which can't be had here.
 * GET /config?appId=ID answers with the file ID.json of its configs folder, or 404 when there is
 * none. The app's own config is in stubs/server/configs.
 */
public class AdNetworkServer {

    public static HttpServer start(int port, Path configs) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", exchange -> {
            final String appId = exchange.getRequestURI().getQuery().replaceAll(".*\\bappId=([^&]*).*", "$1");
            final Path config = configs.resolve(appId + ".json");
            if (Files.isRegularFile(config)) {
                final byte[] body = Files.readAllBytes(config);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
