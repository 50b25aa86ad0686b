/*
 * Unit tests for ModFecha's date, number and text helpers, run on the plain JVM without
 * Robolectric. Most tests use one shared instance, so a conversion check can depend on the result
 * an earlier call remembered.
 */
package com.fentalix.numerosdelacruznumerologica;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.TimeZone;

public class ModFechaTest {

    private final ModFecha mod = new ModFecha();

    @Test
    public void conversionesDeFechaGuardanElUltimoResultadoBueno() {
        assertEquals("05/03/2024", mod.getFecEsp("2024-03-05"));
        // Blank or unparseable input gives back the last good result instead of failing, here
        // 05/03/2024 from the line above.
        assertEquals("05/03/2024", mod.getFecEsp(""));
        assertEquals("05/03/2024", mod.getFecEsp("marzo"));
        assertEquals("2024-03-05", mod.getFecIng("05/03/2024"));
        assertEquals("2024-03-05", mod.getFecIng(null));
        // Eight digits become yyyy-MM-dd, while a four-digit string comes back unchanged.
        assertEquals("2024-03-05", mod.convertFecha("20240305"));
        assertEquals("2024", mod.convertFecha("2024"));
        assertEquals("05/03/21", mod.getFecCort("05/03/2021"));
    }

    @Test
    public void diferenciasYSemanas() {
        assertEquals(3, mod.getDifDias(mod.getFecActIngDias(-3)));
        // An unparseable date gives -1.
        assertEquals(-1, mod.getDifDias("ayer"));
        // From 23:59:00 to 00:00:30 of the next day, across a month end, is 60 + 30 = 90 seconds.
        assertEquals(90f, mod.getDiffSeconInDates("2024-01-31 23:59:00", "2024-02-01 00:00:30"), 0f);
        LocalDate inicio = LocalDate.parse(mod.getFecIniWeek());
        // The week runs from a Sunday to the date six days later.
        assertEquals(DayOfWeek.SUNDAY, inicio.getDayOfWeek());
        assertEquals(6, ChronoUnit.DAYS.between(inicio, LocalDate.parse(mod.getFecFinWeek())));
    }

    @Test
    public void difDiasCuentaElDiaDelCambioDeHora() {
        TimeZone zona = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            ModFecha conCambio = new ModFecha();
            // Noon on the day after the US spring-forward day is only 23 hours after noon the day
            // before, and getDifDias must still count that as 1 day.
            conCambio.calendar.set(2026, Calendar.MARCH, 9, 12, 0);
            assertEquals(1, conCambio.getDifDias("2026-03-08"));
        } finally {
            TimeZone.setDefault(zona);
        }
    }

    @Test
    public void textosNumerosYUrl() {
        assertEquals("ab   ", mod.Completa("ab", 5, "D"));
        assertEquals("   ab", mod.Completa("ab", 5, "I"));
        assertEquals("abc", mod.ElimString("abcdef", 3));
        assertEquals("1,234,567.89", mod.getNumDec(1234567.891));
        assertEquals(1234, mod.getNumEntSinCom("1,234"));
        assertEquals(0, mod.getNumEntSinCom(""));
        // The trailing CR LF is stripped and the space is encoded as %20.
        assertEquals("http://127.0.0.1/a%20b?v=1", mod.getStrUrl("http://127.0.0.1/a b?v=1\r\n"));
    }
}
