/*
 * Checks that generateNoiseImage fills a 256x256 array with a grey wave of row plus column, and
 * that setRGB copies it into the image in row order.
 */
package brameRix;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class PictureToolTest {

	/**
	 * For row 3, column 7: sin(10/8) is about 0.949, which gives 249.
	 */
	private static int expected(int row, int col) {
		int v = Math.min(255, (int) (128 + 128 * Math.sin((row + col) / 8.0)));
		return 0xFF000000 | v << 16 | v << 8 | v;
	}

	@Test
	public void noisePatternWrittenIntoImage() {
		PictureTool tool = new PictureTool();
		int[] pixels = new int[256 * 256];
		tool.generateNoiseImage(pixels);
		BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
		tool.setRGB(image, 0, 0, 256, 256, pixels);
		assertEquals(expected(3, 7), image.getRGB(7, 3));
		assertEquals(expected(200, 9), image.getRGB(9, 200));
	}
}
