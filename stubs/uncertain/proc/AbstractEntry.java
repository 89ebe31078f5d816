/* Stand-in for the Aurora framework, which no registry serves: holds only what this project calls. */
package uncertain.proc;

/** A step that a procedure runs. */
public abstract class AbstractEntry {

	public abstract void run(ProcedureRunner runner) throws Exception;
}
