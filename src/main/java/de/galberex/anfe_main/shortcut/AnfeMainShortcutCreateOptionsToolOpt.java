/*
 * Lists the options of the create-options parser, which has only the configuration file.
 */
package de.galberex.anfe_main.shortcut;

public enum AnfeMainShortcutCreateOptionsToolOpt
{
  CONFIGURATION_FILE
}
