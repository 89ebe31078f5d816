/* Stand-in for the Aurora framework, which no registry serves: holds only what this project calls. */
package aurora.service;

import uncertain.composite.CompositeMap;

/** The service that a context belongs to; it binds itself to that context. */
public class ServiceInstance {

	private static final String KEY = ServiceInstance.class.getName();

	public ServiceInstance(CompositeMap context) {
		context.put(KEY, this);
	}

	public static ServiceInstance getInstance(CompositeMap context) {
		return (ServiceInstance) context.get(KEY);
	}
}
