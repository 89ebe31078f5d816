/*
 * Checks that the cut-image tool scales a picture under the web root before cutting it, streams
 * the cut into the response and writes a copy to save_path. The source is a 40x20 image, red on
 * the left half and blue on the right, saved under a temporary root that Web.request hands out as
 * the real path.
 */
package brameRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

import support.Web;

public class CutImgToolTest {

	@Test
	public void scalesThenCutsAndSavesWhereAsked() throws Exception {
		File root = Files.createTempDirectory("webroot").toFile();
		BufferedImage source = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = source.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 20, 20);
		g.setColor(Color.BLUE);
		g.fillRect(20, 0, 20, 20);
		g.dispose();
		File file = new File(root, "pics/src.png");
		file.getParentFile().mkdirs();
		ImageIO.write(source, "png", file);

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// At scale 0.5 the 40x20 source becomes 20x10, so red covers x 0 to 9 and blue x 10 to 19.
		// A 10x8 cut from x 10, y 0 then lies wholly inside the blue part.
		new CutImgTool(Web.context(Web.request(root), Web.response(body),
				"src", "pics/src.png", "scale", "0.5", "x", "10", "y", "0", "width", "10", "height", "8", "save_path", "pics/cut.png")).outputIamge();

		BufferedImage answer = ImageIO.read(new ByteArrayInputStream(body.toByteArray()));
		assertEquals(10, answer.getWidth());
		assertEquals(8, answer.getHeight());
		// at scale 0.5 the cut from x 10 lies in the blue half; unscaled it would be red
		Color centre = new Color(answer.getRGB(5, 4));
		// The loose bounds allow for colour blending where the image is scaled.
		assertTrue(centre.toString(), centre.getBlue() > 200 && centre.getRed() < 60);
		// The source file stays 40 wide, so saving the cut did not overwrite it.
		assertEquals(40, ImageIO.read(file).getWidth());
		BufferedImage saved = ImageIO.read(new File(root, "pics/cut.png"));
		assertEquals(10, saved.getWidth());
		assertEquals(8, saved.getHeight());
	}
}
