// Stand-in for the WhatsApp messaging API, for trying the project on this machine: serves HTTPS on
// localhost with the key of the standard javax.net.ssl.keyStore properties, checks each POST as the
// real API would need it, and prints the code, the number and the body it got.
// Run: java stubs/WhatsAppApi.java PORT
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.net.InetSocketAddress;
import javax.net.ssl.SSLContext;

public class WhatsAppApi {
	public static void main(String[] args) throws Exception {
		HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), "utf-8");
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			String number = exchange.getRequestURI().getQuery();
			int code = auth == null || !auth.startsWith("Bearer ") ? 401
					: number == null || !body.contains("\"template_name\"") ? 400 : 200;
			System.out.println(code + " " + number + " " + body);
			exchange.sendResponseHeaders(code, -1);
			exchange.close();
		});
		server.start();
	}
}
