/*
 * Command-line tool function that sets the web server fallback port inside this module's stored
 * web backend options and writes the configuration back. It parses an optional configuration file
 * and a required port argument. It then loads and table-updates the configuration, restores the
 * options from modules, module name and config, and returns early if the stored port already
 * matches. Otherwise it rebuilds each nested level around the changed value and saves to the same
 * file, or through the default save when no file was given.
 */
package de.galberex.anfe_main.websrv;

import de.galberex.anfe.web_application_server.WebApplicationServerOptions;
import de.galberex.anfe.web_backend.WebBackendOptions;
import de.galberex.anfe_main.AnfeMain;
import de.galberex.pb.PbAsserts;
import de.galberex.pb.PbException;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbRestoreOptions;
import de.galberex.pb.PbSignal;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStoreOptions;
import de.galberex.pb.PbStringList;
import de.galberex.pb.PbToolSwitch;
import de.galberex.pb.PbUnimplementedEnumError;
import de.galberex.pb.jna.PbJnaReturnType;
import de.galberex.pb.jna.PbJnaStore;
import de.galberex.pb.jna.PbJnaString;
import de.galberex.pb.rc.PbRcReferences;
import de.galberex.xzwo.in.tcp.InTcpPortInvalidException;
import de.galberex.xzwo.in.tcp.TcpPort;
import de.galberex.xzwo_jna.cs.config.JnaCsConfig;
import de.galberex.xzwo_jna.cs.update.JnaCsUpdate;

public class AnfeMainWebsrvFallbackPortTool
{
  public static class Function implements PbToolSwitch.ToolFunction
  {
    @Override
    public void run(final PbStringList argv, final PbOptional<PbSignal> abortSignal) throws PbException
    {
      String configurationFile = null;

      // Null until the port argument parses; if no argument was given it stays null, and the check
      // after parsing rejects it.
      TcpPort fallbackPort = null;

      final AnfeMainWebsrvFallbackPortToolOptSeq optSeq = AnfeMainWebsrvFallbackPortToolOptSeq.newInstance(argv);

      while (optSeq.hasNext())
      {
        final AnfeMainWebsrvFallbackPortToolOpt opt = optSeq.next();

        switch (opt)
        {
          case CONFIGURATION_FILE:
          {
            PbAsserts.assertPresent(optSeq.getArg(), "optSeq.getArg()");

            configurationFile = optSeq.getArg().get();

            break;
          }

          case ARGUMENT:
          {
            PbAsserts.assertPresent(optSeq.getArg(), "optSeq.getArg()");

            // An unparsable port is rethrown as a PbException with the parse error as its cause,
            // ending the tool before any configuration is loaded.
            try
            {
              fallbackPort = TcpPort.fromStringOrFail(optSeq.getArg().get());
            }
            catch (final InTcpPortInvalidException exception)
            {
              throw PbException.newInstance("Fallback port is invalid.", exception);
            }

            break;
          }

          default:
          {
            throw new PbUnimplementedEnumError(opt);
          }
        }
      }

      if (fallbackPort == null)
      {
        throw PbException.newInstance("Fallback port is required.");
      }

      final PbOptional<PbJnaStore> configStoreJna;

      if (configurationFile != null)
      {
        final PbJnaString configurationFileJna = PbJnaString.createFrom(configurationFile);

        try
        {
          configStoreJna = JnaCsConfig.storeLoadFromFile(PbJnaReturnType.USE, configurationFileJna);
        }
        finally
        {
          PbRcReferences.cleanup(configurationFileJna);
        }
      }
      else
      {
        configStoreJna = JnaCsConfig.storeLoad(PbJnaReturnType.USE);
      }

      // Not final because it is replaced by the rebuilt store before saving.
      PbStore configStore;

      try
      {
        if (configStoreJna.isPresent())
        {
          final JnaCsUpdate updateJna = JnaCsUpdate.create(configStoreJna.get());

          try
          {
            updateJna.tableUpdate();

            configStore = updateJna.current();
          }
          finally
          {
            PbRcReferences.cleanup(updateJna);
          }
        }
        else
        {
          configStore = PbStore.getEmptyInstance();
        }
      }
      finally
      {
        PbRcReferences.cleanup(configStoreJna);
      }

      PbStore modulesStore = configStore.getStore("modules").orElse(PbStore.getEmptyInstance());

      PbStore moduleStore = modulesStore.getStore(AnfeMain.module().name()).orElse(PbStore.getEmptyInstance());

      PbStore moduleConfigStore = moduleStore.getStore("config").orElse(PbStore.getEmptyInstance());

      // Restored even when the module config store is empty, since there is no emptiness check
      // here as in the shortcut tool.
      WebBackendOptions webBackendOptions = WebBackendOptions.restore(moduleConfigStore, PbRestoreOptions.SERIALIZATION_INSTANCE);

      WebApplicationServerOptions webServer = webBackendOptions.getWebServer();

      final TcpPort fallbackPortOld = webServer.getFallbackPort().orElse(null);

      // Example: with a stored port of 8080, the argument 8080 returns here without saving or
      // printing, while 8443 continues to the rebuild.
      if ((fallbackPortOld != null) && fallbackPortOld.equals(fallbackPort))
      {
        return;
      }

      // The new port is carried bottom-up through web server options, web backend options, module
      // config store, module store, modules store and root store. Each level is built from its
      // existing value's builder with one child replaced. Skipping any level would leave the saved
      // root holding the old port.
      final WebApplicationServerOptions.Builder webServerBuilder = webServer.newBuilder();

      webServerBuilder.setFallbackPort(fallbackPort);

      webServer = webServerBuilder.build();

      final WebBackendOptions.Builder webBackendOptionsBuilder = webBackendOptions.newBuilder();

      webBackendOptionsBuilder.setWebServer(webServer);

      webBackendOptions = webBackendOptionsBuilder.build();

      moduleConfigStore = webBackendOptions.store(PbStoreOptions.SERIALIZATION_INSTANCE);

      final PbStore.Builder moduleStoreBuilder = moduleStore.newBuilder();
      moduleStoreBuilder.setStore("config", moduleConfigStore);
      moduleStore = moduleStoreBuilder.build();

      final PbStore.Builder modulesStoreBuilder = modulesStore.newBuilder();
      modulesStoreBuilder.setStore(AnfeMain.module().name(), moduleStore);
      modulesStore = modulesStoreBuilder.build();

      final PbStore.Builder configStoreBuilder = configStore.newBuilder();
      configStoreBuilder.setStore("modules", modulesStore);
      configStore = configStoreBuilder.build();

      final boolean success;

      // Saves to the place the configuration was loaded from; what is written is the table-updated
      // store with the new port, not the raw loaded contents.
      if (configurationFile != null)
      {
        success = JnaCsConfig.storeSaveToFile(configStore, configurationFile);
      }
      else
      {
        success = JnaCsConfig.storeSave(configStore);
      }

      if (!success)
      {
        throw PbException.newInstance("Saving configuration failed.");
      }

      System.out.println("Setting fallback port successful. New Port: " + fallbackPort);
    }
  }
}
