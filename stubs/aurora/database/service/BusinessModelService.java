/* Stand-in for the Aurora framework, which no registry serves: holds only what this project calls. */
package aurora.database.service;

import java.util.Map;
import java.util.logging.Logger;

/** Aurora's model layer is not rebuilt: execute writes the model name and its parameters to the server log. */
public class BusinessModelService {

	private static final Logger LOG = Logger.getLogger(BusinessModelService.class.getName());

	private final String model;

	public BusinessModelService(String model) {
		this.model = model;
	}

	public void execute(Map parameters) throws Exception {
		LOG.info("model " + model + " executed with " + parameters);
	}
}
