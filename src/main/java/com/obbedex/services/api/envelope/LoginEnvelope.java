/*
 * Neither it nor the nested GameTokenEnvelope adds anything to Envelope's parsing.
 */
package com.obbedex.services.api.envelope;

public class LoginEnvelope extends Envelope {
    public static class GameTokenEnvelope extends Envelope {
    }
}
