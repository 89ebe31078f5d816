/*
 * Checks that this variant takes its root from the request inside the Aurora context. It then
 * loads a template relative to that root, exports the edit into a folder it creates, and throws
 * FileNotFoundException for a missing template.
 */
package quareLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Test;

import support.Web;

public class GenerateTemplateScreenTest {

	@Test
	public void exportsUnderWebRootFromAuroraContext() throws Exception {
		File root = Files.createTempDirectory("webroot").toFile();
		new File(root, "tpl").mkdirs();
		Files.write(new File(root, "tpl/a.screen").toPath(), "<screen/>\n".getBytes("UTF-8"));
		// The response is null here; only the request's real path is needed.
		GenerateTemplateScreen screen = new GenerateTemplateScreen(Web.context(Web.request(root), null));
		screen.loadTemplate("tpl/a.screen");
		screen.replaceAll("screen", "screen-a");
		assertFalse(screen.exportTemplate("out/a.screen"));
		// The single "\n" line ending in the template is written back as "\r\n".
		assertEquals("<screen-a/>\r\n", new String(Files.readAllBytes(new File(root, "out/a.screen").toPath()), "UTF-8"));
		try {
			screen.loadTemplate("tpl/missing.screen");
			fail();
		} catch (FileNotFoundException e) {
		}
	}
}
