/*
 * Starts an in-process HTTP server on a free loopback port, points the xlnets.url system property
 * at it and checks XlnetsUtils against its replies. The handler records each request as path?body
 * in peticiones and answers LoginAplicacion with "token-" plus the body, and any other path with
 * an n38 XML whose elemento subtipo is the last path segment. The static estado sets the status of
 * every reply, so tests that set 500 put back 200 in finally. Server, list and status are shared
 * by all tests, so tests that count requests clear peticiones first.
 */
package n38.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class XlnetsUtilsTest {

	private static HttpServer servidor;
	// peticiones recibidas: ruta y cuerpo
	private static final List peticiones = new ArrayList();
	private static int estado = 200;

	@BeforeClass
	public static void arrancar() throws IOException {
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/", new HttpHandler() {
			public void handle(HttpExchange intercambio) throws IOException {
				// Only the first line of the body is kept; a form body such as APLICACION=V55&...
				// fits on one line.
				String cuerpo = new BufferedReader(new InputStreamReader(intercambio.getRequestBody(), "UTF-8")).readLine();
				String ruta = intercambio.getRequestURI().getPath();
				peticiones.add(ruta + "?" + cuerpo);
				// For /n38a/N38servletSeguridad.servPru the reply is an elemento with subtipo
				// "N38servletSeguridad.servPru", which subtipo() reads back.
				String respuesta = ruta.endsWith("LoginAplicacion") ? "token-" + cuerpo
						: "<n38><elementos><elemento subtipo=\"" + ruta.substring(ruta.lastIndexOf('/') + 1) + "\"/></elementos></n38>";
				byte[] bytes = respuesta.getBytes("UTF-8");
				// The status comes from estado, so a test can force an error while the body stays
				// the same.
				intercambio.sendResponseHeaders(estado, bytes.length);
				OutputStream out = intercambio.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		servidor.start();
		// Binding to port 0 picks a free port; the real one is read back here and published for
		// XlnetsUtils.
		System.setProperty("xlnets.url", "http://localhost:" + servidor.getAddress().getPort());
	}

	@AfterClass
	public static void parar() {
		servidor.stop(0);
		// estado is static, so it is reset for any later use in the same JVM.
		estado = 200;
	}

	private static String subtipo(Document xml) {
		return ((Element) xml.getElementsByTagName("elemento").item(0)).getAttribute("subtipo");
	}

	@Test
	public void elTokenSePideUnaVezPorAplicacion() {
		peticiones.clear();
		String token = XlnetsUtils.getTokenAplicacion("V55");
		assertTrue(token, token.startsWith("token-APLICACION=V55&"));
		// The same token and a single recorded request show the token is kept per application code
		// after the first call.
		assertEquals(token, XlnetsUtils.getTokenAplicacion("V55"));
		assertEquals(1, peticiones.size());
	}

	@Test
	public void unTokenFallidoSeVuelveAPedir() {
		estado = 500;
		try {
			// A 500 reply gives null; the following call succeeding with a fresh request shows the
			// failure was not kept as the token.
			assertNull(XlnetsUtils.getTokenAplicacion("V56"));
		} finally {
			estado = 200;
		}
		assertEquals("token-APLICACION=V56&Login%2BAplicacion=Login%2BAplicacion", XlnetsUtils.getTokenAplicacion("V56"));
	}

	@Test
	public void laSesionYElItemSeDevuelvenLeidos() {
		peticiones.clear();
		assertEquals("N38servletSesionAPISesion.servPru", subtipo(XlnetsUtils.getXMLSesion()));
		assertEquals("N38servletSeguridad.servPru", subtipo(XlnetsUtils.getItemSeguridad("ITEM1")));
		// Entry 0 is the session request and entry 1 the item request, whose form body carries
		// OBJSEGURIDAD=ITEM1.
		assertTrue((String) peticiones.get(1), ((String) peticiones.get(1)).contains("OBJSEGURIDAD=ITEM1"));
	}

	@Test
	public void unaRespuestaDistintaDe200DaNull() {
		estado = 500;
		try {
			assertNull(XlnetsUtils.getItemSeguridad("ITEM1"));
		} finally {
			estado = 200;
		}
	}
}
