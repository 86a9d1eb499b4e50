/*
 * STAND-IN: no es el servidor XLNetS. Sustituto local y sencillo del servidor de inicio de
 * sesion XLNetS, solo para probar XlnetsUtils y el ejemplo en esta maquina.
 * Arranque: java stubs/ServidorXlnets.java PUERTO   (escucha en 127.0.0.1)
 * Responde a las tres rutas que usa XlnetsUtils a partir de lo que recibe:
 *  - /n38a/N38servletLoginAplicacion: un token hecho con el parametro APLICACION
 *  - /n38a/N38servletSesionAPISesion.servPru: el XML de sesion con un parametro por cookie recibida
 *  - /n38a/N38servletSeguridad.servPru: el XML del item pedido en OBJSEGURIDAD
 * Cualquier otra ruta: 404.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ServidorXlnets implements HttpHandler {

	// numero de tokens entregados
	private int tokens = 0;

	public static void main(String[] args) throws IOException {
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		servidor.createContext("/", new ServidorXlnets());
		servidor.start();
		System.out.println("Stand-in XLNetS en http://127.0.0.1:" + args[0]);
	}

	public synchronized void handle(HttpExchange intercambio) throws IOException {
		String ruta = intercambio.getRequestURI().getPath();
		Map parametros = leerParametros(intercambio.getRequestBody());
		String respuesta = null;
		if (ruta.equals("/n38a/N38servletLoginAplicacion")) {
			respuesta = "TOKEN-" + parametros.get("APLICACION") + "-" + ++tokens;
		} else if (ruta.equals("/n38a/N38servletSesionAPISesion.servPru")) {
			StringBuffer xml = new StringBuffer("<n38><elementos><elemento subtipo=\"N38Sesion\">");
			String cookies = intercambio.getRequestHeaders().getFirst("Cookie");
			String[] lista = cookies == null ? new String[0] : cookies.split(";");
			for (int i = 0; i < lista.length; i++) {
				String[] cookie = lista[i].trim().split("=", 2);
				xml.append("<parametro id=\"").append(escapar(cookie[0])).append("\"><valor>")
						.append(escapar(cookie.length > 1 ? cookie[1] : "")).append("</valor></parametro>");
			}
			respuesta = xml.append("</elemento></elementos></n38>").toString();
		} else if (ruta.equals("/n38a/N38servletSeguridad.servPru")) {
			respuesta = "<n38><elementos><elemento subtipo=\"N38ItemSeguridad\"><parametro id=\"OBJSEGURIDAD\"><valor>"
					+ escapar((String) parametros.get("OBJSEGURIDAD")) + "</valor></parametro></elemento></elementos></n38>";
		}
		byte[] bytes = respuesta == null ? new byte[0] : respuesta.getBytes("UTF-8");
		intercambio.sendResponseHeaders(respuesta == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = intercambio.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// parametros de un cuerpo application/x-www-form-urlencoded
	private static Map leerParametros(InputStream in) throws IOException {
		ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer))
			cuerpo.write(buffer, 0, n);
		Map parametros = new HashMap();
		String[] pares = cuerpo.toString("UTF-8").split("&");
		for (int i = 0; i < pares.length; i++) {
			String[] par = pares[i].split("=", 2);
			if (par.length == 2)
				parametros.put(URLDecoder.decode(par[0], "UTF-8"), URLDecoder.decode(par[1], "UTF-8"));
		}
		return parametros;
	}

	private static String escapar(String texto) {
		return String.valueOf(texto).replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;");
	}
}
