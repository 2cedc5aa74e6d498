// Stand-in for the platform's web backend: answers 200 to any HTTP request on the loopback address at the fallback port.
package de.galberex.anfe.web_backend;

import com.sun.net.httpserver.HttpServer;
import de.galberex.anfe.AnfeModule;
import de.galberex.pb.PbOptional;
import de.galberex.pb.rc.PbRcBaseObject;
import de.galberex.pb.rc.PbRcObjectSort;
import de.galberex.pb.rc.PbRcReferences;
import de.galberex.trace.Trace;
import de.galberex.trace.TraceAnchorFactory;
import de.galberex.trace.TraceStream;
import de.galberex.xzwo.in.tcp.TcpPort;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class WebBackend extends PbRcBaseObject {
	
	private static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(AnfeModule.INSTANCE, WebBackend.class);
	
	private final WebBackendOptionsProvider provider;
	private HttpServer server;
	
	private WebBackend(WebBackendOptionsProvider provider, TraceAnchorFactory anchor) {
		super(SORT);
		this.provider = PbRcReferences.retain(provider);
		TraceStream trs = Trace.newStream(WebBackend.class);
		anchor.createAndComplete(trs);
		PbOptional<TcpPort> port = provider.getValue().getWebServer().getFallbackPort();
		if (port.isPresent()) {
			try {
				InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(port.get().toString()));
				server = HttpServer.create(address, 0);
				server.createContext("/", exchange -> {
					exchange.sendResponseHeaders(200, -1);
					exchange.close();
				});
				server.start();
				trs.append(WebBackend.class, "newInstance", "Serving on port " + port.get() + ".");
			} catch (IOException e) {
				trs.appendNotable(WebBackend.class, "newInstance", "Port " + port.get() + " can't be served: " + e.getMessage());
			}
		}
	}
	
	public static WebBackend newInstance(WebBackendOptionsProvider provider, TraceAnchorFactory anchor) {
		return new WebBackend(provider, anchor);
	}
	
	@Override
	protected void onRelease() {
		if (server != null) {
			server.stop(0);
		}
		PbRcReferences.cleanup(provider);
	}
	
}
