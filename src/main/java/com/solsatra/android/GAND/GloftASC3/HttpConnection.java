/*
 * Adapts java.net.HttpURLConnection to the InputConnection and Condition interfaces. Only
 * openInputStream and close use the connection; the other open methods always throw IOException,
 * and the condition is never satisfied or negated. The URL constructor prepares a GET request, and
 * openInputStream then returns a buffered stream of the response. Separately, the (number, text)
 * constructor just stores two values for getNumber and getText.
 */
package com.solsatra.android.GAND.GloftASC3;

import app.net.InputConnection;
import app.sensor.Condition;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class HttpConnection implements InputConnection, Condition {
    private static boolean DEBUG;
    public HttpURLConnection connection;
    public double number;
    public String text;

    public HttpConnection() {
    }

    @Override
    public boolean isSatisfied() {
        return false;
    }

    @Override
    public boolean isNegated() {
        return false;
    }


    @Override
    public DataInputStream openDataInputStream() throws IOException {
        throw new IOException();
    }

    @Override
    public OutputStream openOutputStream() throws IOException {
        throw new IOException();
    }

    @Override
    public DataOutputStream openDataOutputStream() throws IOException {
        throw new IOException();
    }

    private HttpConnection(String url) {
        String str = "url:" + url;
        try {
            // Opening does not send the request; HttpURLConnection connects when getInputStream is
            // first called in openInputStream.
            this.connection = (HttpURLConnection) new URL(url).openConnection();
            this.connection.setRequestMethod("GET");
        } catch (UnknownHostException e) {
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private HttpConnection(double n, String s) {
        this.number = n;
        this.text = s;
    }

    @Override
    public void close() {
        // The connection is dropped after disconnecting, so this instance cannot open another
        // stream.
        this.connection.disconnect();
        this.connection = null;
    }

    @Override
    public InputStream openInputStream() {
        try {
            // Any failure, including a connection left unset by the no-argument constructor, makes
            // this return null rather than throw.
            InputStream in = new BufferedInputStream(this.connection.getInputStream());
            String str = "available=" + in.available();
            return in;
        } catch (UnknownHostException e) {
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public double getNumber() {
        return this.number;
    }

    public String getText() {
        return this.text;
    }
}
