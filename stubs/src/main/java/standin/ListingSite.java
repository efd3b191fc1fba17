// Stand-in for the server-listing sites that the plugin reads: it serves the pages that its user
// wrote, and knows nothing of their content.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

/**
 * Serves the files of a folder over HTTP on 127.0.0.1; a path that ends in / serves that folder's
 * index.html. Run a JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, and its requests for
 * other hosts come here too, answered by their path alone.
 */
public class ListingSite {
	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			File file = new File(folder, path.endsWith("/") ? path + "index.html" : path);
			boolean found = file.isFile();
			byte[] body = found ? Files.readAllBytes(file.toPath()) : ("No page " + file).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** Usage: java -cp bukkit-standin-1.0.jar standin.ListingSite FOLDER PORT */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + new File(args[0]).getAbsolutePath() + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
