/*
 * Checks that DlgHandler lets a background thread change a dialog's message only by way of the
 * main looper. It also checks that message 0 dismisses the dialog, and that a handler with no
 * dialog set takes message 0 without throwing.
 */
package com.fentalix.numerosdelacruznumerologica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DlgHandlerTest {

    @Test
    public void otroHiloCambiaElTextoYCeroCierra() throws Exception {
        Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialogo = new AlertDialog.Builder(actividad).setMessage("Conectando").show();
        DlgHandler handler = new DlgHandler();
        handler.setDialog(dialogo);
        Thread hilo = new Thread(() -> handler.doMsg("Descargando"));
        hilo.start();
        hilo.join();
        // The worker thread has finished, yet the text is still the old one, so doMsg posts the
        // change instead of applying it directly.
        assertEquals("Conectando", shadowOf(dialogo).getMessage());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Descargando", shadowOf(dialogo).getMessage());
        handler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialogo.isShowing());

        // This handler has no dialog, and message 0 must pass through the looper without an
        // exception.
        new DlgHandler().sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
