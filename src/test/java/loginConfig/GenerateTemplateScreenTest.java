/*
 * Checks that a template loaded from the folder set by initPath can be edited and exported.
 * replace and replaceAll report whether anything matched, and export creates missing folders and
 * writes lines ending in \r\n.
 */
package loginConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Test;

public class GenerateTemplateScreenTest {

	@Test
	public void replacesAndExportsIntoNewFolders() throws Exception {
		File root = Files.createTempDirectory("webroot").toFile();
		Files.write(new File(root, "tpl.screen").toPath(), "NAME and NAME\nkeep [from] cut [to] tail\n".getBytes("UTF-8"));
		// No context is passed, so every path comes from initPath, which is given the trailing
		// separator that a real path carries.
		GenerateTemplateScreen screen = new GenerateTemplateScreen(null);
		screen.initPath(root.getPath() + File.separator);
		screen.loadTemplate("tpl.screen");
		// The replacement text contains the search text, yet each NAME is replaced only once.
		assertTrue(screen.replaceAll("NAME", "my NAME"));
		// This pattern replaces the whole span from [from] through [to], giving "keep NEW tail".
		assertTrue(screen.replace("/[from]*[to]/", "NEW"));
		assertFalse(screen.replace("absent", "x"));
		// Exporting to a new path answers false, while exporting again to the same path answers
		// true.
		assertFalse(screen.exportTemplate("made/deep/out.screen"));
		File out = new File(root, "made/deep/out.screen");
		assertEquals("my NAME and my NAME\r\nkeep NEW tail\r\n", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
		assertTrue(screen.exportTemplate("made/deep/out.screen"));
		try {
			screen.loadTemplate("missing.screen");
			fail();
		} catch (FileNotFoundException e) {
		}
	}
}
