// Stand-in for the platform's sort of reference-counted object, a tag the stand-ins do not read.
package de.galberex.pb.rc;

public final class PbRcObjectSort {
	
	public static PbRcObjectSort newInstance(Object module, Class<?> objectClass) {
		return new PbRcObjectSort();
	}
	
}
