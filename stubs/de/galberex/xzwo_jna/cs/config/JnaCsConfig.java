// Stand-in for the configuration host's store files: java.util.Properties whose keys are store paths joined with '/'.
package de.galberex.xzwo_jna.cs.config;

import de.galberex.pb.PbOptional;
import de.galberex.pb.PbStore;
import de.galberex.pb.jna.PbJnaLibrary;
import de.galberex.pb.jna.PbJnaReturnType;
import de.galberex.pb.jna.PbJnaStore;
import de.galberex.pb.jna.PbJnaString;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public final class JnaCsConfig {
	
	public static PbOptional<PbJnaStore> storeLoad(PbJnaReturnType returnType) {
		return storeLoadFromFile(returnType, PbJnaString.createFrom(defaultFile()));
	}
	
	public static PbOptional<PbJnaStore> storeLoadFromFile(PbJnaReturnType returnType, PbJnaString file) {
		PbJnaLibrary.checkStarted();
		Path path = Path.of(file.toString());
		if (!Files.exists(path)) {
			return PbOptional.empty();
		}
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(path)) {
			properties.load(reader);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return PbOptional.of(new PbJnaStore(read(properties, "")));
	}
	
	public static boolean storeSave(PbStore store) {
		return storeSaveToFile(store, defaultFile());
	}
	
	public static boolean storeSaveToFile(PbStore store, String file) {
		PbJnaLibrary.checkStarted();
		Properties properties = new Properties();
		write(store, "", properties);
		try (Writer writer = Files.newBufferedWriter(Path.of(file))) {
			properties.store(writer, null);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	private static String defaultFile() {
		return System.getProperty("xzwo.config", "xzwo.cfg");
	}
	
	private static PbStore read(Properties properties, String prefix) {
		PbStore.Builder builder = PbStore.getEmptyInstance().newBuilder();
		Set<String> subStores = new HashSet<>();
		for (String key : properties.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				String rest = key.substring(prefix.length());
				int slash = rest.indexOf('/');
				if (slash < 0) {
					builder.setString(rest, properties.getProperty(key));
				} else {
					subStores.add(rest.substring(0, slash));
				}
			}
		}
		for (String subStore : subStores) {
			builder.setStore(subStore, read(properties, prefix + subStore + "/"));
		}
		return builder.build();
	}
	
	private static void write(PbStore store, String prefix, Properties properties) {
		for (String key : store.keys()) {
			PbOptional<PbStore> subStore = store.getStore(key);
			if (subStore.isPresent()) {
				write(subStore.get(), prefix + key + "/", properties);
			} else {
				properties.setProperty(prefix + key, store.getString(key).get());
			}
		}
	}
	
}
