/*
 * Checks FileUpload.initData by posting a 40x20 PNG named photo.PNG through a mocked multipart
 * request. Each case runs the call with a parameter set and keeps both the text written to the
 * response and any exception thrown. Together the cases cover resizing by width and height or by
 * scale, the lower-case .png suffix added to file_name, the record passed to the model, and
 * refusals.
 */
package brameRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

import org.junit.Before;
import org.junit.Test;

import support.Web;
import uncertain.composite.CompositeMap;
import aurora.database.service.BusinessModelService;
import aurora.database.service.DatabaseServiceFactory;

public class FileUploadTest {

	private File root;

	/**
	 * Reset by every upload, so one case in the refusal loop cannot see an exception left by an
	 * earlier one.
	 */
	private Exception thrown;

	@Before
	public void setUp() throws Exception {
		root = Files.createTempDirectory("webroot").toFile();
	}

	/** Uploads a 40x20 PNG named photo.PNG and answers what the response got; what initData threw goes to thrown. */
	private String upload(DatabaseServiceFactory factory, String... parameters) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		HttpServletRequest request = Web.request(root);
		Web.multipart(request, "photo.PNG", png.toByteArray());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		thrown = null;
		try {
			// The exception is caught here so that the callback text already written to the
			// response can still be checked.
			new FileUpload().initData(factory, Web.context(request, Web.response(body), parameters));
		} catch (Exception e) {
			thrown = e;
		}
		// Decoded as UTF-8, which matches the writer that Web.response wraps around the body.
		return body.toString("UTF-8");
	}

	@Test
	public void savesAtWidthAndHeight() throws Exception {
		// Width 30 and height 10 do not keep the source's 2:1 ratio. The saved 30x10 file shows
		// that both sizes are applied as given.
		String answer = upload(new DatabaseServiceFactory(), "request_id", "r1", "file_name", "up/pic", "width", "30", "height", "10");
		assertNull(thrown);
		assertTrue(answer, answer.contains("parent.callBack('r1', 'up/pic.png', true, 'success')"));
		BufferedImage saved = ImageIO.read(new File(root, "up/pic.png"));
		assertEquals(30, saved.getWidth());
		assertEquals(10, saved.getHeight());
	}

	@Test
	public void savesAtScaleAndHandsRecordToModel() throws Exception {
		final Map<Object, Object> received = new HashMap<Object, Object>();
		// This factory records the parameters and the model name that the upload hands to the
		// model service, instead of only logging them.
		DatabaseServiceFactory factory = new DatabaseServiceFactory() {
			public BusinessModelService getModelService(final String model, CompositeMap context) {
				return new BusinessModelService(model) {
					public void execute(Map parameters) {
						received.putAll(parameters);
						received.put("executed_model", model);
					}
				};
			}
		};
		upload(factory, "request_id", "r2", "file_name", "up/half", "scale", "0.5", "model", "sys_file");
		assertNull(thrown);
		BufferedImage saved = ImageIO.read(new File(root, "up/half.png"));
		// Scale 0.5 turns the 40x20 upload into 20x10.
		assertEquals(20, saved.getWidth());
		assertEquals(10, saved.getHeight());
		assertEquals("sys_file", received.get("executed_model"));
		assertEquals("up/half.png", received.get("file_name"));
		assertEquals("photo.PNG", received.get("original_file_name"));
	}

	@Test
	public void refusalsAnswerTheirMessageAndThrow() throws Exception {
		// Each row holds the expected message, then the parameter that triggers it, then that
		// parameter's value. A max_size of 10 is below the size of the uploaded PNG, and ../out
		// tries to leave the web root.
		String[][] refusals = {
				{ "No permission to execute!", "permission_flag", "N" },
				{ "The file is too large!", "max_size", "10" },
				{ "Invalid file name!", "file_name", "../out" } };
		for (String[] refusal : refusals) {
			String answer = upload(new DatabaseServiceFactory(), "request_id", "r3", "file_name", "ok", refusal[1], refusal[2]);
			assertNotNull(refusal[0], thrown);
			assertTrue(answer, answer.contains("parent.callBack('r3', null, false, '" + refusal[0] + "')"));
		}
		// None of the refused uploads left a file behind.
		assertFalse(new File(root, "ok.png").exists());
	}
}
