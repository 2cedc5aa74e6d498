// Stand-in for the platform's set of enum flags.
package de.galberex.pb;

import java.util.List;

public final class PbFlagSet<E extends Enum<E>> {
	
	private final List<E> flags;
	
	private PbFlagSet(List<E> flags) {
		this.flags = flags;
	}
	
	@SafeVarargs
	public static <E extends Enum<E>> PbFlagSet<E> of(E... flags) {
		return new PbFlagSet<>(List.of(flags));
	}
	
	public boolean contains(E flag) {
		return flags.contains(flag);
	}
	
}
