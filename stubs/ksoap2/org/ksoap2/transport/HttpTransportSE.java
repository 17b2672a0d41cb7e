// Stand-in for ksoap2's HttpTransportSE (not served by the registries): POSTs a SOAP 1.1 envelope over HttpURLConnection.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class HttpTransportSE {
    private static final int TIMEOUT_MS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = envelope.createRequestData();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setFixedLengthStreamingMode(request.length);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // The action is wrapped in quotes in this stub; ksoap2 sends the given action
            // unchanged and sends a pair of quotes only for null.
            conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            conn.setRequestProperty("Accept", "text/xml");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request);
            }

            int status = conn.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
            byte[] body = in == null ? new byte[0] : readAll(in);
            if (!ok) {
                // SOAP 1.1 servers report faults with HTTP 500 and a fault body.
                if (status == 500 && body.length > 0) {
                    SoapFault fault = null;
                    try {
                        fault = envelope.parseResponse(new ByteArrayInputStream(body));
                    } catch (IOException notSoap) {
                        // Not a SOAP body: report the HTTP error below.
                    }
                    if (fault != null) {
                        throw fault;
                    }
                }
                // A plain IOException in this stub; ksoap2 throws HttpResponseException, which
                // carries the status code.
                throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
            }
            SoapFault fault = envelope.parseResponse(new ByteArrayInputStream(body));
            if (fault != null) {
                // This stub throws the fault from call; ksoap2's call stores it in the envelope,
                // and only getResponse throws it.
                throw fault;
            }
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = is.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toByteArray();
        }
    }
}
