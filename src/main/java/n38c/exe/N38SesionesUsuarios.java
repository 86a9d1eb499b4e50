package n38c.exe;

/**
 * Sesiones XLNetS de los usuarios de la aplicaci&oacute;n
 *
 */
public class N38SesionesUsuarios {

	private N38SesionesUsuarios() {}

	/**
	 * @return ruta en el classpath del XML de sesi&oacute;n XLNetS de la aplicaci&oacute;n
	 *         (la misma que comprueba el filtro N38FiltroValidacionCS): v55/n38sesionV55.xml
	 */
	public static String getRutaXmlSesionUsuario() {
		// The path is relative to the classpath, with no leading slash. The filter test expects
		// this exact text in its warning.
		return "v55/n38sesionV55.xml";
	}
}
