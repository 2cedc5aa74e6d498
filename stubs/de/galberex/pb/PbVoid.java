// Stand-in for the platform's void value.
package de.galberex.pb;

public final class PbVoid {
	
	private static final PbVoid INSTANCE = new PbVoid();
	
	public static PbVoid getInstance() {
		return INSTANCE;
	}
	
}
