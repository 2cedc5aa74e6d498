// Stand-in for the platform's anfe shortcut handling: a properties file (setting anfe.shortcut) with the fallback port.
package de.galberex.anfe;

import de.galberex.anfe.web_backend.WebBackendOptions;
import de.galberex.pb.PbOptional;
import de.galberex.xzwo.in.tcp.TcpPort;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public final class Anfe {
	
	public static boolean updateShortcutOptions(PbOptional<WebBackendOptions> options) {
		Properties properties = new Properties();
		if (options.isPresent()) {
			PbOptional<TcpPort> fallbackPort = options.get().getWebServer().getFallbackPort();
			if (fallbackPort.isPresent()) {
				properties.setProperty("fallbackPort", fallbackPort.get().toString());
			}
		}
		Path file = Path.of(System.getProperty("anfe.shortcut", "anfe-shortcut.properties"));
		try (Writer writer = Files.newBufferedWriter(file)) {
			properties.store(writer, null);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
}
