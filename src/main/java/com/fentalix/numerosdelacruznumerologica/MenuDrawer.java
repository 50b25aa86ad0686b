/*
 * Runs a startup check against the server before handing off to MainActivity. onCreate builds the
 * helpers and starts askBuscaNums, whose doInBackground sends a GET with the app version and the
 * id from datosEqp through Transporte. Its onPostExecute, back on the UI thread, reads the reply
 * through ServerResponses. An OK reply stores an int under "goads" in the "perfil" preferences,
 * and a "VNV" reply blocks with a dialog that either opens a URL or exits. Every other reply,
 * including an empty one, goes straight on to MainActivity.
 */
package com.fentalix.numerosdelacruznumerologica;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MenuDrawer extends AppCompatActivity {


    DatosEquipos datosEqp;
    ModFecha modfecha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_drawer);
        // Both helpers must exist before the task starts, because doInBackground reads them.
        datosEqp = new DatosEquipos(this);
        modfecha = new ModFecha();
        // Nothing else moves this screen on; only onPostExecute, through nextActivity or the
        // dialog buttons, ends it.
        new askBuscaNums().execute();
    }

    public boolean startOpenWebPage(String url) {
        boolean resp = false;
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        // If no activity can open the intent, the catch retries once with https and reports the
        // retry's result.
        try {
            startActivity(launchBrowser);
            resp = true;
        } catch (Exception e) {
            // Si falla con http, se reintenta con https
            if (url.startsWith("http://"))
                return startOpenWebPage(url.replace("http://","https://"));
            resp = false;
        }
        return resp;
    }

    private void nextActivity(){
        Intent intent1 = new Intent();
        intent1.setClass(MenuDrawer.this, MainActivity.class);
        startActivity(intent1);
        // finish drops this screen from the back stack, so Back from MainActivity does not run the
        // server check again.
        finish();
    }

    public class askBuscaNums extends AsyncTask<Void, Void, Void> {

        ServerResponses clsResp;
        String responseText = "";
        ProgressDialog dialog = null;
        final DlgHandler handler = new DlgHandler();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {
            // Transporte returns "" when the request fails or the status is not 200, and in that
            // case the app carries on instead of blocking.
            if (!responseText.equals("")) {
                clsResp = new ServerResponses(responseText,MenuDrawer.this);
                if (clsResp.getResp().equals("OK")) {
                    SharedPreferences settings = getSharedPreferences("perfil", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // getP1 must hold a whole number here, or parseInt throws; commit writes
                    // synchronously, so the value is stored before MainActivity starts.
                    editor.putInt("goads",Integer.parseInt(clsResp.getP1()));
                    editor.commit();
                    nextActivity();
                } else {
                    if (clsResp.getP1().equals("VNV")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MenuDrawer.this);
                        // setCancelable(false) keeps the dialog up until a button is pressed, and
                        // both buttons finish this activity, so MainActivity is never reached on
                        // this path.
                        builder.setTitle(getString(R.string.app_name)).setCancelable(false)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setMessage("Hay una nueva versión (" + clsResp.getP3() + "), hay que actualizar ahora.")
                                .setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        startOpenWebPage(clsResp.getP2());
                                        finish();
                                    }
                                })
                                .setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });
                        builder.show();
                    } else {
                        nextActivity();
                    }
                }
            } else {
                nextActivity();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The request has the form getUrlB() + "splncnmini.php?v=<intversion>&i=<id>";
            // AsyncTask runs onPostExecute after this returns, so responseText is read there
            // without locking.
            String urlConsulta = datosEqp.getUrlB() + "splncnmini.php?v=" + getString(R.string.intversion)
                    + "&i=" + datosEqp.getIdEqp();
            responseText = new Transporte().enviar(modfecha.getStrUrl(urlConsulta));

            return null;
        }
    }
}
