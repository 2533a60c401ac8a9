/*
 * Unchecked, so callers need not declare it; it carries only the message it is given.
 */
package com.obmelio.obmelioRemote.exception;

/**
 * Thrown when a screen is started with arguments it cannot work with.
 */
public class ObmelioRemoteRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ObmelioRemoteRuntimeException(final String message) {
		super(message);
	}
}
