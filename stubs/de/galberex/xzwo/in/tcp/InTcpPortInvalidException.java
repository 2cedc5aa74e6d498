// Stand-in for the platform's exception for an invalid TCP port.
package de.galberex.xzwo.in.tcp;

public final class InTcpPortInvalidException extends Exception {
	
	public InTcpPortInvalidException(String value) {
		super("Invalid TCP port: " + value);
	}
	
}
