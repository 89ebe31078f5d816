/* Stand-in for the Aurora framework, which no registry serves: holds only what this project calls. */
package uncertain.proc;

import uncertain.composite.CompositeMap;

/** Runs a procedure's steps on a context; the host hands it in. */
public interface ProcedureRunner {

	CompositeMap getContext();
}
