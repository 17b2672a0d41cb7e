// Stand-in for ksoap2's SoapSerializationEnvelope (not served by the registries): writes a SOAP 1.1 request and reads a simple response or fault.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** When true, request properties are written in the request element's namespace. */
    public boolean dotNet;

    private Object bodyOut;
    private Object response;
    private SoapFault fault;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Returns the first child of the response element, or throws the fault the server sent. */
    public Object getResponse() throws SoapFault {
        if (fault != null) {
            throw fault;
        }
        return response;
    }

    @Override
    public byte[] createRequestData() throws IOException {
        if (!(bodyOut instanceof SoapObject)) {
            throw new IOException("No SoapObject set with setOutputSoapObject");
        }
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:v=\"").append(ENV).append("\">");
        sb.append("<v:Header />");
        sb.append("<v:Body>");
        sb.append("<n0:").append(request.getName()).append(" xmlns:n0=\"")
                .append(escape(request.getNamespace() == null ? "" : request.getNamespace())).append("\">");
        String prefix = dotNet ? "n0:" : "";
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String tag = prefix + request.getPropertyName(i);
            Object value = request.getProperty(i);
            if (value == null) {
                sb.append('<').append(tag).append(" i:nil=\"true\" />");
            } else {
                // No i:type attribute is written in this stub; ksoap2 adds one to each property by
                // default unless implicitTypes is set.
                sb.append('<').append(tag).append('>').append(escape(String.valueOf(value)))
                        .append("</").append(tag).append('>');
            }
        }
        sb.append("</n0:").append(request.getName()).append('>');
        sb.append("</v:Body></v:Envelope>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public SoapFault parseResponse(InputStream in) throws IOException {
        response = null;
        fault = null;
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException | RuntimeException ignored) {
                // Not every parser knows this feature.
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse(in);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Malformed SOAP response: " + e.getMessage(), e);
        }

        Element envelope = doc.getDocumentElement();
        if (envelope == null || !"Envelope".equals(envelope.getLocalName())
                || !ENV.equals(envelope.getNamespaceURI())) {
            throw new IOException("Response is not a SOAP 1.1 envelope");
        }
        Element body = null;
        for (Element e = firstElement(envelope); e != null; e = nextElement(e)) {
            if ("Body".equals(e.getLocalName()) && ENV.equals(e.getNamespaceURI())) {
                body = e;
                break;
            }
        }
        if (body == null) {
            throw new IOException("SOAP response has no Body");
        }
        Element content = firstElement(body);
        if (content == null) {
            return null;
        }
        if ("Fault".equals(content.getLocalName()) && ENV.equals(content.getNamespaceURI())) {
            fault = new SoapFault(childText(content, "faultcode"), childText(content, "faultstring"),
                    childText(content, "faultactor"), childText(content, "detail"));
            return fault;
        }
        Element result = firstElement(content);
        if (result != null && !"true".equals(result.getAttributeNS(XSI, "nil"))) {
            // This stub only ever makes a SoapPrimitive from the first child's text, so nested
            // elements are flattened to text and later children are ignored. ksoap2 builds a
            // SoapObject for an element with children. There, getResponse returns a list when the
            // response holds several properties.
            response = new SoapPrimitive(result.getNamespaceURI(), result.getLocalName(), result.getTextContent());
        }
        return null;
    }

    private static String childText(Element parent, String localName) {
        for (Element e = firstElement(parent); e != null; e = nextElement(e)) {
            if (localName.equals(e.getLocalName())) {
                return e.getTextContent();
            }
        }
        return null;
    }

    private static Element firstElement(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static Element nextElement(Node node) {
        Node n = node.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
