package support;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import uncertain.composite.CompositeMap;
import aurora.plugin.script.scriptobject.CompositeMapObject;
import aurora.service.http.HttpServiceInstance;

/** Mocks of the container, a multipart body and the Aurora context, as the stand-in servlet builds it. */
public final class Web {

	/** A request whose session keeps its attributes and whose real path is root with a trailing separator, as Tomcat's. */
	public static HttpServletRequest request(File root) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpSession session = mock(HttpSession.class);
		ServletContext servletContext = mock(ServletContext.class);
		final Map<String, Object> attributes = new HashMap<String, Object>();
		when(request.getSession()).thenReturn(session);
		when(session.getServletContext()).thenReturn(servletContext);
		when(session.getAttribute(anyString())).thenAnswer(call -> attributes.get(call.getArgument(0)));
		doAnswer(call -> attributes.put(call.getArgument(0), call.getArgument(1))).when(session).setAttribute(anyString(), any());
		when(servletContext.getRealPath(anyString())).thenReturn(root == null ? null : root.getPath() + File.separator);
		return request;
	}

	/** A response whose output stream and writer both write into body. */
	public static HttpServletResponse response(final ByteArrayOutputStream body) throws IOException {
		HttpServletResponse response = mock(HttpServletResponse.class);
		when(response.getOutputStream()).thenReturn(new ServletOutputStream() {
			public void write(int b) {
				body.write(b);
			}
		});
		when(response.getWriter()).thenReturn(new PrintWriter(new OutputStreamWriter(body, "UTF-8")));
		return response;
	}

	/** Makes request a multipart POST of one file field. */
	public static void multipart(HttpServletRequest request, String fileName, byte[] content) throws IOException {
		String boundary = "xYzBoundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		body.write(content);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		final ByteArrayInputStream in = new ByteArrayInputStream(body.toByteArray());
		when(request.getMethod()).thenReturn("POST");
		when(request.getContentType()).thenReturn("multipart/form-data; boundary=" + boundary);
		when(request.getContentLength()).thenReturn(body.size());
		when(request.getInputStream()).thenReturn(new ServletInputStream() {
			public int read() {
				return in.read();
			}
		});
	}

	/** The Aurora context with its parameter child (name, value, ...) and an HttpServiceInstance bound to it. */
	public static CompositeMapObject context(HttpServletRequest request, HttpServletResponse response, String... parameters) {
		CompositeMap context = new CompositeMap("context");
		CompositeMap parameter = context.createChild("parameter");
		for (int i = 0; i < parameters.length; i += 2) {
			parameter.put(parameters[i], parameters[i + 1]);
		}
		new HttpServiceInstance(context, request, response);
		return new CompositeMapObject(context);
	}
}
