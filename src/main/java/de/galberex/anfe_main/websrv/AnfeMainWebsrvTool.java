/*
 * Routes the websrv tool's words to its sub-tools. Each run builds a fresh PbToolSwitch, registers
 * fallback-port as the only reachable sub-tool, and hands it argv and the abort signal; failures
 * propagate as PbException.
 */
package de.galberex.anfe_main.websrv;

import de.galberex.pb.PbException;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbSignal;
import de.galberex.pb.PbStringList;
import de.galberex.pb.PbToolSwitch;

public class AnfeMainWebsrvTool
{
  public static class Function implements PbToolSwitch.ToolFunction
  {
    @Override
    public void run(final PbStringList argv, final PbOptional<PbSignal> abortSignal) throws PbException
    {
      final PbToolSwitch toolSwitch = PbToolSwitch.newInstance();

      toolSwitch.putTool("fallback-port", new AnfeMainWebsrvFallbackPortTool.Function());

      toolSwitch.runTool(argv, abortSignal);
    }
  }
}
