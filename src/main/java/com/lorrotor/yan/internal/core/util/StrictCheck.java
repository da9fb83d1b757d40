/*
 * Keeps one static strict flag shared by all callers. The check and fail methods throw
 * StrictCheckFailure only while the flag is set, and otherwise return silently, so callers must
 * handle the tolerant fall-through.
 */
package com.lorrotor.yan.internal.core.util;

/**
 * Checks that throw a {@link StrictCheckFailure} only while strict mode is active.
 */
public class StrictCheck
{
	private static boolean active = false;
	
	public static void setStrict( boolean strict ) {
		active = strict;
	}
	
	/**
	 * Throws only when strict mode is on and the condition is false.
	 */
	public static void check( boolean condition, String strictMsg ) {
		if ( active && !condition ) {
			throw new StrictCheckFailure(strictMsg);
		}
	}
	
	public static void fail( String strictMsg ) {
		if ( active ) {
			throw new StrictCheckFailure(strictMsg);
		}
	}
	
	public static void fail( Throwable cause ) {
		if ( active ) {
			throw new StrictCheckFailure("Strict check failed.", cause); 
		}
	}
}
