// Stand-in for the platform's tool switch: the first word names the tool, the rest is passed on.
package de.galberex.pb;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PbToolSwitch {
	
	public interface ToolFunction {
		
		void run(PbStringList argv, PbOptional<PbSignal> abortSignal) throws PbException;
		
	}
	
	private final Map<String, ToolFunction> tools = new LinkedHashMap<>();
	
	public static PbToolSwitch newInstance() {
		return new PbToolSwitch();
	}
	
	public void putTool(String name, ToolFunction tool) {
		tools.put(name, tool);
	}
	
	public void runTool(PbStringList argv, PbOptional<PbSignal> abortSignal) throws PbException {
		ToolFunction tool = argv.size() == 0 ? null : tools.get(argv.get(0));
		if (tool == null) {
			String problem = argv.size() == 0 ? "Tool is required" : "Unknown tool '" + argv.get(0) + "'";
			throw PbException.newInstance(problem + "; tools: " + String.join(", ", tools.keySet()) + ".");
		}
		tool.run(argv.from(1), abortSignal);
	}
	
}
