package com.lorrotor.yan.internal.core;

/**
 * Thrown when a target is not laid out as a strict parse expects.
 */
public class InvalidTargetException extends Exception
{
	public InvalidTargetException( String msg ) {
		super(msg);
	}
	/**
	 * The strict parse sets the cause, and the test expects it to be a StrictCheckFailure.
	 */
	public InvalidTargetException( String msg, Throwable cause ) {
		super(msg, cause);
	}
}
