// Stand-in for the configuration host's main control flags.
package de.galberex.xzwo.main.control;

public enum MainControlFlag {
	WRITE,
	TAKE_CONTROL
}
