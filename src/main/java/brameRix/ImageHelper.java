package brameRix;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * 图片裁剪类
 */
public class ImageHelper {

	/**
	 * 按比例缩放图片后裁剪指定区域
	 * @param path     图片路径，以http开头的为网络地址
	 * @param savePath 保存路径，"null"为不保存
	 * @param x        裁剪区域左上角横坐标（缩放后）
	 * @param y        裁剪区域左上角纵坐标（缩放后）
	 * @param width    裁剪宽度
	 * @param height   裁剪高度
	 * @param scale    缩放比例
	 * @return 裁剪后的图片
	 * @throws IOException
	 */
	public static BufferedImage cutImage(String path, String savePath, int x, int y, int width, int height, float scale) throws IOException {
		BufferedImage source = path.startsWith("http") ? ImageIO.read(new URL(path)) : ImageIO.read(new File(path));
		int w = (int) (source.getWidth() * scale);
		int h = (int) (source.getHeight() * scale);
		BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bufferedImage.createGraphics();
		// 缩放整图，并平移使裁剪区域落在原点
		g.drawImage(source, -x, -y, w, h, null);
		g.dispose();
		if (!"null".equals(savePath)) {
			PictureTool pt = new PictureTool();
			pt.createDir(savePath);
			ImageIO.write(bufferedImage, pt.getFileFormat(savePath), new File(savePath));
		}
		return bufferedImage;
	}
}
