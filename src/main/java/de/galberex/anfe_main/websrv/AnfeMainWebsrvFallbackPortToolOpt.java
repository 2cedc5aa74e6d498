/*
 * Lists the options of the fallback-port parser: the configuration file and the plain argument,
 * which the tests give as the port.
 */
package de.galberex.anfe_main.websrv;

public enum AnfeMainWebsrvFallbackPortToolOpt
{
  CONFIGURATION_FILE,
  ARGUMENT
}
