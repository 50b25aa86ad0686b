/*
 * Tests ServerResponses against an in-memory SQLite database built from the schema asset. A reply
 * is a status, OK or ER, followed by fields split by |. Records inside a field are split by ;, and
 * some replies also group records with ! and $. The tests check which rows each loader writes,
 * that yyyyMMdd dates are stored as yyyy-MM-dd, that an ER reply leaves the tables as they were,
 * and that a count mismatch raises an error dialog.
 */
package com.fentalix.numerosdelacruznumerologica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ServerResponsesTest {

    private Activity actividad;
    private SQLiteDatabase db;

    /** An in-memory database with the tables of the app's schema, assets/esquema.sql. */
    @Before
    public void crearBase() throws Exception {
        actividad = Robolectric.buildActivity(Activity.class).setup().get();
        // A null path gives a database that lives only in memory and is gone once cerrar closes
        // it.
        db = SQLiteDatabase.create(null);
        String esquema = new String(actividad.getAssets().open("esquema.sql").readAllBytes(), StandardCharsets.UTF_8);
        // The schema is split on every semicolon, so no statement may contain one. Blank pieces,
        // such as the one after the last semicolon, are skipped.
        for (String sentencia : esquema.split(";"))
            if (!sentencia.isBlank())
                db.execSQL(sentencia);
    }

    @After
    public void cerrar() {
        db.close();
    }

    private ServerResponses resp(String texto) {
        return new ServerResponses(texto, actividad);
    }

    private long filas(String tabla) {
        return DatabaseUtils.queryNumEntries(db, tabla);
    }

    private String valor(String sql, String... args) {
        return DatabaseUtils.stringForQuery(db, sql, args);
    }

    @Test
    public void parsingYMensajes() {
        // Text before the status is dropped, so the reply is read from OK onward, with P1 as the
        // first field after the status.
        ServerResponses r = resp("<html>OK|5|a");
        assertEquals("OK|5|a", r.getRespComp());
        assertEquals("OK", r.getResp());
        assertEquals("5", r.getP1());
        assertEquals("Operacion exitosa", r.getSmsResp());
        // A reply with neither OK nor ER is reported as Aviso with an unknown-message text.
        ServerResponses aviso = resp("sin formato");
        assertEquals("Aviso", aviso.getResp());
        assertEquals("Mensaje desconocido", aviso.getSmsResp());
        // For ER, the code UNE gives the app title from getSmsResp and a fixed text from getMsg.
        // An unknown code such as XYZ comes back as is. Code 01 takes its message from the fourth
        // field, while 02 takes it from the third.
        assertEquals("Lottery Plus", resp("ER|UNE").getSmsResp());
        assertEquals("Usuario no encontrado", resp("ER|UNE").getMsg());
        assertEquals("XYZ", resp("ER|XYZ").getMsg());
        assertEquals("Cuenta vencida", resp("ER|01|det|Cuenta vencida").getMsg());
        assertEquals("det", resp("ER|02|det").getMsg());
    }

    /**
     * The reply holds OK, the client count, then each client record followed by its loans. A
     * client record ends with its loan count, and a loan record ends with its installment count,
     * followed by that many installment records. Here C1 has P1 with 2 installments and P2 with 1,
     * and C2 has none, so 2 clients and 3 installments are expected.
     */
    private static final String DATOS = "OK|2"
            + "|C1;001;Ana O'Neil;Ani;Calle 1;Centro;555;666;2"
            + "|P1;2;1000;1200;0;0;1000;200;5;3;20240105;1;M;2|1;N;20240205;500;100;0|2;N;20240305;500;100;0"
            + "|P2;1;300;360;0;0;300;60;5;3;20240110;1;M;1|1;N;20240210;300;60;0"
            + "|C2;002;Luis;Lu;Calle 2;Norte;777;888;0";

    @Test
    public void getDataResincronizaClientesPrestamosYCuotas() {
        // Each loan is stored under the client that precedes it, and 20240105 is stored as
        // 2024-01-05.
        resp(DATOS).getData(db);
        assertEquals(2, filas("CLIENTE"));
        assertEquals("Ana O'Neil", valor("SELECT NOMBRE FROM CLIENTE WHERE IDCLIENTE='C1'"));
        assertEquals("C1 2024-01-05 2", valor("SELECT IDCLIENTE||' '||FECHA||' '||CANTCUOTAS FROM PRESTAMO WHERE IDPRESTAMO='P1'"));
        assertEquals("C1 2024-01-10", valor("SELECT IDCLIENTE||' '||FECHA FROM PRESTAMO WHERE IDPRESTAMO='P2'"));
        assertEquals(3, filas("CUOTAS"));
        assertEquals("2024-02-05,2024-03-05", valor("SELECT group_concat(FECHA) FROM CUOTAS WHERE IDCLIENTE='C1' AND IDPRESTAMO='P1'"));
        assertEquals("2024-02-10", valor("SELECT FECHA FROM CUOTAS WHERE IDPRESTAMO='P2'"));
    }

    @Test
    public void unPrestamoYSeguimiento() {
        // The loan record carries no client field, so C1 comes from the argument.
        resp("OK|P1;2;1000;1200;0;0;1000;200;5;3;20240105;1|1;N;20240205;500;100;0|2;N;20240305;500;100;0")
                .getDataOnePrest(db, "P1", "C1");
        assertEquals("2024-01-05 C1 2", valor("SELECT FECHA||' '||IDCLIENTE||' '||CANTCUOTAS FROM PRESTAMO WHERE IDPRESTAMO='P1'"));
        assertEquals(2, filas("CUOTAS"));

        String prestamo = "OK|P1;1;1000;1200;0;0;1000;200;5;3;20240106;1;M";
        // The field after the loan record is the installment count. The method returns true with
        // one installment and false with 0.
        assertTrue(resp(prestamo + "|1|1;N;20240206;500;100;0").getCuotasFecha(db, "P1", "C1"));
        assertEquals("2024-01-06", valor("SELECT FECHA FROM PRESTAMO WHERE IDPRESTAMO='P1' AND IDCLIENTE='C1'"));
        assertEquals("2024-02-06", valor("SELECT FECHA FROM CUOTAS WHERE IDPRESTAMO='P1' AND IDCLIENTE='C1'"));
        assertFalse(resp(prestamo + "|0").getCuotasFecha(db, "P1", "C1"));
        // After the reply with 0 installments the loan row still exists but CUOTAS is empty, so
        // P1's old installments are removed even when nothing replaces them.
        assertEquals(1, filas("PRESTAMO"));
        assertEquals(0, filas("CUOTAS"));

        // Installment 3 is added for the ids passed in and is then P1's only CUOTAS row.
        resp("OK|1|3;N;20240405;500;100;0").getCuotas(db, "P1", "C1");
        assertEquals("3 2024-04-05 C1", valor("SELECT IDCUOTA||' '||FECHA||' '||IDCLIENTE FROM CUOTAS WHERE IDPRESTAMO='P1'"));

        resp("OK|1|C1;Ana;001;Calle 1;555;666;Emp;1000;200;12;12;3;1;20240105;20240205;20240110")
                .getCuotasSeguimiento(db);
        assertEquals("Ana 2024-01-05 2024-02-05 2024-01-10",
                valor("SELECT CLIENTE||' '||FECPRIMCUO||' '||FECPROXCUO||' '||FECULTPAGO FROM SEGUIMIENTO"));
    }

    @Test
    public void listasDeRegistros() {
        resp("OK|2|S1;001;Ana;20240105;500;A|S2;002;Luis;20240106;300;P").getSol(db);
        assertEquals("2024-01-05,2024-01-06", valor("SELECT group_concat(FECHA) FROM SOLICITUD"));
        resp("OK|1|R1;PG1;20240107;2;100;20;0;0;120").getRec(db);
        assertEquals("PG1 2024-01-07", valor("SELECT IDPAGO||' '||FECHA FROM RECIBOS WHERE IDRECIBO='R1'"));
        resp("OK|001|Ana|Calle|Centro|555|666|P1|20240105|1000|2|R1|PG1|N|1|20240205|1000|500|100|0|500|0|600|600|0|0")
                .getConsRec(db);
        assertEquals("Ana 2024-01-05 2024-02-05", valor("SELECT CLIENTE||' '||FECHAPRE||' '||FECHAPAG FROM CONSREC"));
        resp("OK|C1|F|Z1|001|Ana|Perez|Gomez|Calle|555|666|Emp").getDataCliSol(db);
        assertEquals("C1 Gomez Emp", valor("SELECT IDCLIENTE||' '||APELLIDO2||' '||EMPRESA FROM DATCLISOL"));
        resp("OK|B1;Banco Uno;1|B2;Banco Dos;0").setBanFormPag(db);
        assertEquals("Banco Uno,Banco Dos", valor("SELECT group_concat(DESCRIPCION) FROM BANCO"));

        resp("OK|Emp|Dir|Tel|Slogan|Disp|http://127.0.0.1/|80").setDataEmp(db);
        assertEquals("Emp 80", valor("SELECT EMPRESA||' '||PUERTOREMOTO FROM CONFIGURACION"));
        // The first field of the first record, U1, is returned, the flags go to PERMISOS and the
        // alias Caja goes to CONFIGURACION. A reply containing !, such as OK|Bienvenido!Aviso,
        // returns the text before it, leaves PERMISOS empty and blanks the alias.
        assertEquals("U1", resp("OK|U1;1;1;0;1;0;0;1;1;0|Caja").getDataIniSes(db));
        assertEquals("1 0 Caja ", valor("SELECT CREAPRODUCTO||' '||CREACATEGORIA||' '||ALIAS FROM PERMISOS, CONFIGURACION"));
        assertEquals("Bienvenido", resp("OK|Bienvenido!Aviso").getDataIniSes(db));
        assertEquals(0, filas("PERMISOS"));
        assertEquals("", valor("SELECT ALIAS FROM CONFIGURACION"));

        // Empty fields are stored as --: Norte lacks a description, and Sur lacks both a
        // description and DESDE.
        resp("OK|1;Norte;;5;9|2;Sur;;;9").setZonas(db);
        assertEquals("Norte -- 5 9", valor("SELECT NOMZONA||' '||DESCRIPCION||' '||DESDE||' '||HASTA FROM ZONA WHERE IDZONA='1'"));
        assertEquals("Sur -- -- 9", valor("SELECT NOMZONA||' '||DESCRIPCION||' '||DESDE||' '||HASTA FROM ZONA WHERE IDZONA='2'"));
        resp("OK|S1;K1;Consulta;1;100;0").setConceptos(db);
        assertEquals("Consulta", valor("SELECT CONCEPTO FROM CONCEPTOS WHERE IDSERVICIO='S1' AND IDCONCEPTO='K1'"));
        // Each balance row gets the bank id passed in, and 500 + 300 sums to 800.0 as a real.
        resp("OK|1;500|2;300").getBalances(db, "B1");
        assertEquals("800.0 B1", valor("SELECT sum(BALANCE)||' '||IDBANCA FROM BALANCES"));

        // Client records come first, then after ! the charge records separated by $, then after a
        // second ! the payment records. COBRAR 110.0 is (100 - 40) + (50 - 0) from K1 and K2,
        // PAGAR 20.0 is 30 - 10 from K3, and both dates come from the client record.
        resp("OK|C1;001;Ana;Ani;Calle;Centro;555;666;20240105;20240110"
                + "!K1;20240101;1;S1;C1;100;40$K2;20240102;1;S1;C1;50;0!K3;20240103;1;S1;C1;30;10").getBancas(db, "B1");
        assertEquals(2, filas("DETASERVCOB"));
        assertEquals("K3 C1", valor("SELECT IDCARGO||' '||IDCLIENTE FROM DETASERVPAG"));
        assertEquals("110.0 20.0 2024-01-05 2024-01-10",
                valor("SELECT COBRAR||' '||PAGAR||' '||ULTFECCOB||' '||ULTFECPAG FROM CLIENTE WHERE IDCLIENTE='C1'"));
    }

    @Test
    public void erroresDejanLasTablasYAvisan() {
        resp(DATOS).getData(db);
        // An ER reply to getData leaves every row in place and shows no dialog.
        resp("ER|EB").getData(db);
        assertEquals(2, filas("CLIENTE"));
        assertEquals(3, filas("CUOTAS"));
        assertNull(ShadowDialog.getLatestDialog());
        // getDataIniSes returns an empty string on ER.
        assertEquals("", resp("ER|UN").getDataIniSes(db));

        // The count says 3 but only one record follows, and this mismatch is what brings up the
        // error dialog.
        resp("OK|3|S1;001;Ana;20240105;500;A").getSol(db);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        assertTrue(shadowOf(dialogo).getMessage().toString().startsWith("Al parecer  hubo un error."));
    }
}
