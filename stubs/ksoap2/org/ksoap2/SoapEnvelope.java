// Stand-in for ksoap2's SoapEnvelope (not served by the registries): SOAP version constant and the request/response hooks a transport uses.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public final int version;

    /**
     * Only VER11 is accepted in this stub; ksoap2's SoapEnvelope also takes VER10 and VER12.
     */
    protected SoapEnvelope(int version) {
        if (version != VER11) {
            throw new IllegalArgumentException("Only SOAP 1.1 (VER11) is supported, got " + version);
        }
        this.version = version;
    }

    /** Returns the complete request document, UTF-8 encoded. */
    public abstract byte[] createRequestData() throws IOException;

    /** Reads a complete response document; a SOAP fault is stored and returned, not thrown. */
    public abstract SoapFault parseResponse(InputStream in) throws IOException;
}
