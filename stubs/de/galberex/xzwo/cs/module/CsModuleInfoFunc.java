// Stand-in for the configuration host's module info function.
package de.galberex.xzwo.cs.module;

public interface CsModuleInfoFunc<C> {
	
}
