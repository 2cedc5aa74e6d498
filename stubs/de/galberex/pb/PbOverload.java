// Stand-in for the platform's overload selector.
package de.galberex.pb;

public enum PbOverload {
	NR1
}
