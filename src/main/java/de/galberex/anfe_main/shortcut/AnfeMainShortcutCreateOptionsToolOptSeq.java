/*
 * Parses the create-options tool's argument words by giving PbOptSeq one named option,
 * --configuration-file mapped to CONFIGURATION_FILE, and an empty plain-argument option. The
 * fallback-port parser, by contrast, maps plain words to ARGUMENT.
 */
package de.galberex.anfe_main.shortcut;

import de.galberex.pb.PbOptSeq;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbStringList;

import java.util.Map;

public final class AnfeMainShortcutCreateOptionsToolOptSeq extends PbOptSeq<AnfeMainShortcutCreateOptionsToolOpt>
{
  public static AnfeMainShortcutCreateOptionsToolOptSeq newInstance(final PbStringList argv)
  {
    return new AnfeMainShortcutCreateOptionsToolOptSeq(argv);
  }

  private AnfeMainShortcutCreateOptionsToolOptSeq(final PbStringList argv)
  {
    super(argv, Map.of("--configuration-file", AnfeMainShortcutCreateOptionsToolOpt.CONFIGURATION_FILE), PbOptional.empty());
  }
}
