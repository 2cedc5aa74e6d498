/*
 * Tests the anfe_main module end to end in two ways. Tool runs go through
 * AnfeMainModule.personalityImpl between startupImpl and shutdownImpl, while the service, options
 * provider and application are assembled by hand to reach the provider directly. The checks cover
 * four things: the web backend answers on the stored fallback port, value changes signal
 * listeners, changes reach xzwo.cfg and the shortcut properties, and shutdown finishes pending
 * saves. Before each test, the system properties xzwo.config and anfe.shortcut are pointed into a
 * fresh temporary directory, so the tests read those files back as Properties and one test's files
 * are not seen by the next.
 */
package de.galberex.anfe_main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.anfe.web_backend.WebBackendOptions;
import de.galberex.anfe.web_backend.WebBackendOptionsProvider;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbRestoreOptions;
import de.galberex.pb.PbSignal;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStringList;
import de.galberex.pb.rc.PbRcReferences;
import de.galberex.trace.NoOpTraceAnchorFactory;
import de.galberex.xzwo.in.tcp.TcpPort;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.BooleanSupplier;

class AnfeMainModuleTest {
	
	/**
	 * Properties key of the fallback port in every configuration file the tests write and read:
	 * both the one named by xzwo.config and those passed with --configuration-file.
	 */
	private static final String PORT_KEY = "modules/anfe_main/config/webServer/fallbackPort";
	
	/**
	 * JUnit creates a fresh directory for each test and deletes it afterwards.
	 */
	@TempDir
	Path dir;
	/**
	 * Set only by start() and released by stop(). Tests that run tools through the module leave
	 * these fields null.
	 */
	private AnfeMainModuleService service;
	private AnfeMainOptionsProvider provider;
	private Application application;
	
	@BeforeEach
	void pointSettingsAtTempDir() {
		System.setProperty("xzwo.config", dir.resolve("xzwo.cfg").toString());
		System.setProperty("anfe.shortcut", dir.resolve("shortcut.properties").toString());
	}
	
	/**
	 * The tool rewrites the given file. Reading the file back after the run shows that the new
	 * port was added and that an unrelated module's entry survived.
	 */
	@Test
	void websrvFallbackPortStoresPortAndKeepsOtherEntries() throws Exception {
		Path file = dir.resolve("t.cfg");
		Files.writeString(file, "modules/other/config/x=1\n");
		runTool("websrv", "fallback-port", "8080", "--configuration-file", file.toString());
		assertEquals("8080", read(file).getProperty(PORT_KEY));
		assertEquals("1", read(file).getProperty("modules/other/config/x"));
	}
	
	/**
	 * Each argv is paired by index with the expected message, which the test reads from the cause
	 * of the RuntimeException. The cases are: no port, 70000 (above the largest TCP port, 65535),
	 * and an unknown --port after a valid 80. None of the failing runs may create the default
	 * xzwo.cfg.
	 */
	@Test
	void websrvFallbackPortRejectsMissingInvalidPortAndUnknownOption() {
		String[][] argvs = {{"websrv", "fallback-port"}, {"websrv", "fallback-port", "70000"},
		    {"websrv", "fallback-port", "80", "--port", "81"}};
		String[] messages = {"Fallback port is required.", "Fallback port is invalid.", "Unknown option '--port'."};
		for (int i = 0; i < argvs.length; i++) {
			String[] argv = argvs[i];
			assertEquals(messages[i], assertThrows(RuntimeException.class, () -> runTool(argv)).getCause().getMessage());
		}
		assertFalse(Files.exists(dir.resolve("xzwo.cfg")));
	}
	
	/**
	 * The first run copies 9090 from the given file into the shortcut properties. The second run,
	 * without --configuration-file, must rewrite that file with no fallbackPort, because xzwo.cfg
	 * was never written in this test's directory.
	 */
	@Test
	void shortcutCreateOptionsWritesStoredPortOrNone() throws Exception {
		Path file = dir.resolve("t.cfg");
		Files.writeString(file, PORT_KEY + "=9090\n");
		runTool("shortcut", "create-options", "--configuration-file", file.toString());
		assertEquals("9090", read(dir.resolve("shortcut.properties")).getProperty("fallbackPort"));
		runTool("shortcut", "create-options");
		assertNull(read(dir.resolve("shortcut.properties")).getProperty("fallbackPort"));
	}
	
	/**
	 * The port is stored in the default configuration before startup, so the module's own startup
	 * must bring up the backend. Since the value is only read, no shortcut file may appear.
	 */
	@Test
	void serviceServesStoredPortUntilShutdownAndSavesNothing() throws Exception {
		int port = freePort();
		Files.writeString(dir.resolve("xzwo.cfg"), PORT_KEY + "=" + port + "\n");
		AnfeMainModule.INSTANCE.startupImpl();
		try {
			assertTrue(eventually(() -> answers(port)));
		} finally {
			AnfeMainModule.INSTANCE.shutdownImpl();
		}
		// Checked once rather than polled, so the server must already be down when shutdownImpl
		// returns.
		assertFalse(answers(port));
		assertFalse(Files.exists(dir.resolve("shortcut.properties")));
	}
	
