/*
 * Ejemplo de uso de XlnetsUtils y N38API (no forma parte de la construccion).
 * Uso: java -cp CLASSPATH -Dxlnets.url=URL ejemplo/Ejemplo.java CODIGO_APLICACION CODIGO_ITEM
 */
import java.io.StringWriter;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import n38.utils.XlnetsUtils;
import n38c.exe.N38API;
import n38c.exe.N38Estructura;

import org.w3c.dom.Document;

public class Ejemplo {

	public static void main(String[] args) throws Exception {
		// Both arguments are required; with fewer, this throws ArrayIndexOutOfBoundsException
		// before any request is made.
		String aplicacion = args[0];
		String item = args[1];
		System.out.println("Token de aplicacion: " + XlnetsUtils.getTokenAplicacion(aplicacion));
		System.out.println("Sesion XLNetS: " + texto(XlnetsUtils.getXMLSesion()));
		System.out.println("Item de seguridad XLNetS: " + texto(XlnetsUtils.getItemSeguridad(item)));

		// The cast picks the constructor that takes a Document. The example has no document to
		// give, so it passes null.
		N38API api = new N38API((Document) null);
		System.out.println("N38API item de seguridad: " + texto(api.n38ItemSeguridad(item)));
		System.out.println("N38API autorizacion: " + texto(api.n38ItemObtenerAutorizacion(item)));
		System.out.println("N38API puestos: " + texto(api.n38ItemObtenerPuestos(item)));
		System.out.println("N38API personas: " + texto(api.n38ItemObtenerPersonas(item)));
		System.out.println("N38API organizacion: " + texto(api.n38ItemOrganizacion(new N38Estructura(item))));
		System.out.println("N38API edificios: " + texto(api.n38ItemObtenerEdificios(item)));
		System.out.println("N38API sesion: " + texto(api.n38ItemSesion()));
	}

	// el documento como texto XML
	private static String texto(Document xml) throws Exception {
		// A null result prints as "null" and never reaches the transformer.
		if (xml == null)
			return null;
		StringWriter texto = new StringWriter();
		// A transformer made with no stylesheet copies the tree unchanged into the writer.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(xml), new StreamResult(texto));
		return texto.toString();
	}
}
