// Stand-in for the platform's web application server options: an optional fallback port.
package de.galberex.anfe.web_application_server;

import de.galberex.pb.PbOptional;
import de.galberex.pb.PbRestoreOptions;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStoreOptions;
import de.galberex.xzwo.in.tcp.InTcpPortInvalidException;
import de.galberex.xzwo.in.tcp.TcpPort;

public final class WebApplicationServerOptions {
	
	private final PbOptional<TcpPort> fallbackPort;
	
	private WebApplicationServerOptions(PbOptional<TcpPort> fallbackPort) {
		this.fallbackPort = fallbackPort;
	}
	
	public static WebApplicationServerOptions restore(PbStore store, PbRestoreOptions options) {
		PbOptional<String> fallbackPort = store.getString("fallbackPort");
		try {
			return new WebApplicationServerOptions(
			    fallbackPort.isPresent() ? PbOptional.of(TcpPort.fromStringOrFail(fallbackPort.get())) : PbOptional.empty());
		} catch (InTcpPortInvalidException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	public PbStore store(PbStoreOptions options) {
		PbStore.Builder builder = PbStore.getEmptyInstance().newBuilder();
		if (fallbackPort.isPresent()) {
			builder.setString("fallbackPort", fallbackPort.get().toString());
		}
		return builder.build();
	}
	
	public PbOptional<TcpPort> getFallbackPort() {
		return fallbackPort;
	}
	
	public Builder newBuilder() {
		return new Builder(fallbackPort);
	}
	
	@Override
	public boolean equals(Object other) {
		return other instanceof WebApplicationServerOptions
		    && fallbackPort.equals(((WebApplicationServerOptions) other).fallbackPort);
	}
	
	@Override
	public int hashCode() {
		return fallbackPort.hashCode();
	}
	
	public static final class Builder {
		
		private PbOptional<TcpPort> fallbackPort;
		
		private Builder(PbOptional<TcpPort> fallbackPort) {
			this.fallbackPort = fallbackPort;
		}
		
		public Builder setFallbackPort(TcpPort fallbackPort) {
			this.fallbackPort = PbOptional.of(fallbackPort);
			return this;
		}
		
		public WebApplicationServerOptions build() {
			return new WebApplicationServerOptions(fallbackPort);
		}
		
	}
	
}
