/*
 * Adds nothing to Envelope; code, msg and data are parsed as usual.
 */
package com.obbedex.services.api.envelope;

public class UserCenterEnvelope extends Envelope {
}
