/*
 * Parses the fallback-port tool's words by giving PbOptSeq --configuration-file mapped to
 * CONFIGURATION_FILE, plus ARGUMENT as the plain-argument option, so a bare word such as 8080 is
 * reported as ARGUMENT.
 */
package de.galberex.anfe_main.websrv;

import de.galberex.pb.PbOptSeq;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbStringList;

import java.util.Map;

public final class AnfeMainWebsrvFallbackPortToolOptSeq extends PbOptSeq<AnfeMainWebsrvFallbackPortToolOpt>
{
  public static AnfeMainWebsrvFallbackPortToolOptSeq newInstance(final PbStringList argv)
  {
    return new AnfeMainWebsrvFallbackPortToolOptSeq(argv);
  }

  private AnfeMainWebsrvFallbackPortToolOptSeq(final PbStringList argv)
  {
    super(argv, Map.of("--configuration-file", AnfeMainWebsrvFallbackPortToolOpt.CONFIGURATION_FILE),
        PbOptional.of(AnfeMainWebsrvFallbackPortToolOpt.ARGUMENT));
  }
}
