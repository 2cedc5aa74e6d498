// Stand-in for the platform's argument checks.
package de.galberex.pb;

public final class PbArguments {
	
	public static void checkNotNull(Object argument, String name) {
		if (argument == null) {
			throw new NullPointerException(name);
		}
	}
	
}
