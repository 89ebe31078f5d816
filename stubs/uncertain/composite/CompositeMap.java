/* Stand-in for the Aurora framework, which no registry serves: holds only what this project calls. */
package uncertain.composite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A map of values with a name and named children. */
public class CompositeMap extends HashMap<Object, Object> {

	private final String name;

	private final List<CompositeMap> children = new ArrayList<CompositeMap>();

	public CompositeMap(String name) {
		this.name = name;
	}

	public CompositeMap createChild(String childName) {
		CompositeMap child = new CompositeMap(childName);
		children.add(child);
		return child;
	}

	public CompositeMap getChild(String childName) {
		for (CompositeMap child : children) {
			if (child.name.equals(childName)) {
				return child;
			}
		}
		return null;
	}
}
