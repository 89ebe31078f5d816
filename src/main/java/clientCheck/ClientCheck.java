/*
 * Works out the client device kind once per session. The result of CheckMobile.check on the
 * lower-cased User-Agent is cached in the session attribute "ua", and an exception while checking
 * stores "pc" instead.
 */
package clientCheck;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ClientCheck {
	
	private String cdevice="";
	
	public ClientCheck(HttpServletRequest request) throws IOException {
		HttpSession session = request.getSession();
		String clientDevice= (String) session.getAttribute("ua");
		if (clientDevice==null) {
			try {
				String userAgent = request.getHeader("USER-AGENT").toLowerCase();
				if (userAgent != null) {
					clientDevice=CheckMobile.check(userAgent);
					session.setAttribute("ua", clientDevice);
				}
			} catch (Exception e) {
				clientDevice="pc";
				session.setAttribute("ua",clientDevice);
			}
		}
		this.cdevice=clientDevice;
	}
	
	public String getClientDevice() {
		return cdevice;
	}

}
