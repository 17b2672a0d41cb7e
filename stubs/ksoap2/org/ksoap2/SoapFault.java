// Stand-in for ksoap2's SoapFault (not served by the registries): a soap:Fault returned by the server.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public final String faultcode;
    public final String faultstring;
    public final String faultactor;
    /**
     * In this stub, detail holds only the element's text; in ksoap2 it is a kxml2 Node.
     */
    public final String detail;

    public SoapFault(String faultcode, String faultstring, String faultactor, String detail) {
        super(faultstring != null ? faultstring : faultcode);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
        this.faultactor = faultactor;
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
                + "' faultactor: '" + faultactor + "' detail: " + detail;
    }
}
