/*
 * Tests GetToken against an in-process HTTP server on a free local port that serves fixed JSON
 * replies: one with an empty code, one with code E1. The server lives for the whole class. The
 * second test makes a successful call first, then expects that token back after an error reply and
 * after a failed connection.
 */
package it.mivono;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GetTokenTest
{
	private static HttpServer server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back below to build base.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		answer("/ok", "{\"risposta\":{\"code\":\"\",\"token\":\"buono\"}}");
		answer("/errore", "{\"risposta\":{\"code\":\"E1\",\"token\":\"rifiutato\"}}");
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}

	private static void answer(String path, String json)
	{
		server.createContext(path, exchange -> {
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			// The declared length must equal the bytes written.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	@AfterClass
	public static void stop()
	{
		server.stop(0);
	}

	@Test
	public void restituisceIlToken()
	{
		assertEquals("buono", GetToken.getToken(base + "/ok"));
	}

	@Test
	public void inCasoDiErroreRestituisceIlTokenPrecedente()
	{
		GetToken.getToken(base + "/ok");
		assertEquals("buono", GetToken.getToken(base + "/errore"));
		// Nothing is expected to listen on localhost port 1, so this exercises the
		// connection-failure path.
		assertEquals("buono", GetToken.getToken("http://localhost:1/"));
	}
}
