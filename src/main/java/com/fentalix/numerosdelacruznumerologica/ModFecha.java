/*
 * Date, number and string helpers that convert between dd/MM/yyyy, yyyy-MM-dd and full timestamp
 * text, format numbers with US separators, and trim or pad strings. Several methods share state in
 * three calendars. calendar starts at construction time, is shifted by getFec15Ing, getFec15Esp
 * and getFecAyerIng, and is reset to now by getFecActIng, getFecTimeIng and getHora, while
 * getDifDias and getFecActEsp read it as it stands. getFecFinWeek and getFecFinLastWeek add six
 * days to whatever weekCalendar and auxCalendar hold, so each must follow getFecIniWeek or
 * getFecIniLastWeek. getFecEsp and getFecIng also keep their last result, which they return again
 * when the input is empty or won't parse.
 */
package com.fentalix.numerosdelacruznumerologica;

import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ModFecha {
    /**
     * sdfIng's yyyy-MM-dd form is the one most methods here parse or return.
     */
    SimpleDateFormat sdfEsp = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat sdfIng = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat stfHora = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat stfFecCompIng = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat stfFecCompEsp = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private String fecIng,fecEsp,hora,entero,decimal,numEntero;

    Calendar weekCalendar, auxCalendar;

    NumberFormat dfDecSinCom = NumberFormat.getInstance(Locale.US);
    NumberFormat dfEnt = NumberFormat.getIntegerInstance(Locale.US);

    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
    {
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormatSymbols.setGroupingSeparator(',');
    }
    /**
     * Instance initializers run in source order, so the block above has already set the separators
     * when this is built; 1234.5 formats as "1,234.50".
     */
    final DecimalFormat dfDecC = new DecimalFormat("#,###,###,##0.00", decimalFormatSymbols);
    Calendar calendar;


    public ModFecha() {

         fecIng = "";
         fecEsp = "";
         hora = "";
        calendar = Calendar.getInstance(Locale.US);

    }
    /**
     * Whole days from fecIni (yyyy-MM-dd) to the date held by calendar, or -1 if it won't parse;
     * rounded, so a daylight saving change between the two midnights does not lose a day.
     */
    int getDifDias(String fecIni){
        Date d=null ;
        Date f=null;
        long diff = 0 ;
        try {
            d = sdfIng.parse(fecIni);
            // Formatting calendar's time through sdfIng and parsing it back drops the time of day,
            // so both dates are local midnights.
            f = sdfIng.parse(sdfIng.format(calendar.getTime()));
            diff = f.getTime() - d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        int diffDays = (int) Math.round(diff / (1000.0 * 60 * 60 * 24));
        return diffDays;
    }
    public String getFecActEspDias(int dias) {
        // Each call starts from the current time, so dias is an offset from today (-1 gives
        // yesterday); it also replaces auxCalendar, which getFecFinLastWeek reads later.
        auxCalendar = Calendar.getInstance();
        auxCalendar.add(Calendar.DAY_OF_MONTH, dias);
        String fecha = sdfEsp.format(auxCalendar.getTime());
        return fecha;
    }
    public String getFecActIngDias(int dias) {
        auxCalendar = Calendar.getInstance();
        auxCalendar.add(Calendar.DAY_OF_MONTH, dias);
        String fecha = sdfIng.format(auxCalendar.getTime());
        return fecha;
    }
    public String getFecFinLastWeek() {
        // Adds to auxCalendar in place, so right after getFecIniLastWeek it gives the Saturday
        // that ends that week; another call moves six more days.
        auxCalendar.add(Calendar.DAY_OF_MONTH, 6);
        String fecha = sdfIng.format(auxCalendar.getTime());
        return fecha;
    }
    String getFecIniLastWeek() {
        auxCalendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so numeroDia - 1 is the count of
        // days back to this week's Sunday; Wednesday is 4, three days back.
        int numeroDia = auxCalendar.get(Calendar.DAY_OF_WEEK);
        int dias = 0;
        // Buscamos el primer domingo.
        if (numeroDia > 1) {
            dias = numeroDia - 1;
        }
        // Colocamos el calendario en domingo.
        auxCalendar.add(Calendar.DAY_OF_MONTH, -dias);
        // Pasamos al domingo de la semana anterior.
        auxCalendar.add(Calendar.DAY_OF_MONTH, -7);
        // auxCalendar keeps this Sunday of the previous week for getFecFinLastWeek.
        String fecha = sdfIng.format(auxCalendar.getTime());
        return fecha;
    }
    String getFecIniWeek() {
        weekCalendar = Calendar.getInstance();
        int numeroDia = weekCalendar.get(Calendar.DAY_OF_WEEK);
        int dias = 0;
        // Buscamos el primer domingo.
        if (numeroDia > 1) {
            dias = numeroDia - 1;
        }
        // Colocamos el calendario en domingo..
        weekCalendar.add(Calendar.DAY_OF_MONTH, -dias);
        // weekCalendar stays on this Sunday, time of day kept, for getFecFinWeek to read.
        String fecha = sdfIng.format(weekCalendar.getTime());
        return fecha;
    }
    String getFecFinWeek() {
        // Gives Saturday only on the first call after getFecIniWeek, since each call shifts
        // weekCalendar again.
        weekCalendar.add(Calendar.DAY_OF_MONTH, 6);
        String fecha = sdfIng.format(weekCalendar.getTime());
        return fecha;
    }
    String getFecEsp(String fecha) {
        if ((fecha != null) && !(fecha.equals(""))) {

            try {
                // A yyyy-MM-dd value becomes dd/MM/yyyy; on null, "" or text that won't parse, the
                // method returns fecEsp from the previous call, which starts as "".
                fecEsp = sdfEsp.format(sdfIng.parse(fecha));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return fecEsp;
    }

    String getFecIng(String fecha) {
        if ((fecha != null) && !(fecha.equals(""))) {

            try {
                // dd/MM/yyyy becomes yyyy-MM-dd; otherwise the same fallback to the last stored
                // value applies, here fecIng.
                fecIng = sdfIng.format(sdfEsp.parse(fecha));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return fecIng;
    }

    public String getFecTimeIng() {
        calendar = Calendar.getInstance();
        return stfFecCompIng.format(calendar.getTime());
    }

    public String getFecTimeEsp(String fecha) {
        if ((fecha != null) && !(fecha.equals(""))) {

            try {
                // Unlike getFecEsp, this returns the input itself when it is empty or won't parse.
                fecha = stfFecCompEsp.format(stfFecCompIng.parse(fecha));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return fecha;
    }

    String getHora() {
        calendar = Calendar.getInstance();
        hora = stfHora.format(calendar.getTime());
        return hora;
    }

    String getFecActEsp() {
        // calendar is not reset here, so the date shown is whatever the constructor, the last
        // reset or the last shift left in it.
        fecEsp = sdfEsp.format(calendar.getTime());
        return fecEsp;
    }

    String getFecActIng() {
        // Resetting calendar to now drops the shifts made by getFec15Ing, getFec15Esp or
        // getFecAyerIng.
        calendar = Calendar.getInstance();
        fecIng = sdfIng.format(calendar.getTime());
        return fecIng;
    }

    String getFec15Ing() {
        // Shifts add up: two calls in a row give 15 and then 30 days past calendar's date.
        calendar.add(Calendar.DAY_OF_MONTH, 15);
        fecIng = sdfIng.format(calendar.getTime());
        return fecIng;
    }

    String getFec15Esp() {
        calendar.add(Calendar.DAY_OF_MONTH, 15);
        fecEsp = sdfEsp.format(calendar.getTime());
        return fecEsp;
    }

    String getNumEnt(int numero) {
        // US grouping, so 1234567 becomes "1,234,567".
        entero = dfEnt.format(numero);
        return entero;
    }

    String getNumDec(double numero) {
        decimal = dfDecC.format(numero);
        return decimal;
    }

    String getNumDecSinCom(double numero) {
        // NumberFormat.getInstance keeps at most three fraction digits, so 1234.5678 gives
        // "1,234.568" and then "1234.568" once the commas are removed.
        decimal = dfDecSinCom.format(numero);
        return decimal.replace(",", "");
    }

    int getNumEntSinCom(String numero) {
        int valor = 0;
        if (!numero.equals("")) {
            // Only "" maps to 0; text that is still not an int after removing commas, such as
            // "1.5", makes Integer.valueOf throw NumberFormatException.
            valor = Integer.valueOf(numero.replace(",", ""));
        }
        return valor;
    }

    Float getTextFloatVal(String val) {
        Float num = Float.valueOf(0);
        if (!val.equals("")) {
            // Commas are grouping marks here, so "1,234.5" gives 1234.5.
            num = Float.valueOf(val.replace(",", ""));
        }
        return num;
    }

    int getTextInttVal(String val) {
        int num = 0;
        if (!val.equals("")) {
            num = Integer.valueOf(val.replace(",", ""));
        }
        return num;
    }

    public String getStrUrl(String strUrl) {
        String tempUrl = strUrl;
        // Only spaces and line breaks are changed; every other character is passed through as is.
        tempUrl = tempUrl.replace(" ", "%20");
        tempUrl = tempUrl.replaceAll("[\n\r]", "");
        return tempUrl;
    }

    public String Completa(String cta, int difTam, String par) {
        int tam = cta.length();
        String nTem = cta;
        // Pads with spaces up to difTam characters, on the right for "D" and on the left for
        // anything else; "ab", 5, "D" gives "ab   ", and text already difTam long or longer comes
        // back unchanged.
        for (int i = 0; i < difTam - tam; i++) {
            if (par.equals("D")) {
                nTem += " ";
            } else {
                nTem = " " + nTem;
            }
        }
        return nTem;
    }
    public String getFecCort(String origen) {
        // From dd/MM/yyyy text this keeps dd/MM/ and the last two year digits, giving dd/MM/yy;
        // text shorter than 10 characters throws StringIndexOutOfBoundsException.
        return origen.substring(0, 6) +
                origen.substring(8,10);
    }
    public String elimCuoIncom(String origen){
        String Cadena="";
        String[] parts=origen.split(",");
        for(int i=0;i<parts.length;i++){
            // Items containing "-" are dropped and the rest are joined again, so "1,2-3,4" gives
            // "1,4" once the trailing comma is cut below.
            if (!parts[i].contains("-")){
                Cadena += parts[i]+",";
                System.out.println(i+" "+parts[i]);
            }
        }
        if (Cadena.endsWith(",")){
            Cadena = Cadena.substring(0,Cadena.length()-1);
        }
        return Cadena;
    }
    public String getLastCuo(String origen){
        // Returns the last comma-separated item; split drops trailing empty items, so "a,b," gives
        // "b".
        String[] parts=origen.split(",");
        String ultCuo=origen;
        for(int i=0;i<parts.length;i++){
            ultCuo = parts[i];
        }
        return ultCuo;
    }
    public float getRedondeado(float origen){
        // new BigDecimal(float) takes the float's exact binary value, so 2.675f, stored just below
        // 2.675, rounds half-even to 2.67.
        BigDecimal bd = new BigDecimal(origen);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        return bd.floatValue();
    }
    public String ElimString(String origen, int tam){
        String fin="";
        if (origen.length()>tam){
            // Keeps the first tam characters: "abcdef" with 3 gives "abc".
            fin = origen.substring(0,tam);
        } else {
            fin = origen;
        }
        return fin;
    }
    public String getFecAyerIng(){
        // Shifts add up, so each call moves calendar one more day back.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String fecha = sdfIng.format(calendar.getTime());
        return fecha;
    }
    public String getTresMesesAtras(){
        auxCalendar = Calendar.getInstance();
        // Counts 180 days back from now.
        auxCalendar.add(Calendar.DAY_OF_MONTH, -180);
        String fecha = sdfIng.format(auxCalendar.getTime());
        return fecha;
    }
    public String getText(EditText origen){
        return origen.getText().toString();
    }
    public String getText(TextView origen){
        return origen.getText().toString();
    }
    public String geTextSinGioCom(String origen){
        // Removes dashes and commas: "1,234-5" gives "12345".
        return origen.replace("-","").replace(",","");
    }
    public String getFecISO(String origen){
        // Turns yyyy-MM-dd into yyyyMMdd, the form convertFecha reads back.
        return origen.replace("-", "");
    }
    public String convertFecha(String fecha){
        String anio = "", mes = "", dia = "";
        try {
            // yyyyMMdd gives yyyy-MM-dd; input shorter than eight characters throws in substring,
            // the catch swallows it and the input is returned unchanged, and characters after the
            // eighth are dropped.
            anio = fecha.substring(0, 4);
            mes = fecha.substring(4, 6);
            dia = fecha.substring(6, 8);
            fecha = anio + "-" + mes + "-" + dia;
        }catch(Exception E) {}
        return fecha;
    }
    void writeToFile(String ultImpApertura) {
        String escCierre = ultImpApertura;
        // Formatting tags are removed, {br} becomes a newline and {center} a tab; other braced
        // text stays.
        escCierre = escCierre.replace("{reset}", "");
        escCierre = escCierre.replace("{br}", "\n");
        escCierre = escCierre.replace("{b}", "");
        escCierre = escCierre.replace("{/b}", "");
        escCierre = escCierre.replace("{center}", "\t");
        escCierre = escCierre.replace("{h}", "");
        escCierre = escCierre.replace("{/h}", "");
        escCierre = escCierre.replace("{right}", "");
        escCierre = escCierre.replace("{left}", "");
        String Path = "//sdcard/repcierrc.txt";
        try {
            File fil = new File(Path);
            // The old file is deleted and then rewritten whole, and any IOException is swallowed,
            // so callers get no sign of failure.
            if (fil.exists()){
                fil.delete();
            }
            FileWriter out = new FileWriter(fil);
            try {
                out.write(escCierre);
            } finally {
                // finally closes the writer even when write throws.
                out.close();
            }
        } catch (IOException ignored) {}
    }
    public String getFecText(String fecha) {
        String fechaMejorada = fecha;
        // MMMM writes the full month name in the default locale.
        SimpleDateFormat df2 = new SimpleDateFormat("dd MMMM yyyy");

        if ((fecha != null) && !(fecha.equals(""))) {

            try {
                Log.e("fecha ", "llega:" + fecha);
                fechaMejorada = df2.format(sdfIng.parse(fecha));
                Log.e("fecha ", "BIEN:" + fechaMejorada);
            } catch (ParseException e) {
                Log.e("fecha ", "error 1:" + e.getMessage());

                e.printStackTrace();
            }

        } else {
            // null or "" is returned as given; text that won't parse is also returned unchanged,
            // since fechaMejorada starts as fecha.
            fechaMejorada = fecha;
        }

        return fechaMejorada;
    }
    String isMenor(int num){
        if (num < 10){
            // Pads to two digits: 7 gives "07" and 12 gives "12".
            return "0" + num;
        } else {
            return "" + num;
        }
    }
    /**
     * Returns whole seconds, or -1 if either date won't parse.
     */
    public float getDiffSeconInDates(String actual, String nuevaFec) {
        Date fecActual = null,fecNueva = null;
        try {
            fecActual = stfFecCompIng.parse(actual);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        try {
            fecNueva = stfFecCompIng.parse(nuevaFec);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }

        long different = fecNueva.getTime() - fecActual.getTime();
        // Long division truncates toward zero, so 90500 ms gives 90 and -1500 ms gives -1; the
        // minute, hour and day values only go to standard output.
        long segundos = different / (1000);
        long minutos = different / (1000 * 60);
        long horas = different / (1000 * 60 * 60);
        long dias = different / (1000 * 60 * 60 * 24);
        System.out.println("In milliseconds: " + different + " milliseconds.");
        System.out.println("In seconds: " + segundos + " seconds.");
        System.out.println("In minutes: " + minutos + " minutes.");
        System.out.println("In hours: " + horas + " hours.");
        System.out.println("In days: " + dias + " days.");
        return segundos;
    }
    public boolean isNumerico(String valor){
        boolean resul = true;

        try{
            // Returns false when valor parses as an int and true otherwise: "12" gives false,
            // while "1a", "" and null give true.
            int numero = Integer.parseInt(valor);
            resul = false;
        }catch (Exception e){
            resul = true;
        }

        return resul;
    }

    public int getValEnv(boolean origen) {
        int valor = 0;
        // Maps true to 1 and false to 0.
        if (origen)
            valor = 1;
        return valor;
    }
}
