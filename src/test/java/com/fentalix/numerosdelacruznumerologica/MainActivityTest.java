/*
 * Builds MainActivity through its full lifecycle, then checks that the layout's principal view is
 * present and that the action bar shows the app name.
 */
package com.fentalix.numerosdelacruznumerologica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void abreConSuLayoutBajoElTitulo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(main.findViewById(R.id.principal));
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());
    }
}
