// Stand-in for the app's update server (outside code): answers GET /version with the newest
// versionCode, which Sys_Update compares with the installed one. It serves no download.
// Start: java stubs/server/updateserver/UpdateServer.java [version] [port]   (defaults 2, 8765)
package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;

public class UpdateServer {

	public static HttpServer start(int port, final int version) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/version", exchange -> {
			byte[] body = String.valueOf(version).getBytes("UTF-8");
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int version = args.length > 0 ? Integer.parseInt(args[0]) : 2;
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
		start(port, version);
		System.out.println("update server: http://127.0.0.1:" + port + "/version -> " + version);
	}
}
