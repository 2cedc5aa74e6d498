// Stand-in for the platform's string list: the argument words of a tool.
package de.galberex.pb;

import java.util.List;

public final class PbStringList {
	
	private final List<String> words;
	
	private PbStringList(List<String> words) {
		this.words = words;
	}
	
	public static PbStringList newInstance(String... words) {
		return new PbStringList(List.of(words));
	}
	
	public int size() {
		return words.size();
	}
	
	public String get(int index) {
		return words.get(index);
	}
	
	public PbStringList from(int index) {
		return new PbStringList(words.subList(index, words.size()));
	}
	
}
