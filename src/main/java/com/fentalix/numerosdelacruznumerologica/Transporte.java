/*
 * Sends an HTTP GET and holds a parsed server reply. enviar relaxes StrictMode for the calling
 * thread and opens the URL with 30-second connect and read timeouts. It returns the trimmed body
 * when the status is 200 and an empty string for any other status or when no response code can be
 * read. setSesponse splits a reply into status, message and fields, which getResp, getMsg,
 * getIdRec and getIdPag then read, so it must run before any of them.
 */
package com.fentalix.numerosdelacruznumerologica;

import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class Transporte {
    private String resp, msg;
    String[] temp;

    String enviar(String strUrl) {
        BufferedReader reader = null;
        // permitAll lifts StrictMode's network-on-main-thread check for the calling thread, so
        // enviar can run on any thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        URL url = null;
        try {
            url = new URL(strUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            con.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        // 30000 ms for the connect and 30000 ms for each read.
        con.setConnectTimeout(30000);
        con.setReadTimeout(30000);
        try {
            con.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int codigo = 0;
        try {
            // If the connection failed, getResponseCode throws, codigo stays 0 and enviar returns
            // "".
            codigo = con.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        if (codigo == HttpURLConnection.HTTP_OK) {
            try {
                reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    // Each line gets "\n", and the final trim removes the last one along with any
                    // surrounding whitespace.
                    sb.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            con.disconnect();
        }
        return sb.toString().trim();

    }

    public void setSesponse(String resp) {
        if (resp.equals("OK")) {
            this.resp = "OK";
            msg = "BN";
            temp = new String[]{"OK", "", ""};
        } else {
            // A "|" at index 0 counts as no separator; "OK|12|34" sets resp to "OK" and keeps all
            // three parts in temp for getIdRec and getIdPag, while "ERR|text" gives resp "ERR" and
            // msg "text".
            if (resp.indexOf("|") > 0) {
                temp = resp.split("\\|");
                this.resp = temp[0];
                this.msg = temp[1];
            } else {
                // Reply text with no separator gets a fixed status and message, and temp keeps
                // whatever it held before.
                this.resp = "ERROR";
                this.msg = "Conexion con error desconocido";
            }
        }
    }

    String getResp() {
        return resp;
    }

    String getMsg() {
        return msg;
    }

    /**
     * A bare "OK" carries no ids, so this and getIdPag give "".
     */
    public String getIdRec() {
        String recid = "";
        if (resp.equals("OK")) {
            recid = temp[1];
        }
        return recid;
    }

    public String getIdPag() {
        String recid = "";
        if (resp.equals("OK")) {
            // Reads the third part of a reply such as "OK|12|34", which is "34".
            recid = temp[2];
        }
        return recid;
    }
}
