// Stand-in for the platform's native string.
package de.galberex.pb.jna;

public final class PbJnaString {
	
	private final String value;
	
	private PbJnaString(String value) {
		this.value = value;
	}
	
	public static PbJnaString createFrom(String value) {
		PbJnaLibrary.checkStarted();
		return new PbJnaString(value);
	}
	
	@Override
	public String toString() {
		return value;
	}
	
}
