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
				String u_type = request.getHeader("USER-AGENT").toLowerCase();
				if (u_type != null) {
					clientDevice=CheckMobile.check(u_type);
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
