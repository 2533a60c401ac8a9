/*
 * Checked, so code that builds a NetServiceEntity must handle a bad MAC address; the message
 * includes the rejected text.
 */
package com.obmelio.obmelioRemote.exception;

/**
 * Thrown for a MAC address that is not 12 hex digits.
 */
public class MacAddressInvalidException extends Exception {
	private static final long serialVersionUID = 1L;

	public MacAddressInvalidException(final String macAddress) {
		super("invalid MAC address: " + macAddress);
	}
}
