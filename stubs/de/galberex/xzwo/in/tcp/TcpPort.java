// Stand-in for the platform's TCP port: a decimal number from 1 to 65535.
package de.galberex.xzwo.in.tcp;

public final class TcpPort {
	
	private final int value;
	
	private TcpPort(int value) {
		this.value = value;
	}
	
	public static TcpPort fromStringOrFail(String value) throws InTcpPortInvalidException {
		int port = value.matches("[0-9]{1,5}") ? Integer.parseInt(value) : 0;
		if (port < 1 || port > 65535) {
			throw new InTcpPortInvalidException(value);
		}
		return new TcpPort(port);
	}
	
	@Override
	public boolean equals(Object other) {
		return other instanceof TcpPort && ((TcpPort) other).value == value;
	}
	
	@Override
	public int hashCode() {
		return value;
	}
	
	@Override
	public String toString() {
		return Integer.toString(value);
	}
	
}
