/*
 * Stand-in for the version server that MenuDrawer asks (GET <server>splncnmini.php?v=<version>&i=<device id>),
 * which can't be had here. It runs on the JDK's own HTTP server, on loopback only:
 *
 *   java stubs/ServidorVersiones.java <puerto> <version actual> <goads 0|1> [pagina] [nombre de version]
 *
 * A v lower than the current version answers "ER|VNV|<pagina>|<nombre de version>" (the update
 * page and the version to show); any other v answers "OK|<goads>". A missing or non-numeric v
 * gets status 400 and an empty body.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ServidorVersiones {

    public static void main(String[] args) throws Exception {
        int puerto = Integer.parseInt(args[0]);
        int versionActual = Integer.parseInt(args[1]);
        String goads = args[2];
        String pagina = args.length > 3 ? args[3] : "localhost:" + puerto + "/descargas";
        String nombre = args.length > 4 ? args[4] : args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        server.createContext("/splncnmini.php", intercambio -> {
            String respuesta = "";
            int estado = 200;
            try {
                int v = Integer.parseInt(getParametro(intercambio.getRequestURI().getQuery(), "v"));
                respuesta = v < versionActual ? "ER|VNV|" + pagina + "|" + nombre : "OK|" + goads;
            } catch (NumberFormatException e) {
                estado = 400;
            }
            System.out.println("ServidorVersiones: " + intercambio.getRequestURI() + " -> " + estado + " " + respuesta);
            byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
            intercambio.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
            try (OutputStream salida = intercambio.getResponseBody()) {
                salida.write(cuerpo);
            }
        });
        server.start();
        System.out.println("ServidorVersiones en http://127.0.0.1:" + puerto + "/ (version " + versionActual + ")");
    }

    static String getParametro(String query, String nombre) {
        if (query != null) {
            for (String par : query.split("&")) {
                if (par.startsWith(nombre + "="))
                    return par.substring(nombre.length() + 1);
            }
        }
        return "";
    }
}
