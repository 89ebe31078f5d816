/* Stand-in for the Aurora framework, which no registry serves: holds only what this project calls. */
package aurora.service.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import uncertain.composite.CompositeMap;
import aurora.service.ServiceInstance;

/** A service serving one HTTP request. */
public class HttpServiceInstance extends ServiceInstance {

	private final HttpServletRequest request;

	private final HttpServletResponse response;

	public HttpServiceInstance(CompositeMap context, HttpServletRequest request, HttpServletResponse response) {
		super(context);
		this.request = request;
		this.response = response;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}
}
