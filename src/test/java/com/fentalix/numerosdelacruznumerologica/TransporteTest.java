/*
 * Checks Transporte's HTTP fetch against ServidorPrueba on loopback, and its splitting of a reply
 * into status, message and ids.
 */
package com.fentalix.numerosdelacruznumerologica;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransporteTest {

    private static String enviar(int estado, String cuerpo) throws Exception {
        HttpServer servidor = ServidorPrueba.iniciar(estado, cuerpo);
        try {
            return new Transporte().enviar(ServidorPrueba.getUrl(servidor) + "consulta");
        } finally {
            servidor.stop(0);
        }
    }

    @Test
    public void enviarDevuelveElCuerpoSoloCon200() throws Exception {
        // The body is trimmed at both ends while inner newlines stay, and a status other than 200
        // yields empty text.
        assertEquals("OK|1\nfin", enviar(200, "  OK|1\nfin  \n"));
        assertEquals("", enviar(500, "ER|ES"));
    }

    @Test
    public void setSesponseSeparaEstadoYMensaje() {
        Transporte t = new Transporte();
        // A bare OK gives message BN and an empty first id. OK|7|9 gives ids 7 and 9, and a later
        // bare OK clears them again. Text with no status becomes ERROR with a fixed message.
        t.setSesponse("OK");
        assertEquals("OK BN ", t.getResp() + " " + t.getMsg() + " " + t.getIdRec());
        t.setSesponse("OK|7|9");
        assertEquals("7 9", t.getIdRec() + " " + t.getIdPag());
        t.setSesponse("OK");
        assertEquals("", t.getIdRec());
        t.setSesponse("ER|SN|x");
        assertEquals("ER SN", t.getResp() + " " + t.getMsg());
        t.setSesponse("sin formato");
        assertEquals("ERROR Conexion con error desconocido", t.getResp() + " " + t.getMsg());
    }
}
