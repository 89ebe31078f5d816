/* Stand-in for the Aurora framework, which no registry serves: holds only what this project calls. */
package aurora.service.http;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.servlet.ServletFileUpload;

import uncertain.composite.CompositeMap;
import aurora.database.service.DatabaseServiceFactory;
import aurora.plugin.script.scriptobject.CompositeMapObject;
import brameRix.CutImgTool;
import brameRix.FileUpload;
import clientCheck.ClientCheck;

/**
 * The host's part: builds each request's context with its parameter child, binds an
 * HttpServiceInstance to it and makes the one call that the screen's server script would.
 */
public class ServiceServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private final DatabaseServiceFactory factory = new DatabaseServiceFactory();

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		CompositeMap context = new CompositeMap("context");
		CompositeMap parameter = context.createChild("parameter");
		if (ServletFileUpload.isMultipartContent(request)) {
			// the body is the upload's to read: take the query string alone
			String query = request.getQueryString();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					parameter.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		} else {
			for (Enumeration<?> names = request.getParameterNames(); names.hasMoreElements();) {
				String name = (String) names.nextElement();
				parameter.put(name, request.getParameter(name));
			}
		}
		new HttpServiceInstance(context, request, response);
		CompositeMapObject ctx = new CompositeMapObject(context);
		String path = String.valueOf(request.getPathInfo());
		try {
			if ("/upload".equals(path)) {
				new FileUpload().initData(factory, ctx);
			} else if ("/cut_img".equals(path)) {
				new CutImgTool(ctx).outputIamge();
			} else if ("/login_config".equals(path)) {
				loginConfig.GenerateTemplateScreen screen = new loginConfig.GenerateTemplateScreen(ctx);
				screen.loadTemplate(request.getParameter("template"));
				screen.replaceAll(request.getParameter("old"), request.getParameter("new"));
				answer(response, String.valueOf(screen.exportTemplate(request.getParameter("target"))));
			} else if ("/quare_lin".equals(path)) {
				quareLin.GenerateTemplateScreen screen = new quareLin.GenerateTemplateScreen(ctx);
				screen.loadTemplate(request.getParameter("template"));
				screen.replaceAll(request.getParameter("old"), request.getParameter("new"));
				answer(response, String.valueOf(screen.exportTemplate(request.getParameter("target"))));
			} else if ("/client_check".equals(path)) {
				answer(response, new ClientCheck(request).getClientDevice());
			} else {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	private static void answer(HttpServletResponse response, String text) throws IOException {
		response.setContentType("text/plain;charset=utf-8");
		response.getWriter().print(text);
	}
}
