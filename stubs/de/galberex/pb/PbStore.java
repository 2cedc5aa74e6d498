// Stand-in for the platform's store: an immutable tree of string values and sub-stores.
package de.galberex.pb;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class PbStore {
	
	private static final PbStore EMPTY = new PbStore(new TreeMap<>());
	
	private final Map<String, Object> entries;
	
	private PbStore(Map<String, Object> entries) {
		this.entries = Collections.unmodifiableMap(entries);
	}
	
	public static PbStore getEmptyInstance() {
		return EMPTY;
	}
	
	public boolean isEmpty() {
		return entries.isEmpty();
	}
	
	public Set<String> keys() {
		return entries.keySet();
	}
	
	public PbOptional<PbStore> getStore(String key) {
		return get(key, PbStore.class);
	}
	
	public PbOptional<String> getString(String key) {
		return get(key, String.class);
	}
	
	private <V> PbOptional<V> get(String key, Class<V> type) {
		Object value = entries.get(key);
		return type.isInstance(value) ? PbOptional.of(type.cast(value)) : PbOptional.empty();
	}
	
	public Builder newBuilder() {
		return new Builder(new TreeMap<>(entries));
	}
	
	public static final class Builder {
		
		private final Map<String, Object> entries;
		
		private Builder(Map<String, Object> entries) {
			this.entries = entries;
		}
		
		public Builder setStore(String key, PbStore store) {
			entries.put(key, store);
			return this;
		}
		
		public Builder setString(String key, String value) {
			entries.put(key, value);
			return this;
		}
		
		public PbStore build() {
			return new PbStore(new TreeMap<>(entries));
		}
		
	}
	
}
