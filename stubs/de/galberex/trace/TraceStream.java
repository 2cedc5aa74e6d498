// Stand-in for the platform's trace stream: one line on stderr each, prefixed with the stream's path.
package de.galberex.trace;

public final class TraceStream {
	
	private final String name;
	private volatile TraceStream parent;
	
	TraceStream(String name) {
		this.name = name;
	}
	
	public void append(Class<?> cls, String method, String message) {
		print(cls.getSimpleName() + "." + method + ": " + message);
	}
	
	public void appendNotable(Class<?> cls, String method, String message) {
		print(cls.getSimpleName() + "." + method + ": NOTABLE: " + message);
	}
	
	public void setProperty(String property, Object value) {
		print(property + " = " + value);
	}
	
	public TraceAnchorFactory parentAnchorFactory() {
		return stream -> stream.parent = this;
	}
	
	private String path() {
		return parent == null ? name : parent.path() + "/" + name;
	}
	
	private void print(String line) {
		System.err.println("[" + path() + "] " + line);
	}
	
}
