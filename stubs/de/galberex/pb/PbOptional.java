// Stand-in for the platform's optional value.
package de.galberex.pb;

import java.util.NoSuchElementException;
import java.util.Objects;

public final class PbOptional<T> {
	
	private static final PbOptional<?> EMPTY = new PbOptional<>(null);
	
	private final T value;
	
	private PbOptional(T value) {
		this.value = value;
	}
	
	public static <T> PbOptional<T> of(T value) {
		return new PbOptional<>(Objects.requireNonNull(value, "value"));
	}
	
	@SuppressWarnings("unchecked")
	public static <T> PbOptional<T> empty() {
		return (PbOptional<T>) EMPTY;
	}
	
	public boolean isPresent() {
		return value != null;
	}
	
	public T get() {
		if (value == null) {
			throw new NoSuchElementException("empty");
		}
		return value;
	}
	
	public T orElse(T other) {
		return value != null ? value : other;
	}
	
	@Override
	public boolean equals(Object other) {
		return other instanceof PbOptional && Objects.equals(value, ((PbOptional<?>) other).value);
	}
	
	@Override
	public int hashCode() {
		return Objects.hashCode(value);
	}
	
}
