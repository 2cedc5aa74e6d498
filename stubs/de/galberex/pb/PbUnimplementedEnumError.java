// Stand-in for the platform's error for an enum constant that a switch does not handle.
package de.galberex.pb;

public final class PbUnimplementedEnumError extends Error {
	
	public PbUnimplementedEnumError(Enum<?> value) {
		super(value.getDeclaringClass().getName() + "." + value.name());
	}
	
}
