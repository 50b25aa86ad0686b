/*
 * Drives the launcher screen MenuDrawer against ServidorPrueba's loopback server and checks each
 * version-check outcome. An OK reply stores goads and opens MainActivity. An ER|VNV reply shows a
 * non-cancelable update dialog, whose buttons either open the page or just close. A closed port,
 * or any other reply, falls through to MainActivity. lanzar is shared with Arranque, and any
 * server a test starts is stopped in parar.
 */
package com.fentalix.numerosdelacruznumerologica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuDrawerTest {

    private HttpServer servidor;

    @After
    public void parar() {
        if (servidor != null)
            servidor.stop(0);
    }

    /**
     * Starts the launcher against urlb with a device id set, and runs the main looper until it
     * opens an activity, shows a dialog or closes.
     */
    static MenuDrawer lanzar(String urlb) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // The device id is fixed so the request query can be compared exactly; it is expected back
        // upper-cased as i=A1B2C3D4.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The server base URL goes into the perfil preferences under urlb before the activity is
        // built, so the launcher reads this address.
        app.getSharedPreferences("perfil", Context.MODE_PRIVATE).edit().putString("urlb", urlb).commit();
        MenuDrawer menu = Robolectric.buildActivity(MenuDrawer.class).setup().get();
        // The reply arrives asynchronously, so the looper is pumped every 20 ms until a started
        // activity, a dialog or finishing shows up, giving up after 90 seconds. The caller's
        // asserts then report whatever is missing.
        long fin = System.currentTimeMillis() + 90000;
        while (shadowOf(menu).peekNextStartedActivity() == null && ShadowDialog.getLatestDialog() == null
                && !menu.isFinishing() && System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return menu;
    }

    private static void assertAbreMainActivity(MenuDrawer menu) {
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void okGuardaGoadsYAbreMainActivity() throws Exception {
        servidor = ServidorPrueba.iniciar(200, "OK|1\n");
        MenuDrawer menu = lanzar(ServidorPrueba.getUrl(servidor));
        // The query carries the app version as v and the device id as i.
        assertEquals("/splncnmini.php?v=1&i=A1B2C3D4", ServidorPrueba.ultimaPeticion);
        assertEquals(1, menu.getSharedPreferences("perfil", Context.MODE_PRIVATE).getInt("goads", 0));
        assertAbreMainActivity(menu);
    }

    @Test
    public void vnvPideActualizarYAbreLaPaginaConHttp() throws Exception {
        servidor = ServidorPrueba.iniciar(200, "ER|VNV|descargas.example/app|2.0");
        MenuDrawer menu = lanzar(ServidorPrueba.getUrl(servidor));
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hay una nueva versión (2.0), hay que actualizar ahora.", shadowOf(dialogo).getMessage());
        assertFalse(shadowOf(dialogo).isCancelable());
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pagina = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pagina.getAction());
        assertEquals("http://descargas.example/app", pagina.getDataString());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void salirCierraSinAbrirNada() throws Exception {
        servidor = ServidorPrueba.iniciar(200, "ER|VNV|descargas.example/app|2.0");
        MenuDrawer menu = lanzar(ServidorPrueba.getUrl(servidor));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void sinRespuestaUOtraRespuestaAbreMainActivity() throws Exception {
        // A port where nothing listens is treated the same as a reply that is neither OK nor VNV:
        // both open MainActivity.
        assertAbreMainActivity(lanzar(ServidorPrueba.getUrlSinServidor()));
        servidor = ServidorPrueba.iniciar(200, "ER|SN|x");
        assertAbreMainActivity(lanzar(ServidorPrueba.getUrl(servidor)));
    }
}
