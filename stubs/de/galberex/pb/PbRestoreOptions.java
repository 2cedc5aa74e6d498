// Stand-in for the platform's restore options.
package de.galberex.pb;

public final class PbRestoreOptions {
	
	public static final PbRestoreOptions SERIALIZATION_INSTANCE = new PbRestoreOptions();
	
}
