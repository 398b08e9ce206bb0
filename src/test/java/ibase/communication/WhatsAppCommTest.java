/*
 * Tests WhatsAppComm.sendWhatsApp against a local HTTPS server that records the last request's
 * URI, Authorization header and body, with format rows held in an in-memory H2 database. setUp
 * must run first to set the SSL and db.url properties and start the server. send clears the
 * recording before each call, so a null result means nothing was posted.
 */
package ibase.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import ibase.utility.UserInfoBean;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import javax.net.ssl.SSLContext;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class WhatsAppCommTest {
	private static HttpsServer server;
	private static String request;
	private static UserInfoBean userInfo = new UserInfoBean();

	@BeforeClass
	public static void setUp() throws Exception {
		for (String store : new String[] { "keyStore", "trustStore" }) {
			// Both stores point at one file, so a client using the default SSL context trusts this
			// server's own certificate.
			System.setProperty("javax.net.ssl." + store, "stubs/localhost.p12");
			System.setProperty("javax.net.ssl." + store + "Password", "changeit");
		}
		System.setProperty("db.url", "jdbc:h2:mem:");
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, and db.url
		// plus this name reaches the same database filled below.
		userInfo.setTransDB("trans;DB_CLOSE_DELAY=-1");
		PreparedStatement insert = DriverManager.getConnection("jdbc:h2:mem:trans;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:mail_format.sql'")
				.prepareStatement("INSERT INTO MAIL_FORMAT VALUES (?, ?), (?, ?)");
		// One format holds JSON with a whatsapp key; the other holds plain text under a code
		// containing an apostrophe.
		String[] rows = { "PAY", "{\"whatsapp\": \"pay_wa\", \"sms\": \"pay_sms\"}", "PAY'S", "pays_text" };
		for (int i = 0; i < rows.length; i++) {
			insert.setString(i + 1, rows[i]);
		}
		insert.executeUpdate();
		// Port 0 picks a free port, which send reads back.
		server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", exchange -> {
			request = exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Authorization") + "\n"
					+ new String(exchange.getRequestBody().readAllBytes(), "utf-8");
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	private String send(String formatCode, String endpointKey) {
		String json = "{\"" + endpointKey + "\": \"https://localhost:" + server.getAddress().getPort()
				+ "/send?to=\", \"token_id\": \"tok\", \"broadcast_name\": \"bc\", \"parameters\": [{\"amount\": \"100\"}]}";
		request = null;
		// sendWhatsApp is expected to return the JSON it was given.
		assertEquals(json, new WhatsAppComm().sendWhatsApp(formatCode, json, "919800000000", userInfo));
		return request;
	}

	@Test
	public void sendsTheTemplateOfTheFormat() {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Standard output is captured to check that the token never reaches the log.
		System.setOut(new PrintStream(log));
		String[] sent = send("PAY", "endpoint").split("\n");
		System.setOut(out);
		assertFalse(log.toString().contains("\"tok\""));
		assertEquals("/send?to=919800000000 Bearer tok", sent[0]);
		// similar compares content regardless of key order.
		assertTrue(new JSONObject("{template_name: pay_wa, broadcast_name: bc, parameters: [{amount: '100'}]}")
				.similar(new JSONObject(sent[1])));
		assertTrue(send("PAY'S", "endpoint").contains("\"template_name\":\"pays_text\""));
	}

	@Test
	public void sendsNothingWithoutEndpoint() {
		// With the endpoint under the key url rather than endpoint, no request is made.
		assertNull(send("PAY", "url"));
	}
}
