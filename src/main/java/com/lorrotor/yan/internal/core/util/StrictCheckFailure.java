/*
 * Unchecked failure thrown by StrictCheck in strict mode, with an optional cause.
 */
package com.lorrotor.yan.internal.core.util;

public class StrictCheckFailure extends RuntimeException
{
	public StrictCheckFailure( String msg ) {
		super(msg);
	}
	public StrictCheckFailure( String msg, Throwable cause ) {
		super(msg, cause);
	}
}
