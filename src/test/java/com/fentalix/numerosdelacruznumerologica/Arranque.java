/*
 * Runs the start screen by hand and prints what a user would see, asserting nothing. Unless
 * servidor is "no", it starts the version server in a child JVM on the port of a free loopback
 * URL, echoes that process's output and waits for the port to listen. It then drives MenuDrawer
 * through MenuDrawerTest.lanzar. If a dialog appears it prints it and, when boton is given,
 * presses that button; otherwise it prints the activity that was opened. The child process is
 * destroyed in the finally block.
 */
package com.fentalix.numerosdelacruznumerologica;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;

/**
 * The README's start command, not a test (the test command leaves it out): starts the version
 * server's stand-in (stubs/ServidorVersiones.java) on loopback, runs the launcher in Robolectric
 * against it and prints what the screen shows.
 * -Dservidor=N: the server's version (default 1, this app's; "no" runs with no server);
 * -Dboton=Actualizar|Salir: the update dialog's button to press.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        String version = System.getProperty("servidor", "1");
        String url = ServidorPrueba.getUrlSinServidor();
        Process stub = null;
        if (!version.equals("no")) {
            String puerto = url.replaceAll(".*:(\\d+)/", "$1");
            // The arguments are port, current version and 1 for goads. The app sends v=1, so
            // servidor=2 makes v lower and brings the ER|VNV update reply, while servidor=1 brings
            // OK|1.
            stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ServidorVersiones.java",
                    puerto, version, "1").redirectErrorStream(true).start();
            Process salida = stub;
            // The merged output is drained on its own thread, so the child's request log prints as
            // it arrives.
            new Thread(() -> new BufferedReader(new InputStreamReader(salida.getInputStream())).lines()
                    .forEach(System.out::println)).start();
            // Up to 300 tries 100 ms apart, about 30 seconds, give the child JVM time to compile
            // the source and bind.
            for (int i = 0; i < 300 && !escucha(Integer.parseInt(puerto)); i++)
                Thread.sleep(100);
        }
        try {
            MenuDrawer menu = MenuDrawerTest.lanzar(url);
            AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
            if (dialogo != null) {
                ShadowAlertDialog sombra = shadowOf(dialogo);
                System.out.println("Diálogo: " + sombra.getTitle() + "\n  " + sombra.getMessage()
                        + "\n  [" + dialogo.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                        + dialogo.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
                String boton = System.getProperty("boton", "");
                // With no boton the run ends after printing the dialog, and no choice is made.
                if (boton.isEmpty())
                    return;
                dialogo.getButton(boton.equals("Salir") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
                // Button handlers post their work to the main looper, so it is drained before
                // reading which page was started.
                shadowOf(Looper.getMainLooper()).idle();
                Intent pagina = shadowOf(menu).getNextStartedActivity();
                System.out.println("Pulsado " + boton + "; página pedida al navegador: "
                        + (pagina == null ? "ninguna" : pagina.getDataString()) + "; pantalla cerrada: " + menu.isFinishing());
            } else {
                Intent siguiente = shadowOf(menu).getNextStartedActivity();
                System.out.println("Abre " + siguiente.getComponent().getShortClassName() + "; goads guardado: "
                        + menu.getSharedPreferences("perfil", Context.MODE_PRIVATE).getAll().get("goads")
                        + "; pantalla de inicio cerrada: " + menu.isFinishing());
                // The intent the launcher started is replayed into a real MainActivity to show
                // that it builds and what title it gets.
                MainActivity main = Robolectric.buildActivity(MainActivity.class, siguiente).setup().get();
                System.out.println("MainActivity en pantalla, título: " + main.getSupportActionBar().getTitle());
            }
        } finally {
            if (stub != null)
                stub.destroy();
        }
    }

    /**
     * A loopback connect that succeeds means the server is listening. The socket closes at once,
     * and any exception counts as not listening.
     */
    private static boolean escucha(int puerto) {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), puerto)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
