/*
 * Collects device state and app settings for the rest of the app. The constructor opens the
 * private "perfil" SharedPreferences once, and every getter and setter reads or writes that one
 * instance, so values saved by a setter are seen by later getters. Other methods query the Android
 * ID, network, Wi-Fi, Bluetooth and external storage through the same Context, and show simple
 * dialogs that have only an OK button. The stored "btdir" value decides whether a printer counts
 * as selected.
 */
package com.fentalix.numerosdelacruznumerologica;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;

public class DatosEquipos {
    private String noRegApp;
    NetworkInfo infInternet;
    Context cxt;
    AlertDialog.Builder dlg;
    private SharedPreferences settings;
    dEQPListener dteListener;
    BluetoothAdapter mBluetoothAdapter;

    public DatosEquipos(Context cxt) {
        this.cxt = cxt;
        // MODE_PRIVATE keeps the "perfil" file private to this app, and every preference key used
        // below lives in this one file.
        settings = cxt.getSharedPreferences("perfil", Context.MODE_PRIVATE);
    }

    public String getIdEqp() {
        // The ANDROID_ID string is uppercased, so callers always compare the same casing of the
        // hex id.
        return Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase();
    }

    public String getSesion() {
        return settings.getString("sesion", null);
    }

    public String getPort() {
        return settings.getString("port", null);
    }

    public String getZona() {
        // A zone that was never saved comes back as an empty string, not null.
        return settings.getString("zon", "");
    }

    public String getNomEqp() {
        // "---000" is the fallback name when no "nomequ" value has been stored.
        return settings.getString("nomequ", "---000");
    }

    /**
     * Only an installed and enabled package gives true. An installed but disabled package gives
     * false, and a missing package gives false through the caught NameNotFoundException.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packagename, 0);
            return appInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Callback type that receives a single success flag through Salida, registered through
     * setOnEventListener.
     */
    public interface dEQPListener {
        public abstract void Salida(boolean ok);
    }

    public String getNumReg() {
        // The value read here is also kept in the noRegApp field, and it is null if "noregapp" was
        // never saved.
        noRegApp = settings.getString("noregapp", null);
        return noRegApp;
    }

    public boolean isReadyImps() {
        return false;
    }

    public CharSequence getVersion() {
        return cxt.getString(R.string.version);
    }

    public boolean isPrintSel() {
        String sel;
        // If "btdir" was never set, getBTdir returns "" and the result is false. Any non-empty
        // stored address gives true.
        sel = getBTdir();
        if (sel.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    protected boolean isInternetHab() {
        ConnectivityManager cnt = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network. Any non-null result
        // counts as available here, and its connected state is not consulted.
        infInternet = cnt.getActiveNetworkInfo();
        if (infInternet == null) {
            return false;
        }
        return true;
    }

    boolean checkWifiOnAndConnected() {
        WifiManager wifiMgr = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);

        // When Wi-Fi is disabled, the method returns false without reading the connection info.
        if (wifiMgr.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            // Wifi is on; a network id of -1 means it is not connected to any network
            if (wifiInfo.getNetworkId() == -1) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public BluetoothAdapter getBlueTSupport() {
        //Detección de la presencia del Bluetooth
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter;
    }

    void setSms(String titulo, String mensaje, int icono) {
        // Each call replaces the builder in dlg. setCancelable(false) means only the OK button
        // closes the dialog, and the empty listener works because AlertDialog buttons dismiss by
        // default.
        dlg = new AlertDialog.Builder(cxt);
        dlg.setTitle(titulo)
                .setCancelable(false)
                .setIcon(icono)
                .setMessage(mensaje)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogo1, int id) {
                            }
                        });
        dlg.show();
    }

    public void setOnEventListener(dEQPListener l) {
        dteListener = l;
    }

    public void setSms(String mensaje) {
        dlg = new AlertDialog.Builder(cxt);
        // Unlike the three-argument version, the title and icon are fixed and the dialog stays
        // cancelable.
        dlg.setTitle("Info").setIcon(android.R.drawable.ic_dialog_info).setMessage(mensaje)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).show();
    }

    public void getSmsNoIntDisp() {
        dlg = new AlertDialog.Builder(cxt);
        // Fixed text for when no Internet connection is present, meant to follow a false
        // isInternetHab.
        dlg.setTitle("Info").setIcon(android.R.drawable.ic_dialog_info).setMessage("Ups, Lo sentimos al parecer no hay establecida una conexión a Internet ")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).show();
    }

    public void blueTIsOff() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // FLAG_ACTIVITY_NEW_TASK is needed because cxt may not be an Activity, and starting an
        // activity from any other Context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);
    }

    public boolean getCerrAlSel() {
        return settings.getBoolean("cerrsel", false);
    }

    public void showMsg(String mensaje) {
        // Uses the app name as the title and does not keep the builder in dlg.
        new AlertDialog.Builder(cxt)
                .setTitle(R.string.app_name).setIcon(android.R.drawable.ic_dialog_info).setMessage(mensaje)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                }).show();
    }

    void showMsg(String titulo, String mensaje, int icono) {
        new AlertDialog.Builder(cxt)
                .setTitle(titulo).setIcon(icono).setMessage(mensaje)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                }).show();
    }

    public int getModPrint() {
        // Print mode defaults to 1 when "modprin" was never saved.
        return settings.getInt("modprin", 1);
    }

    public void setCerrAlSel(boolean stat) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("cerrsel", stat);
        // commit writes synchronously, so getCerrAlSel sees the new value right away. Its boolean
        // result is ignored.
        editor.commit();
    }

    public String getBTdir() {
        return settings.getString("btdir", "");
    }

    public void setBTdir(String btd) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("btdir", btd);
        // Storing an empty string here makes isPrintSel return false again.
        editor.commit();
    }

    public String getSoporte() {
        return "LOTTERYPLUS/FREE";
    }

    boolean isSDMounted() {
        String auxSD = Environment.getExternalStorageState();

        // Calling equals on the constant means a null state simply gives false.
        if (Environment.MEDIA_MOUNTED.equals(auxSD)) {
            return true;
        }
        return false;
    }

    public void selPrintSelected(dEQPListener l) {
        // Refreshes the shared adapter field. A null value means the device has no Bluetooth.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
        }
    }

    public String getUrl() {
        return "http://files.example/loterias/";
    }

    public String getUrlA() {
        return "https://site-a.example/";
    }

    public String getUrlB() {
        // This is the one URL that preferences can override, through "urlb".
        return settings.getString("urlb", "https://site-b.example/");
    }

    public String getUrlC() {
        return "https://site-c.example/";
    }
}
