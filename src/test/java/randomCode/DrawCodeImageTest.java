/*
 * Draws the code AB3C onto a 100x30 image. Seeing the 0xE7E7E7 background plus at least two other
 * colours shows that more than the background was drawn.
 */
package randomCode;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DrawCodeImageTest {

	@Test
	public void drawsBackgroundAndNoise() {
		BufferedImage image = new BufferedImage(100, 30, BufferedImage.TYPE_INT_RGB);
		new DrawCodeImage(image.createGraphics(), "AB3C", 100, 30);
		Set<Integer> colours = new HashSet<Integer>();
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 30; y++) {
				// Alpha is masked off so only the RGB colour is counted.
				colours.add(image.getRGB(x, y) & 0xFFFFFF);
			}
		}
		assertTrue(colours.contains(0xE7E7E7));
		assertTrue(colours.size() > 2);
	}
}
