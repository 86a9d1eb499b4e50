package n38c.exe;

/**
 * Entrada de la estructura organizativa N38
 *
 */
public class N38Estructura {

	// identificador (UID) de la entrada
	private String uidEntrada = null;

	/**
	 * @param uidEntrada identificador (UID) de la entrada
	 */
	public N38Estructura(String uidEntrada) {
		// There is no check, so a null UID is kept and returned unchanged.
		this.uidEntrada = uidEntrada;
	}

	/**
	 * @return identificador (UID) de la entrada
	 */
	public String getUidEntrada() {
		return uidEntrada;
	}
}
