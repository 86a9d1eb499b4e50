package n38c.exe;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Componente para gestionar la l&oacute;gica de negocio de la aplicaci&oacute;n N38:
 * - un XML por cada tipo de elemento 
 */
public class N38API {

	private HttpServletRequest request = null;
	
	// ruta al fichero de sesion con sus datos
    private String rutaXmlSesionUsuario = null;
    
    /**
     * The request is stored but none of the lookups below use it.
     */
    public N38API(HttpServletRequest req) {
    	request = req;
    }
    
    public N38API(Document xml) {
    		
    }

	/**
	 * Obtiene el XML con los datos de autorizaci&oacute;n para un item de seguridad concreto
	 * 
	 * @param itemSeguridad identificador del item de seguridad
	 * @return el XML del item de seguridad
	 */
    public Document n38ItemSeguridad(String itemSeguridad) {
    	// The item code is concatenated straight into a classpath resource name. For example,
    	// "ABC" resolves to n38c/exe/ABC.xml.
    	return getFichero("n38c/exe/" + itemSeguridad + ".xml");
    }
    
    /**
	 * Obtiene el XML con los datos de autorizaci&oacute;n para un item de seguridad concreto
	 * 
	 * @param itemSeguridad identificador del item de seguridad
	 * @return el XML de autorizaci&oacute;n
	 */
    public Document n38ItemObtenerAutorizacion(String itemSeguridad) {
    	return getFichero("n38c/exe/obtenerAutorizacion" + itemSeguridad + ".xml");
    }

	/**
	 * @param itemSeguridad c&oacute;digo del item de seguridad
	 * @return el fichero XML con los puestos del item de seguridad, o el fichero de warning
	 *         (n38c/exe/warning.xml) si no existe
	 */
    public Document n38ItemObtenerPuestos(String itemSeguridad) {
    	return getFichero("n38c/exe/obtenerPuestos" + itemSeguridad + ".xml");
    }
    
    /**
	 * @param itemSeguridad c&oacute;digo del item de seguridad
	 * @return el fichero XML con las personas del item de seguridad, o el fichero de warning
	 *         (n38c/exe/warning.xml) si no existe
	 */
    public Document n38ItemObtenerPersonas(String itemSeguridad) {
    	return getFichero("n38c/exe/obtenerPersonas" + itemSeguridad + ".xml");
    }
    
    public Document n38ItemOrganizacion(N38Estructura n38Estructura) {
    	// The file name comes from the structure's entry UID, so the argument must not be null.
    	return getFichero("n38c/exe/organizacion" + n38Estructura.getUidEntrada() + ".xml");
    }
    
    public Document n38ItemObtenerEdificios(String itemSeguridad) {
		return getFichero("n38c/exe/edificios" + itemSeguridad + ".xml");
    }
    
    public Document n38ItemSesion() {
    	return getFichero("n38c/exe/v55ItemSesion.xml");
    }
    
    /**
     * A missing resource makes getResourceAsStream return null, and parse rejects a null stream.
     * That failure falls through to the warning document.
     */
    private Document getFichero(String nombre) {
    	Document xmlFichero = null;
    	try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(nombre);
			xmlFichero = builder.parse(in);
		}
		catch (Exception e) {
        	// si el fchero de seguridad no existe pintamos uno con un warning
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder;
			// If warning.xml cannot be loaded or parsed either, the error is swallowed and the
			// method returns null.
			try {
				builder = factory.newDocumentBuilder();
				xmlFichero = builder.parse(Thread.currentThread().getContextClassLoader().getResourceAsStream("n38c/exe/warning.xml"));
			} catch (Exception e1) {
			}
		}
    	
    	return xmlFichero;
    }
    
    private String getRutaXMLSesion() {
    	// The path is computed lazily once per instance and then reused.
    	if (rutaXmlSesionUsuario == null)
        	rutaXmlSesionUsuario = N38SesionesUsuarios.getRutaXmlSesionUsuario();
        
        return rutaXmlSesionUsuario;
    }
}
