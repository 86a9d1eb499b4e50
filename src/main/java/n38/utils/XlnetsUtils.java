package n38.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Utilidades XLNetS
 * - Sesi&oacute;n del usuario
 * - Autorizaci&oacute;n del usuario
 *
 */
public class XlnetsUtils {
	
	private XlnetsUtils() {}
	
	private static final Log log = LogFactory.getLog(XlnetsUtils.class);
	
	// URL base del servidor de XLNetS (propiedad del sistema xlnets.url)
	private static final String URL_XLNETS = System.getProperty("xlnets.url", "http://sso.example");
	
	// cache de tokens de aplicacion (clave->codigo aplicacion, valor->token aplicacion)
	private static Map tokens = new HashMap(1);
	
	/**
	 * Recupera el token de la aplicaci&oacute;n (si est&aacute; en cach&eacute; lo recupera de ah&iacute;)
	 * @param codAplic c&oacute;digo de la aplicaci&oacute;n
	 * @return token de la aplicaci&oacute;n
	 */
	public static synchronized String getTokenAplicacion(String codAplic) {
		
		// acceso sincronizado a la cache; un token nulo (peticion fallida) se vuelve a pedir
		if (tokens.get(codAplic) == null)
			tokens.put(codAplic, obtenerTokenAplicacion(codAplic));
		
		return (String) tokens.get(codAplic);
	}
	
	/**
	 * @return el c&oacute;digo XML de la sesi&oacute;n del usuario
	 */
	public static Document getXMLSesion() {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document xmlSesion = null;
		try {
			// no resolver entidades externas en la respuesta del servidor
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();

			HttpClient client = new HttpClient();

			HttpState initialState = new HttpState();

			PostMethod method = new PostMethod(
					URL_XLNETS + "/n38a/N38servletSesionAPISesion.servPru");
			NameValuePair sesion = new NameValuePair("Sesion", "XML+Sesion");

			NameValuePair[] parametros = { sesion };
			method.setRequestBody(parametros);

			// The session request is authenticated only by these preset cookies. The first four
			// are scoped to the ".intranet.example" domain and JSESSIONID to the SSO host, so each
			// goes only to matching hosts.
			Cookie cookie1 = new Cookie(".intranet.example",
					"n38UidSesion", "1234277420413", "/", null, false);
			Cookie cookie2 = new Cookie(".intranet.example",
					"n38DominioUid", "D0_Intranet20", "/", null, false);
			Cookie cookie3 = new Cookie(".intranet.example",
					"n38UidSesionGlobal", "desarrollo-produccion-1234277420413",
					"/", null, false);
			Cookie cookie4 = new Cookie(".intranet.example",
					"n38UidSistemasXLNetS", "desarrollo-produccion", "/", null,
					false);
			Cookie cookie5 = new Cookie("sso.example",
					"JSESSIONID",
					"JSESSIONID_PLACEHOLDER",
					"/", null, false);

			initialState.addCookie(cookie1);
			initialState.addCookie(cookie2);
			initialState.addCookie(cookie3);
			initialState.addCookie(cookie4);
			initialState.addCookie(cookie5);

			// The state must be set before executeMethod so that the cookies are sent with the
			// request.
			client.setState(initialState);

			try {
				// ejecutar httpPost
				int statusCode = client.executeMethod(method);
				// Only status 200 is parsed. Any other status leaves the result null, and the
				// connection is released in the finally block.
				if (HttpStatus.SC_OK == statusCode) {
					InputStream stream = method.getResponseBodyAsStream();
					try {
						// A SAXException here is only printed, so malformed XML also yields null.
						// The stream is still closed on the next line.
						xmlSesion = builder.parse(stream);
					} catch (SAXException e) {
						e.printStackTrace();
					}
					// If parse throws an IOException, releaseConnection in the finally block closes
					// the stream.
					stream.close();
				}
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// liberar conexion
				method.releaseConnection();
			}
		}
		catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
			return xmlSesion;
	}
	
