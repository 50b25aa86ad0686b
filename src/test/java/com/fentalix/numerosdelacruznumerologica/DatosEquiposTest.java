/*
 * Checks DatosEquipos against a bare Robolectric activity. It covers the defaults and persistence
 * of its stored profile values, what it reports about the device and the network, the OK-only
 * dialogs it shows, and the Bluetooth enable request it starts. Each test gets a fresh activity
 * and instance from crear.
 */
package com.fentalix.numerosdelacruznumerologica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DatosEquiposTest {

    private Activity actividad;
    private DatosEquipos datos;

    @Before
    public void crear() {
        actividad = Robolectric.buildActivity(Activity.class).setup().get();
        datos = new DatosEquipos(actividad);
    }

    @Test
    public void perfilConSusValoresPorDefectoYLoQueGuardan() {
        assertNull(datos.getSesion());
        assertEquals("", datos.getZona());
        assertEquals("---000", datos.getNomEqp());
        assertEquals(1, datos.getModPrint());
        assertFalse(datos.getCerrAlSel());
        assertFalse(datos.isPrintSel());
        // Setting a Bluetooth address is expected to turn isPrintSel true. A second instance over
        // the same activity reads the values back, so they outlive the object that wrote them.
        datos.setBTdir("00:11:22:33:44:55");
        datos.setCerrAlSel(true);
        DatosEquipos otro = new DatosEquipos(actividad);
        assertTrue(otro.isPrintSel());
        assertEquals("00:11:22:33:44:55", otro.getBTdir());
        assertTrue(otro.getCerrAlSel());
    }

    @Test
    public void estadoDelEquipo() {
        assertEquals(actividad.getString(R.string.version), datos.getVersion());
        // ANDROID_ID is set through Robolectric's settings store, and getIdEqp is expected to
        // return it upper-cased.
        Settings.Secure.putString(actividad.getContentResolver(), Settings.Secure.ANDROID_ID, "9f3ab2c1");
        assertEquals("9F3AB2C1", datos.getIdEqp());
        assertTrue(datos.isInternetHab());
        ConnectivityManager cm = (ConnectivityManager) actividad.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info is enough to turn isInternetHab false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(datos.isInternetHab());
    }

    @Test
    public void dialogosSoloOk() {
        datos.setSms("Guardado");
        assertEquals("Guardado", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        datos.showMsg("Sin papel");
        ShadowAlertDialog dialogo = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Sin papel", dialogo.getMessage());
        assertEquals(actividad.getString(R.string.app_name), dialogo.getTitle());
        // getSmsNoIntDisp shows a dialog instead of returning text, so its message is checked only
        // by substring.
        datos.getSmsNoIntDisp();
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
                .contains("no hay establecida una conexión a Internet"));
    }

    @Test
    public void blueTIsOffPideActivarBluetoothEnUnaTareaNueva() {
        datos.blueTIsOff();
        Intent pedido = shadowOf(actividad).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, pedido.getAction());
        // Only the NEW_TASK bit is tested, so any other flags on the request intent do not matter.
        assertTrue((pedido.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
