/*
 * Adds no members, so it parses exactly as Envelope does.
 */
package com.obbedex.services.api.envelope;

public class PopupsInfoEnvelope extends Envelope {
}
