/*
 * Command-line tool function that reads the web backend options stored for this module in the
 * configuration and passes them to the shortcut options update, printing a message on success and
 * throwing on failure. The configuration is loaded from the file named by the configuration-file
 * option, or through the default load when none is given. It then goes through a table update
 * before the module's entry is read.
 */
package de.galberex.anfe_main.shortcut;

import de.galberex.anfe.Anfe;
import de.galberex.anfe.web_backend.WebBackendOptions;
import de.galberex.anfe_main.AnfeMain;
import de.galberex.pb.PbAsserts;
import de.galberex.pb.PbException;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbRestoreOptions;
import de.galberex.pb.PbSignal;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStringList;
import de.galberex.pb.PbToolSwitch;
import de.galberex.pb.PbUnimplementedEnumError;
import de.galberex.pb.jna.PbJnaReturnType;
import de.galberex.pb.jna.PbJnaStore;
import de.galberex.pb.jna.PbJnaString;
import de.galberex.pb.rc.PbRcReferences;
import de.galberex.xzwo_jna.cs.config.JnaCsConfig;
import de.galberex.xzwo_jna.cs.update.JnaCsUpdate;

public class AnfeMainShortcutCreateOptionsTool
{
  public static class Function implements PbToolSwitch.ToolFunction
  {
    @Override
    public void run(final PbStringList argv, final PbOptional<PbSignal> abortSignal) throws PbException
    {
      // Stays null unless the option is given; if the option is given more than once, the last
      // value wins.
      String configurationFile = null;

      final AnfeMainShortcutCreateOptionsToolOptSeq optSeq = AnfeMainShortcutCreateOptionsToolOptSeq.newInstance(argv);

      while (optSeq.hasNext())
      {
        final AnfeMainShortcutCreateOptionsToolOpt opt = optSeq.next();

        switch (opt)
        {
          case CONFIGURATION_FILE:
          {
            PbAsserts.assertPresent(optSeq.getArg(), "optSeq.getArg()");

            configurationFile = optSeq.getArg().get();

            break;
          }

          default:
          {
            throw new PbUnimplementedEnumError(opt);
          }
        }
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

      // An absent loaded store yields an empty store, so the lookups below fall back to empty
      // stores rather than failing.
      final PbStore configStore;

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

      // Each missing level of modules, module name and config resolves to an empty store.
      final PbStore modulesStore = configStore.getStore("modules").orElse(PbStore.getEmptyInstance());

      final PbStore moduleStore = modulesStore.getStore(AnfeMain.module().name()).orElse(PbStore.getEmptyInstance());

      final PbStore moduleConfigStore = moduleStore.getStore("config").orElse(PbStore.getEmptyInstance());

      PbOptional<WebBackendOptions> config = PbOptional.empty();

      // An empty module config passes absent options to the update; only a non-empty one is
      // restored.
      if (!moduleConfigStore.isEmpty())
      {
        config = PbOptional.of(WebBackendOptions.restore(moduleConfigStore, PbRestoreOptions.SERIALIZATION_INSTANCE));
      }

      // A false result is turned into a PbException, so the success line prints only when the
      // update reports success.
      final boolean success = Anfe.updateShortcutOptions(config);

      if (!success)
      {
        throw PbException.newInstance("Updating shortcut options failed.");
      }

      System.out.println("Updating shortcut options successful.");
    }
  }
}
