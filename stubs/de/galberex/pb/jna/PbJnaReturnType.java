// Stand-in for the platform's JNA return type.
package de.galberex.pb.jna;

public enum PbJnaReturnType {
	USE
}