	/**
	 * Setting options must assert the signal before setValue returns, since it is checked without
	 * waiting. It must then start the backend and, after a delay, write both files; clearing the
	 * value must stop the backend.
	 */
	@Test
	void setValueSignalsRunsBackendAndIsSavedAfterDelay() throws Exception {
		int port = freePort();
		WebBackendOptions options = options(port);
		start();
		try {
			PbSignal signal = PbSignal.newInstance();
			provider.addValueUpdatedSignalable(signal.asSignalable());
			provider.setValue(current -> PbOptional.of(options));
			assertTrue(signal.isAsserted());
			assertTrue(eventually(() -> answers(port)));
			assertTrue(eventually(() -> Files.exists(dir.resolve("shortcut.properties"))));
			// Read only after the shortcut file exists, so the save to xzwo.cfg is expected to be
			// done by then.
			assertEquals("" + port, read(dir.resolve("xzwo.cfg")).getProperty(PORT_KEY));
			assertEquals("" + port, read(dir.resolve("shortcut.properties")).getProperty("fallbackPort"));
			provider.setValue(current -> PbOptional.empty());
			assertTrue(eventually(() -> !answers(port)));
		} finally {
			stop();
		}
	}
	
	/**
	 * No delay passes between setValue and stop(), so releasing the parts must itself complete the
	 * save to xzwo.cfg.
	 */
	@Test
	void pendingSaveCompletesOnShutdown() throws Exception {
		WebBackendOptions options = options(freePort());
		start();
		provider.setValue(current -> PbOptional.of(options));
		stop();
		assertEquals(options.getWebServer().getFallbackPort().get().toString(),
		    read(dir.resolve("xzwo.cfg")).getProperty(PORT_KEY));
	}
	
	/**
	 * Covers four rules in order. There is no present-options provider while the value is empty.
	 * After the first compareAndSet succeeds, an expected empty value is stale and fails. Setting
	 * an equal value does not signal. A value set through the present-options provider reaches the
	 * service's config and signals listeners.
	 */
	@Test
	void equalValueStaleCompareAndSetAndPresentOptionsProvider() throws Exception {
		WebBackendOptions first = options(freePort());
		WebBackendOptions second = options(freePort());
		start();
		try {
			assertFalse(provider.newPresentOptionsProvider().isPresent());
			assertTrue(provider.compareAndSet(PbOptional.empty(), PbOptional.of(first)));
			PbSignal signal = PbSignal.newInstance();
			provider.addValueUpdatedSignalable(signal.asSignalable());
			provider.setValue(current -> PbOptional.of(first));
			assertFalse(signal.isAsserted());
			assertFalse(provider.compareAndSet(PbOptional.empty(), PbOptional.of(second)));
			assertEquals(PbOptional.of(first), provider.getValue());
			PbOptional<WebBackendOptionsProvider> present = provider.newPresentOptionsProvider();
			assertEquals(first, present.get().getValue());
			present.get().setValue(current -> second);
			// The present provider is released before the service is checked, and the check
			// expects second to be stored already.
			PbRcReferences.cleanup(present);
			assertEquals(PbOptional.of(second), service.getConfig());
			assertTrue(signal.isAsserted());
		} finally {
			stop();
		}
	}
	
	/**
	 * Each tool run gets its own startup and shutdown, and shutdown runs even when the tool
	 * throws, so a failing case does not leave the module started.
	 */
	private void runTool(String... argv) {
		AnfeMainModule.INSTANCE.startupImpl();
		try {
			AnfeMainModule.INSTANCE.personalityImpl(PbStringList.newInstance(argv), PbOptional.empty());
		} finally {
			AnfeMainModule.INSTANCE.shutdownImpl();
		}
	}
	
	/** Joins the parts as AnfeMainModule does, keeping them at hand. */
	private void start() {
		// The native library is started before any part is built; stop() shuts it down only after
		// all parts are released.
		AnfeMainJnaLibrary._startup();
		// Each part takes the previous one, so the order is fixed: the service, then the provider
		// on it, then the application on the provider.
		service = AnfeMainModuleService.newInstance();
		provider = AnfeMainOptionsProvider.newInstance(service, NoOpTraceAnchorFactory.getInstance());
		application = Application.newInstance(provider);
	}
	
	private void stop() {
		PbRcReferences.cleanup(service);
		PbRcReferences.cleanup(provider);
		PbRcReferences.cleanup(application);
		AnfeMainJnaLibrary._shutdown();
	}
	
	/**
	 * Starts from options restored from an empty store and replaces only the web server part with
	 * one whose fallback port is parsed from the number's string, for example "8080" for 8080.
	 */
	private static WebBackendOptions options(int port) throws Exception {
		WebBackendOptions empty = WebBackendOptions.restore(PbStore.getEmptyInstance(), PbRestoreOptions.SERIALIZATION_INSTANCE);
		return empty.newBuilder()
		    .setWebServer(empty.getWebServer().newBuilder().setFallbackPort(TcpPort.fromStringOrFail("" + port)).build())
		    .build();
	}
	
	/**
	 * Files.newBufferedReader decodes as UTF-8, and the reader is closed before the properties are
	 * returned.
	 */
	private static Properties read(Path file) throws IOException {
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(file)) {
			properties.load(reader);
		}
		return properties;
	}
	
	/**
	 * Binding port 0 lets the operating system pick an unused port, and the socket is closed again
	 * on return.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
	
	/**
	 * True only for status 200 on the root path. Any IOException, such as a refused connection,
	 * counts as not answering.
	 */
	private static boolean answers(int port) {
		try {
			return ((HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection()).getResponseCode() == 200;
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Polls up to 100 times with 50 ms pauses, about five seconds, stopping early once the
	 * condition holds. It then checks once more, so the result reflects the latest state.
	 */
	private static boolean eventually(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}
	
}
