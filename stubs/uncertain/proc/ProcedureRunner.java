/* Stand-in for the Aurora framework, which no registry serves: holds only what this project calls. */
package uncertain.proc;

import uncertain.composite.CompositeMap;

/** Runs a procedure's steps on a context. */
public class ProcedureRunner {

	private final CompositeMap context;

	public ProcedureRunner(CompositeMap context) {
		this.context = context;
	}

	public CompositeMap getContext() {
		return context;
	}
}
