// Stand-in for the platform's web backend options: the web server part.
package de.galberex.anfe.web_backend;

import de.galberex.anfe.web_application_server.WebApplicationServerOptions;
import de.galberex.pb.PbRestoreOptions;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStoreOptions;

public final class WebBackendOptions {
	
	private final WebApplicationServerOptions webServer;
	
	private WebBackendOptions(WebApplicationServerOptions webServer) {
		this.webServer = webServer;
	}
	
	public static WebBackendOptions restore(PbStore store, PbRestoreOptions options) {
		PbStore webServer = store.getStore("webServer").orElse(PbStore.getEmptyInstance());
		return new WebBackendOptions(WebApplicationServerOptions.restore(webServer, options));
	}
	
	public PbStore store(PbStoreOptions options) {
		return PbStore.getEmptyInstance().newBuilder().setStore("webServer", webServer.store(options)).build();
	}
	
	public WebApplicationServerOptions getWebServer() {
		return webServer;
	}
	
	public Builder newBuilder() {
		return new Builder(webServer);
	}
	
	@Override
	public boolean equals(Object other) {
		return other instanceof WebBackendOptions && webServer.equals(((WebBackendOptions) other).webServer);
	}
	
	@Override
	public int hashCode() {
		return webServer.hashCode();
	}
	
	public static final class Builder {
		
		private WebApplicationServerOptions webServer;
		
		private Builder(WebApplicationServerOptions webServer) {
			this.webServer = webServer;
		}
		
		public Builder setWebServer(WebApplicationServerOptions webServer) {
			this.webServer = webServer;
			return this;
		}
		
		public WebBackendOptions build() {
			return new WebBackendOptions(webServer);
		}
		
	}
	
}
