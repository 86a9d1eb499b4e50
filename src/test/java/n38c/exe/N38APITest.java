/*
 * Checks N38API built with a null document. elemento() reduces each result to subtipo:valor from
 * its first elemento, for example "N38ItemSeguridad:PRUEBA" or "N38Organizacion:UID1". The puestos
 * item yields an N38Warning element, and the session gives "N38Sesion:v55ItemSesion".
 */
package n38c.exe;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class N38APITest {

	private final N38API api = new N38API((Document) null);

	private static String elemento(Document xml) {
		Element elemento = (Element) xml.getElementsByTagName("elemento").item(0);
		return elemento.getAttribute("subtipo") + ":" + elemento.getElementsByTagName("valor").item(0).getTextContent().trim();
	}

	@Test
	public void elItemConFicheroSeDevuelveLeido() {
		assertEquals("N38ItemSeguridad:PRUEBA", elemento(api.n38ItemSeguridad("PRUEBA")));
		assertEquals("N38Organizacion:UID1", elemento(api.n38ItemOrganizacion(new N38Estructura("UID1"))));
	}

	@Test
	public void elItemSinFicheroDevuelveElWarning() {
		assertEquals("N38Warning", elemento(api.n38ItemObtenerPuestos("PRUEBA")).split(":")[0]);
	}

	@Test
	public void laSesionEsElItemDeSesionDeLaAplicacion() {
		assertEquals("N38Sesion:v55ItemSesion", elemento(api.n38ItemSesion()));
	}
}
