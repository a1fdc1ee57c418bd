/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.MarshalBase64, which no reachable
 * registry serves: once registered, byte[] property values go out as base64 text.
 */
package org.ksoap2.serialization;

public class MarshalBase64 {
    public void register(SoapSerializationEnvelope envelope) {
        envelope.base64 = true;
    }
}
