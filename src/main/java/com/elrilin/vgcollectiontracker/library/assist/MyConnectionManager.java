/*
 * Performs cancellable HTTP GET requests through NetCipher connections and returns the body as a
 * stream or as one string. Each request may first wait for as long as the TimeOut object asks. It
 * then follows up to five redirects and records the final status code and content length in
 * fields. After a socket timeout it retries once without a read timeout. Status and length
 * describe only the latest request. Cancellation goes through an inner CancelListener and is
 * checked around the wait and while reading.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import info.guardianproject.netcipher.NetCipher;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class MyConnectionManager implements Cancellable {

    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

    private static final String TAG = "MyConnectionManager";

    private static final int MAX_REDIRECT_COUNT = 5;
    private static final int DEFAULT_HTTP_READ_TIMEOUT = 20000;
    private static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5000;

    private int currentStatusCode;
    /**
     * Content length of the latest response, or -1 when the server sends none. Used for buffer
     * sizing and for ContentLengthInputStream.
     */
    private int currentContentLength;

    private Cancellable cancelListener = new CancelListener();
    private TimeOut timeOut;

    private int readTimeOut = DEFAULT_HTTP_READ_TIMEOUT;
    private int connectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT;

    public TimeOut getTimeOut() {
        return timeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public void setTimeOut(TimeOut timeOut) {
        this.timeOut = timeOut;
    }

    public void setStatusCode(int statusCode) {
        currentStatusCode = statusCode;
    }

    /**
     * True only for status 200 on a manager that has not been cancelled; redirects, errors and any
     * other 2xx code count as failure.
     */
    public boolean isSuccessfulRequest() {
        if (isCancelled()) {
            return false;
        } else if (currentStatusCode == 200) {
            return true;
        } else {
            return false;
        }
    }

    public int getCurrentStatusCode() {
        if (isCancelled()) {
            return -1;
        } else {
            return currentStatusCode;
        }
    }

    /**
     * Joins lines without their line breaks. Returns null if cancelled partway, and the stream is
     * closed either way.
     */
    private String readData(InputStream in, int initLen) throws IOException {
        if (in == null) {
            return null;
        }
        StringBuilder r = new StringBuilder(initLen);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                if (isCancelled()) {
                    return null;
                } else {
                    r.append(line);
                }
            }
        } finally {
            IoUtils.closeSilently(in);
        }
        return r.toString();
    }

    public String getURLContent(URL url) throws IOException {
        if (url == null) {
            return null;
        } else {
            // Arguments are evaluated left to right, so getInputStream has already set
            // currentContentLength. A length of 4000 gives an initial capacity of 2000, and an
            // unknown length gives 50.
            return readData(getInputStream(url), currentContentLength > 0 ? currentContentLength / 2 : 50);
        }
    }

    public InputStream getBufferedInputStream(URL url) throws IOException {
        InputStream inputStream = getInputStream(url);
        if (inputStream == null) {
            return null;
        } else {
            return new ContentLengthInputStream(new BufferedInputStream(inputStream, 32 * 1024),
                    currentContentLength);
        }
    }

    public InputStream getInputStream(URL url) throws IOException {
        // A timeout retry is allowed only while readTimeOut is positive. After one retry sets it
        // to 0, later calls on this manager neither retry nor time out on reads.
        return getInputStream(url, readTimeOut > 0, true);
    }

    protected HttpURLConnection createConnection(URL url) throws IOException {
        Utils.MyLog.d(TAG, "createConnection: " + url);
        HttpURLConnection conn = NetCipher.getHttpURLConnection(url);
        conn.setReadTimeout(readTimeOut);
        conn.setConnectTimeout(connectTimeout);
        conn.setRequestMethod("GET");
        return conn;
    }

    public InputStream getInputStream(URL url, boolean retryOnTerror, boolean firstTryProxy) throws IOException {
        if (isCancelled()) {
            return null;
        }

        // The wait is split into five equal slices so cancellation is noticed between them. For
        // example, 1000 ms sleeps 200 ms five times, and integer division turns 7 ms into five 1
        // ms sleeps.
        long sleep = timeOut != null ? timeOut.calculateSleep() : 0;
        if (sleep > 0) {
            long sl = sleep / 5;
            for (int i = 0; i < 5; i++) {
                if (isCancelled()) {
                    return null;
                } else {
                    Utils.sleep(sl);
                }
            }
        }

        if (isCancelled()) {
            return null;
        }

        if (timeOut != null) {
            timeOut.saveTime();
        }

        HttpURLConnection connection;
        try {
            connection = createConnection(url);
            int redirectCount = 0;
            // Follows a 3xx only while a Location header is present, at most five times. The
            // status of the last connection reached is the one recorded.
            while (connection.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
                String location = connection.getHeaderField("Location");
                if (!Utils.isEmpty(location)) {
                    connection = createConnection(new URL(location));
                    redirectCount++;
                } else {
                    // no target to follow
                    break;
                }
            }

            setStatusCode(connection.getResponseCode());
            currentContentLength = connection.getContentLength();
        } catch (SocketTimeoutException te) {
            Utils.MyLog.d(TAG, null, te);
            if (retryOnTerror) {
                setReadTimeOut(0);
                // Retry is disabled here, so a second timeout is rethrown.
                return getInputStream(url, false, firstTryProxy);
            } else {
                throw te;
            }
        }

        if (VGCTApplication.isDeveloperMode()) {
            Utils.MyLog.d(TAG, "current responseCode: " + currentStatusCode);
        }

        try {
            return connection.getInputStream();
        } catch (IOException e) {
            // A non-empty error body is carried in an IOExceptionErrorStream; otherwise the
            // original exception is rethrown.
            String errString_ = null;
            InputStream errorStream = null;
            try {
                errorStream = connection.getErrorStream();
                errString_ = readData(errorStream, 20);
            } catch (IOException io) {
                // Ignore
            }
            if (!Utils.isEmpty(errString_)) {
                throw new IOExceptionErrorStream(e, errString_);
            } else {
                throw e;
            }
        }
    }

    @Override
    public void cancel() {
        cancelListener.cancel();
    }

    @Override
    public boolean isCancelled() {
        return cancelListener.isCancelled();
    }
}
