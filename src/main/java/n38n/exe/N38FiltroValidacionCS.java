package n38n.exe;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Filtro para validar el acceso a la aplicaci&oacute;n N38
 *
 */
public class N38FiltroValidacionCS implements Filter {
    
    private FilterConfig filterConfig = null;
    
    /**
     * Comprueba que existe el fichero XML de sesi&oacute;n XLNetS de la aplicaci&oacute;n. Si existe contin&uacute;a
     * la cadena de filtros; si no, responde con un aviso.
     * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
     */
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
    throws ServletException, IOException {
        
        String aplic = "v55";
        boolean encadenado = false;
        try {
        	// The path is built as the lowercase code, then "/n38sesion", then the uppercase code,
        	// plus ".xml". With "v55" this gives v55/n38sesionV55.xml.
        	String rutaNombre = aplic.toLowerCase() + "/n38sesion" + aplic.toUpperCase() + ".xml";
        	
            // The stream is only tested for null and then closed.
            InputStream isFichero = Thread.currentThread().getContextClassLoader().getResourceAsStream(rutaNombre);		

            
            if (isFichero != null) {
                isFichero.close();
                // The request goes on only when the session XML resource exists on the classpath.
                encadenado = true;
                filterChain.doFilter(servletRequest, servletResponse);
            }
            else {
                StringBuffer texto = new StringBuffer();
                texto.append("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\r\n");
                texto.append("getRutaXmlSesionUsuario(): NO EXISTE SESION XLNETS: " + rutaNombre + "\r\n");
                texto.append("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\r\n");

                // The notice is plain text with CRLF line breaks, but it is sent as text/html.
                servletResponse.setContentType("text/html") ;

                PrintWriter pw = servletResponse.getWriter();

                // ESCRIBIMOS EL TEXTO
                pw.write(texto.toString());

                // CERRAMOS ESCRITURA
                pw.close();
            }
        }catch (NullPointerException npe) {
            // A NullPointerException in the filter itself lets the request through; one thrown
            // later down the chain is rethrown, so the chain never runs twice.
            if (encadenado) throw npe;
            filterChain.doFilter(servletRequest, servletResponse);
        } catch (Exception e) {
            System.out.println("*************************************************");
            System.out.println("ERROR EN EL FILTRO N38FiltroValidacionCS" + e);
            System.out.println("*************************************************");
            // Any other exception, including ones from later filters or the servlet, is logged to
            // stdout and rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Inicia el filtro.
     * @param filterConfig configuraci&oacute;n del filtro
     */
    public void init(FilterConfig filterConfig) {
        // The config is only stored. doFilter never reads it.
        this.filterConfig = filterConfig;
    }
    
    /**
     * Destruye el filtro.
     */
    public void destroy() {
        this.filterConfig = null;
    }
    
    /**
     * Obtiene la configuraci&oacute;n del filtro.
     * @return configuraci&oacute;n del filtro
     */
    public FilterConfig getFilterConfig() {
        return filterConfig;
    }
    
    /**
     * Establece la configuraci&oacute;n del filtro.
     * @param filterConfig configuraci&oacute;n del filtro
     */
    public void setFilterConfig(FilterConfig filterConfig) {
        this.filterConfig = filterConfig;
    }
}
