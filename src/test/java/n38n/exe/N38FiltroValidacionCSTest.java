/*
 * Drives N38FiltroValidacionCS.doFilter with proxy request and response objects and a recording
 * chain. The request proxy returns null for every method. The response proxy stores the
 * setContentType argument in tipo and hands out writers over escrito. The chain stores what it
 * receives, so each test can tell whether the filter forwarded the request or wrote a reply
 * itself.
 */
package n38n.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.junit.Test;

public class N38FiltroValidacionCSTest {

	private final StringWriter escrito = new StringWriter();
	private String tipo = null;
	private ServletRequest peticionPasada = null;
	private ServletResponse respuestaPasada = null;

	private final ServletRequest peticion = (ServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { ServletRequest.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method metodo, Object[] args) {
					return null;
				}
			});

	private final ServletResponse respuesta = (ServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { ServletResponse.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method metodo, Object[] args) {
					if (metodo.getName().equals("setContentType"))
						tipo = (String) args[0];
					// Each getWriter call gives a new PrintWriter over the same StringWriter; any
					// other method returns null.
					return metodo.getName().equals("getWriter") ? new PrintWriter(escrito) : null;
				}
			});

	private final FilterChain cadena = new FilterChain() {
		public void doFilter(ServletRequest req, ServletResponse resp) {
			peticionPasada = req;
			respuestaPasada = resp;
		}
	};

	@Test
	public void conSesionLaPeticionSigueLaCadena() throws Exception {
		// With the normal context loader the session XML is found, so the chain gets the very same
		// objects and nothing is written.
		new N38FiltroValidacionCS().doFilter(peticion, respuesta, cadena);
		assertSame(peticion, peticionPasada);
		assertSame(respuesta, respuestaPasada);
		assertEquals("", escrito.toString());
	}

	@Test
	public void sinSesionRespondeElAviso() throws Exception {
		Thread hilo = Thread.currentThread();
		ClassLoader anterior = hilo.getContextClassLoader();
		// A loader whose parent is the bootstrap loader cannot see the classpath, so
		// v55/n38sesionV55.xml is not found; finally restores the original loader so later tests
		// still see it.
		hilo.setContextClassLoader(new ClassLoader(null) {});
		try {
			new N38FiltroValidacionCS().doFilter(peticion, respuesta, cadena);
		} finally {
			hilo.setContextClassLoader(anterior);
		}
		assertNull(peticionPasada);
		assertEquals("text/html", tipo);
		assertTrue(escrito.toString().contains("NO EXISTE SESION XLNETS: v55/n38sesionV55.xml"));
	}

	@Test
	public void unNullPointerDeLaCadenaNoLaRepite() throws Exception {
		final int[] llamadas = { 0 };
		try {
			// The chain throws NullPointerException; the test expects it to reach the caller after
			// exactly one chain call.
			new N38FiltroValidacionCS().doFilter(peticion, respuesta, new FilterChain() {
				public void doFilter(ServletRequest req, ServletResponse resp) {
					llamadas[0]++;
					throw new NullPointerException();
				}
			});
			fail();
		} catch (NullPointerException e) {
			assertEquals(1, llamadas[0]);
		}
	}
}
