/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope, which no reachable registry serves.
 * Written from this app's callers: only the members that they (and the stand-in transport) use.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;

    /** The body of the answer: its first element, read by parseResponse. */
    public Object bodyIn;

    /** The request that goes out in the body. */
    public Object bodyOut;

    /** The request as a SOAP 1.1 envelope in UTF-8. */
    public abstract byte[] createRequestData() throws IOException;

    /** Reads a SOAP 1.1 answer into bodyIn; a SOAP Fault throws. */
    public abstract void parseResponse(InputStream in) throws IOException;
}
