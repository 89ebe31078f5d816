/* Stand-in for the Aurora framework, which no registry serves: holds only what this project calls. */
package aurora.database.service;

import uncertain.composite.CompositeMap;

/** Hands out the business model service for a model name. */
public class DatabaseServiceFactory {

	public BusinessModelService getModelService(String model, CompositeMap context) {
		return new BusinessModelService(model);
	}
}
