// Stand-in for the platform's anfe module descriptor.
package de.galberex.anfe;

public final class AnfeModule {
	
	public static final AnfeModule INSTANCE = new AnfeModule();
	
}
