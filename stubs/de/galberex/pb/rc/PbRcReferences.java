// Stand-in for the platform's reference helpers; objects that are not reference-counted are left alone.
package de.galberex.pb.rc;

import de.galberex.pb.PbOptional;

public final class PbRcReferences {
	
	public static <T> T retain(T object) {
		if (object instanceof PbRcBaseObject) {
			((PbRcBaseObject) object).retain();
		}
		return object;
	}
	
	public static void cleanup(Object object) {
		if (object instanceof PbOptional) {
			PbOptional<?> optional = (PbOptional<?>) object;
			if (optional.isPresent()) {
				cleanup(optional.get());
			}
		} else if (object instanceof PbRcBaseObject) {
			((PbRcBaseObject) object).release();
		}
	}
	
	public static void cleanupNullable(Object object) {
		if (object != null) {
			cleanup(object);
		}
	}
	
	public static <T> T unsetNullable(T object) {
		cleanupNullable(object);
		return null;
	}
	
	public static <T> PbOptional<T> unset(PbOptional<T> object) {
		cleanup(object);
		return PbOptional.empty();
	}
	
	public static <T> PbOptional<T> initOrSet(PbOptional<T> current, T value) {
		cleanupNullable(current);
		return PbOptional.of(value);
	}
	
}
