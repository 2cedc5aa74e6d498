// Stand-in for the platform's module descriptor.
package de.galberex.pb;

public final class PbModule {
	
	private final String name;
	
	private PbModule(String name) {
		this.name = name;
	}
	
	public static PbModule newInstance(String name) {
		return new PbModule(name);
	}
	
	public String name() {
		return name;
	}
	
}
