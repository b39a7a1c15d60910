/*
 * Checked exception for the package that adds no state or behavior; each constructor passes its
 * arguments unchanged to the matching Exception constructor.
 */
package com.seldatia.ram;

public class RAMException extends Exception 
{

	public RAMException() {
		super();
	}

	public RAMException(final String aMessage) {
		super(aMessage);
	}

	public RAMException(final Throwable aCause) {
		super(aCause);
	}

	public RAMException(final String aMessage, final Throwable aCause) {
		super(aMessage, aCause);
	}

	/**
	 * Passing false for either flag turns off recording of suppressed exceptions or filling in the
	 * stack trace, as Throwable defines.
	 */
	public RAMException(final String aMessage, final Throwable aCause, boolean aEnableSuppression,
			boolean aWritableStackTrace) {
		super(aMessage, aCause, aEnableSuppression, aWritableStackTrace);
	}

}
