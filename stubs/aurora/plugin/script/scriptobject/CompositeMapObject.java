/* Stand-in for the Aurora framework, which no registry serves: holds only what this project calls. */
package aurora.plugin.script.scriptobject;

import uncertain.composite.CompositeMap;

/** What a server script is handed for a CompositeMap. */
public class CompositeMapObject {

	private final CompositeMap data;

	public CompositeMapObject(CompositeMap data) {
		this.data = data;
	}

	public CompositeMap getData() {
		return data;
	}
}
