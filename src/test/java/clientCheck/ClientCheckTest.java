/*
 * Checks that getClientDevice classifies the USER-AGENT header as phone or desktop, stores the
 * result in the session as "ua", and answers later calls from the session.
 */
package clientCheck;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import support.Web;

public class ClientCheckTest {

	private String device(String userAgent) throws Exception {
		HttpServletRequest request = Web.request(null);
		when(request.getHeader("USER-AGENT")).thenReturn(userAgent);
		String device = new ClientCheck(request).getClientDevice();
		// Every classification must also be left in the session attribute.
		assertEquals(device, request.getSession().getAttribute("ua"));
		return device;
	}

	@Test
	public void tellsPhoneFromDesktop() throws Exception {
		assertEquals("mobile", device("Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 Mobile Safari/537.36"));
		assertEquals("pc", device("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 Chrome/120.0"));
	}

	@Test
	public void noUserAgentIsPc() throws Exception {
		// A request with no header answers pc rather than failing.
		assertEquals("pc", device(null));
	}

	@Test
	public void sessionKeepsItsDevice() throws Exception {
		HttpServletRequest request = Web.request(null);
		request.getSession().setAttribute("ua", "mobile");
		assertEquals("mobile", new ClientCheck(request).getClientDevice());
		// Once "ua" is set in the session, the header is never read.
		verify(request, never()).getHeader("USER-AGENT");
	}
}