	/**
	 * @param itemSeguridad c&oacute;digo XL del elemento de seguridad a obtener
	 * @return el c&oacute;digo XML del elemento de seguridad
	 */
	public static Document getItemSeguridad(String itemSeguridad) {
		log.info("XlnetsUtils.getItemSeguridad()");
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document xmlItemSeguridad = null;
		try {
			// no resolver entidades externas en la respuesta del servidor
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();

			HttpClient client = new HttpClient();


			PostMethod method = new PostMethod(
					URL_XLNETS + "/n38a/N38servletSeguridad.servPru");
			// The item code goes into the POST body unchanged. The "Seguridad" parameter carries a
			// literal "+" in its value.
			NameValuePair paramObjSeguridad = new NameValuePair("OBJSEGURIDAD", itemSeguridad);
			NameValuePair paramSeguridad = new NameValuePair("Seguridad", "Obtener+Seguridad");
			NameValuePair[] parametros = { paramObjSeguridad, paramSeguridad };
			method.setRequestBody(parametros);

			try {
				// ejecutar httpPost
				int statusCode = client.executeMethod(method);
				// As with the session request, only status 200 is parsed and every failure returns
				// null.
				if (HttpStatus.SC_OK == statusCode) {
					InputStream stream = method.getResponseBodyAsStream();
					try {
						xmlItemSeguridad = builder.parse(stream);
					} catch (SAXException e) {
						e.printStackTrace();
					}
					stream.close();
				}
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// liberar conexion
				method.releaseConnection();
			}
		}
		catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
			return xmlItemSeguridad;
  }
	
	/**
	 * Obtiene el token de la applicacion del servidor de XLNetS
	 * 
	 * @param codAplic c&oacute;digo de la aplicaci&oacute;n
	 * @return token de la aplicacion
	 */
	private static String obtenerTokenAplicacion(String codAplic) {
		// The fetch happens once per application code, because getTokenAplicacion caches the
		// result until a token is obtained.
		log.info("XlnetsUtils.obtenerTokenAplicacion() - " + codAplic);
		String tokenAplicacion = null;
		
		HttpClient client = new HttpClient();
		
		// enviar los parametros al servicio del login de aplicacion
		PostMethod method = new PostMethod(URL_XLNETS + "/n38a/N38servletLoginAplicacion");
		NameValuePair aplic = new NameValuePair("APLICACION", codAplic);
		NameValuePair extra = new NameValuePair("Login+Aplicacion", "Login+Aplicacion");
		
		NameValuePair[] parametros = { aplic, extra };
		method.setRequestBody(parametros);

		try {
			// ejecutar httpPost
			int statusCode = client.executeMethod(method);
			if (HttpStatus.SC_OK == statusCode) {

				// obtener la respuesta
				InputStream stream = method.getResponseBodyAsStream();
				// The reader uses the platform default charset, not the charset of the response.
				InputStreamReader reader = new InputStreamReader(stream);
				BufferedReader bufferedReader = new BufferedReader(reader);
				String linea = bufferedReader.readLine();
				StringBuffer buffer = new StringBuffer();
				// Line breaks are dropped while joining, so a multi-line body becomes a single
				// string with no separators.
				while (linea != null) { 
					buffer.append(linea);
					linea = bufferedReader.readLine();
				}
				// recoger el token
				tokenAplicacion = buffer.toString();		

				// cerrar los flujos
				bufferedReader.close();
				reader.close();
				stream.close();
			}
		}
		catch (HttpException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			// liberar conexion (cierra tambien el flujo de la respuesta)
			method.releaseConnection();
		}
		
		// The return is null on a non-200 status or on any I/O error.
		return tokenAplicacion;
	}
	
	/**
	 * Obtiene el valor XML de la etiqueta que indica el tipo de login
	 * para saber de que tipo ha sido el login si de tipo aplicacion o tipo usuario 
	 * @param xml XML de la sesi&oacute;n
	 * @return true si el login ha sido por aplicaci&oacute;n
	 */
	private static boolean isApplicationToken(String xml){
		String nodeValue = "";
		try{
			// Only the first matching text node is read. If nothing matches, item(0) is null and
			// the NullPointerException is swallowed below, leaving nodeValue empty.
			NodeList nodeList = V55ClsXML.selectNodeList(xml,"//n38/elementos/elemento[@subtipo=\"N38Sesion\"]/parametro[@id=\"n38crearsesionapp\"]/valor/text()");

			Node node = nodeList.item(0);
			nodeValue = node.getNodeValue();

			System.out.println("nodeValue: " + nodeValue);
		}catch(TransformerException e){
			// no es un valor efectivo s&oacute;lo una etiqueta util para saber de qque tipo es la autenticaci&oacute;n
			// por aplicacion o por usuario
		}catch(Exception e){
			
		}
		// Only a case-insensitive "true" gives true. An empty value, a missing node or any other
		// text gives false.
		return new Boolean(nodeValue).booleanValue();
	}
}
