// Stand-in for the platform's checked exception.
package de.galberex.pb;

public final class PbException extends Exception {
	
	private PbException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public static PbException newInstance(String message) {
		return new PbException(message, null);
	}
	
	public static PbException newInstance(String message, Throwable cause) {
		return new PbException(message, cause);
	}
	
}
