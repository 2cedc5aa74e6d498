// Stand-in for the platform's assertions.
package de.galberex.pb;

public final class PbAsserts {
	
	public static void assertPresent(PbOptional<?> optional, String name) {
		if (!optional.isPresent()) {
			throw new AssertionError(name + " is empty");
		}
	}
	
}
