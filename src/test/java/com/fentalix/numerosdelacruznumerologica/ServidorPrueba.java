package com.fentalix.numerosdelacruznumerologica;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * The tests' own loopback HTTP server: answers every request with one status and body, and keeps
 * the last path and query it was asked for.
 */
final class ServidorPrueba {

    /**
     * This field is static, so all tests share it and each request overwrites it. Read it only
     * after the request has been answered.
     */
    static String ultimaPeticion;

    static HttpServer iniciar(int estado, String cuerpo) throws IOException {
        // Port 0 lets the system pick a free port. The server listens on loopback only.
        HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext("/", intercambio -> {
            ultimaPeticion = intercambio.getRequestURI().toString();
            byte[] datos = cuerpo.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, which can differ from the string's length.
            intercambio.sendResponseHeaders(estado, datos.length);
            try (OutputStream salida = intercambio.getResponseBody()) {
                salida.write(datos);
            }
        });
        servidor.start();
        return servidor;
    }

    static String getUrl(HttpServer servidor) {
        return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/";
    }

    /** A loopback address where nothing listens. */
    static String getUrlSinServidor() throws IOException {
        // The port is free once this socket closes, so at that moment nothing listens there.
        try (ServerSocket libre = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + libre.getLocalPort() + "/";
        }
    }
}
