/*
 * Checks that doGet writes a 100x30 image into the response and stores the code drawn on it in the
 * session under validate_code.
 */
package randomCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import support.Web;

public class RequestRandomCodeTest {

	@Test
	public void answersJpegAndKeepsCodeInSession() throws Exception {
		HttpServletRequest request = Web.request(null);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		new RequestRandomCode().doGet(request, Web.response(body));
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(body.toByteArray()));
		assertEquals(100, image.getWidth());
		assertEquals(30, image.getHeight());
		String code = (String) request.getSession().getAttribute("validate_code");
		assertTrue(code, code.matches("[2-9A-HJ-NP-Z]{4}"));
	}
}
