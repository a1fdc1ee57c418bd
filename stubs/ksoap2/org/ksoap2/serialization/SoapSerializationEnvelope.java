/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope, which no
 * reachable registry serves. It writes a SoapObject request as a SOAP 1.1 envelope and reads the
 * answer's body back into SoapObjects: an element with child elements becomes a SoapObject whose
 * properties are those children in order, under their local names; a leaf becomes its text.
 */
package org.ksoap2.serialization;

import android.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Kept as the callers set it; the request is always written in the .NET document style. */
    public boolean dotNet;

    boolean base64;

    /**
     * The version argument is ignored in this stub, so the envelope is always SOAP 1.1; ksoap2
     * keeps the version and picks the envelope namespace from it.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the answer's response element: the operation's result. */
    public Object getResponse() {
        return ((SoapObject) bodyIn).getProperty(0);
    }

    @Override
    public byte[] createRequestData() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        for (int i = 0; i < request.names.size(); i++) {
            Object value = request.values.get(i);
            String text = base64 && value instanceof byte[]
                    ? Base64.encodeToString((byte[]) value, Base64.NO_WRAP) : String.valueOf(value);
            String name = request.names.get(i);
            xml.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
        }
        xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void parseResponse(InputStream in) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
            body = firstChild(firstChild(envelope));
        } catch (Exception e) {
            throw new IOException("unreadable SOAP answer", e);
        }
        if (body == null) {
            throw new IOException("empty SOAP body");
        }
        SoapObject response = new SoapObject(body.getNamespaceURI(), body.getLocalName());
        readChildren(body, response);
        if (body.getLocalName().equals("Fault")) {
            throw new IOException("SOAP Fault: " + response.getProperty("faultstring"));
        }
        bodyIn = response;
    }

    private static void readChildren(Element element, SoapObject into) {
        for (Element child = firstChild(element); child != null; child = next(child)) {
            Object value;
            if (firstChild(child) == null) {
                // A leaf becomes a plain String in this stub, while ksoap2 reads an untyped leaf
                // as a SoapPrimitive; only toString() gives the same text in both.
                value = child.getTextContent();
            } else {
                SoapObject object = new SoapObject(child.getNamespaceURI(), child.getLocalName());
                readChildren(child, object);
                value = object;
            }
            into.names.add(child.getLocalName());
            into.values.add(value);
        }
    }

    private static Element firstChild(Element element) {
        return element == null ? null : elementFrom(element.getFirstChild());
    }

    private static Element next(Element element) {
        return elementFrom(element.getNextSibling());
    }

    private static Element elementFrom(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
