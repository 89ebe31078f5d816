/*
 * Resizes a decoded picture and writes it to disk. Each loadFile reads the stream and prepares a
 * scaled Image. outputImage then draws it into a new buffer sized by a scale factor and writes it
 * in the format named by the file extension, creating parent folders first. generateNoiseImage,
 * clamp and setRGB are separate helpers that fill or store packed ARGB pixel arrays.
 */
package brameRix;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * 图片处理类
 */
public class PictureTool{
		
	/**
	 * Side length for generateNoiseImage; the array passed there must hold at least size*size
	 * (65,536) entries.
	 */
	private int size = 256;

	public static final String fileSeparator = "\\";

	
	/**
	 * 按比例压缩图片
	 * @param in        文件输入流
	 * param  fileName 文件所在路径
	 * @throws IOException
	 */
	public void loadFile(InputStream in,String fileName, float scale) throws IOException { 
		Image img;
		BufferedImage imageBuffered = ImageIO.read(in);
		// A width and height of -1 keep the original size; the scale factor is applied later in
		// outputImage.
		img = imageBuffered.getScaledInstance(-1, -1, Image.SCALE_DEFAULT);
        outputImage(img,fileName, scale);
	}

	/**
	 * 按宽高压缩图片
	 * @param in        文件输入流
	 * param  fileName 文件所在路径
	 * param  width    宽
	 * param  height   高
	 * @throws IOException
	 */
	public void loadFile(InputStream in,String fileName,int width,int height) throws IOException {
		Image img;
		BufferedImage imageBuffered = ImageIO.read(in);
		img = imageBuffered.getScaledInstance(width, height,Image.SCALE_DEFAULT);

        // The scale is 1 so the requested width and height are kept unchanged.
        outputImage(img,fileName,1f);
	}
	
	/**
	 * 新建缓冲图像
	 * @param fileName
	 * @param scale
	 * @throws IOException
	 */
	public void outputImage(Image image,String fileName,float scale) throws IOException{
		 
		 String format = getFileFormat(fileName);
		 // Sizes are truncated. For example, 1000x750 at scale 0.5 gives 500x375, and 333 pixels
		 // at 0.3 gives 99.
		 int w = (int) (image.getWidth(null) * scale);
	     int h = (int) (image.getHeight(null) * scale);
	     BufferedImage bufferedImage;	 
	     // Only the exact lower-case extension "png" gets an alpha channel; every other format is
	     // drawn onto opaque RGB.
	     if("png".equals(format)){
	    	 bufferedImage= new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
	     }else{
	    	 bufferedImage= new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	     }	  
         Graphics2D g = bufferedImage.createGraphics();
	     g.drawImage(image, 0, 0, w, h, null);     
	     // Parent folders must exist before ImageIO.write opens the target file.
	     createDir(fileName);     
         ImageIO.write(bufferedImage, format, new File(fileName));
	}
	
	 /** 
     * 递归创建文件夹 
     * @param fileName 包含文件名的完整路径
     */ 
    public void createDir(String fileName) {  
        // Both slash kinds are turned into the platform separator. The path is cut at the last
        // separator, and the resulting folder is created with any missing ancestors. A path
        // without a separator is left alone.
        String separator = File.separator;  
        String dirName = "";
        int loc=-1;
        if(separator.equals("\\")){
        	dirName= fileName.replaceAll("/", "\\\\");
        	loc =dirName.lastIndexOf("\\");
            if (loc <= -1) {  
                return;  
            } 
            dirName=dirName.substring(0, dirName.lastIndexOf("\\"));
        }else{
        	dirName= fileName.replaceAll("\\\\", separator);
        	dirName= dirName.replaceAll("/", separator);
        	loc =dirName.lastIndexOf(separator);
            if (loc <= -1) {  
                return;  
            } 
            dirName=dirName.substring(0, loc);
        }        
        
        if (!dirName.endsWith(separator)){
        	dirName += separator;
        } 
        File dir = new File(dirName);  
        // 文件夹不存在则创建  
        if (!dir.exists()) {  
        	if(!dirName.endsWith(separator)) dirName+=separator;
        	dir.mkdirs();
        }        
    }  
 
	 /**
	  * 解析文件格式
	  * @return
	  */
	 public String getFileFormat(String fileName){
		 // The format is the text after the last dot, so "a/b.c.jpg" gives "jpg"; with no dot, the
		 // whole name is returned.
		 String parts[]=fileName.split("\\.");
		 return  parts[parts.length-1];
	 }
	/**
	 * 产生噪点图片
	 * @param rgbData
	 */
	public void generateNoiseImage(int[] rgbData) {
		int index = 0;
		int a = 255, r = 0, g = 0, b = 0;
		for (int row = 0; row < size; row++) {
			for (int col = 0; col < size; col++) {
				// All three channels use the same sine of (row+col)/8, which gives grey diagonal
				// bands; at row+col=0 each channel is 128. clamp keeps each channel in 0..255
				// before packing as 0xAARRGGBB with alpha fixed at 255.
				r = (int) (128 + 128 * Math.sin((row + col) / 8.0));
				g = (int) (128 + 128 * Math.sin((row + col) / 8.0));
				b = (int) (128 + 128 * Math.sin((row + col) / 8.0));
				rgbData[index] = ((clamp(a) & 0xFF) << 24)
						| ((clamp(r) & 0xFF) << 16)
						| ((clamp(g) & 0xFF) << 8) | (clamp(b) & 0xFF);
				index++;
			}
		}
	}

	/**
	 * 最大值大于255则置255,小于0则置0.
	 * @param rgb
	 * @return
	 */
	private int clamp(int rgb) {
		if (rgb > 255)
			rgb = 255;
		else if (rgb < 0)
			rgb = 0;
		return rgb;
	}
	
	/**
	 * 1.若图片的Type是argb或者rgb，直接写入Raster数据。
	 * 2.否则使用setRGB函数
	 * @param image
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param pixels
	 */
	public void setRGB(BufferedImage image, int x, int y, int width, int height, int[] pixels) {
		// These two types store one packed int per pixel, so the array is copied straight into the
		// raster. Other types go through setRGB conversion, with the scan width equal to width.
		int type = image.getType();
		if (type == BufferedImage.TYPE_INT_ARGB || type == BufferedImage.TYPE_INT_RGB)
			image.getRaster().setDataElements(x, y, width, height, pixels);
		else
			image.setRGB(x,y,width,height,pixels,0,width);
	}
}
