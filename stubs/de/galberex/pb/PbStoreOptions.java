// Stand-in for the platform's store options; the stand-in options have no defaults or private data to tell apart.
package de.galberex.pb;

public final class PbStoreOptions {
	
	public static final PbStoreOptions SERIALIZATION_INSTANCE = new PbStoreOptions();
	
	public static PbStoreOptions newInstance(boolean includeDefaults, boolean includePrivateData) {
		return SERIALIZATION_INSTANCE;
	}
	
}
