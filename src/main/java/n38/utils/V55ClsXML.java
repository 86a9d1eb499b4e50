package n38.utils;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Utilidades XML de la aplicaci&oacute;n V55
 *
 */
public class V55ClsXML {

	/**
	 * Only static methods, so there are no instances.
	 */
	private V55ClsXML() {}

	/**
	 * Selecciona los nodos de un XML con una expresi&oacute;n XPath
	 * @param xml c&oacute;digo XML
	 * @param xpath expresi&oacute;n XPath
	 * @return los nodos seleccionados
	 * @throws TransformerException si el XML o la expresi&oacute;n no son v&aacute;lidos
	 */
	public static NodeList selectNodeList(String xml, String xpath) throws TransformerException {
		try {
			// The default factory is not namespace-aware, so XPath expressions must use unprefixed
			// names.
			Document documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, documento, XPathConstants.NODESET);
		} catch (Exception e) {
			// Parse errors, XPath errors and a null xml all come out as TransformerException.
			throw new TransformerException(e);
		}
	}
}
