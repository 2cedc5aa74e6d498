// Stand-in for the platform's option parser: "--name VALUE" options and, where a tool has one, plain arguments.
package de.galberex.pb;

import java.util.Map;

public class PbOptSeq<O> {
	
	private final PbStringList argv;
	private final Map<String, O> options;
	private final PbOptional<O> argument;
	private int index;
	private PbOptional<String> arg = PbOptional.empty();
	
	protected PbOptSeq(PbStringList argv, Map<String, O> options, PbOptional<O> argument) {
		this.argv = argv;
		this.options = options;
		this.argument = argument;
	}
	
	public boolean hasNext() {
		return index < argv.size();
	}
	
	public O next() throws PbException {
		String word = argv.get(index++);
		if (!word.startsWith("--")) {
			if (!argument.isPresent()) {
				throw PbException.newInstance("Unexpected argument '" + word + "'.");
			}
			arg = PbOptional.of(word);
			return argument.get();
		}
		O option = options.get(word);
		if (option == null) {
			throw PbException.newInstance("Unknown option '" + word + "'.");
		}
		if (!hasNext()) {
			throw PbException.newInstance("Option '" + word + "' requires a value.");
		}
		arg = PbOptional.of(argv.get(index++));
		return option;
	}
	
	public PbOptional<String> getArg() {
		return arg;
	}
	
}
