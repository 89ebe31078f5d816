/*
 * Servlet that answers GET and POST alike with a fresh four-character code drawn as a 100x30 JPEG.
 * It stores the same string in the session under "validate_code", so a later request can compare
 * user input against it. doGet picks the code text with a SecureRandom. drawCodeImage uses its own
 * Random for the noise, angles and colours, and getRandomColor supplies those colours. Each
 * request overwrites the code stored by the previous one.
 */
package randomCode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestRandomCode extends HttpServlet {
	public static int disturbLine=10;
	public static int disturbOval=100;
	private static final long serialVersionUID = 1L;

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// POST requests get exactly the GET behaviour.
		doGet(request, response);
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		Random random = new SecureRandom();//生成随机数
		int width = 100;                                           //生成验证图片
		int height = 30;
		// Only the code text comes from SecureRandom; with 32 symbols and length 4 there are
		// 1,048,576 possible codes.
		String checkCode = generateCheckCode(random, 4);
		BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = bufferedImage.createGraphics();
		drawCodeImage(g2, checkCode, width, height);//将验证字符串画到图片上
		g2.dispose();
		// These three headers stop caching, so every load fetches a new image whose code matches
		// the session value.
		response.setHeader("Pragma", "No-cache");                   //禁止图像缓存
		response.setHeader("Cache-Control", "no-cache");            
		response.setDateHeader("Expires", 0);
		response.setContentType("image/jpeg");
		// getSession() may create a session and add its cookie header, which must happen before
		// the image body commits the response.
		request.getSession().setAttribute("validate_code", checkCode);//将验证码存入session
		ServletOutputStream sos = response.getOutputStream();//response输出流
		// The RGB image type has no alpha channel, which suits the JPEG writer named by "jpg" and
		// matches the image/jpeg content type.
		ImageIO.write(bufferedImage, "jpg", sos);//以jpg格式输出
		sos.flush();
		sos.close();
	}

	/**
     * 生成随机验证码字符串
     *
     * @param random 随机数生成器
     * @param length 验证码长度
     * @return 验证码字符串
     */
    private String generateCheckCode(Random random, int length) {
    	 //选择字母字符集合
        String chars = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
        char[] rands = new char[length];//存值
        for (int i = 0; i < length; i++) {
            rands[i] = chars.charAt(random.nextInt(32));//随机取一个字符
        }
        return new String(rands);//返回
    }
    /**
     * 将自己定义的验证码字符串生成图片
     */
    private void drawCodeImage(Graphics2D g2,String code,int w,int h){
    	Random random = new Random();//生成随机数
    	Color color = new Color(231, 231, 231);//设定画笔颜色
    	int x1, y1, x2, y2;//存储线段的位置
    	// With h=30 this gives fontSize 21, dy 3 and dx 6.
    	int fontSize=h*7/10;//字体大小
    	int dy=h/10;//设定字符纵向偏移
    	int dx=h/5;//设定字符的间隔
    	Font font = new Font("\ufffd\ufffd\ufffd\ufffd", Font.BOLD, fontSize);//定义字体及字体大小
    	g2.setFont(font);//设定画笔字体
    	g2.setColor(color);//设置背景色
    	g2.drawRect(0, 0, w-1, h-1);//绘制一个边框
    	g2.fillRect(0, 0, w, h);//绘制背景
    	int i;
    	//干扰线
    	for(i=0;i<disturbLine;i++){
    		x1=random.nextInt(w);//生成线段的坐标
    		y1=random.nextInt(h);
    		x2=random.nextInt(w);
    		y2=random.nextInt(h);
    		g2.setColor(getRandomColor(random,4));//设定颜色
    		g2.drawLine(x1, y1, x2, y2);//画线
    	}
    	//干扰小圆圈
    	for(i=0;i<disturbOval;i++){
    		// nextInt(w-1) and nextInt(h-1) need w and h of at least 2.
    		x1=random.nextInt(w-1);
    		y1=random.nextInt(h-1);
    		g2.setColor(getRandomColor(random,random.nextInt(3)));
    		g2.drawOval(x1, y1, 1, 1);//画一个小圆圈
    	}
    	float v=0;
        int l=code.length();
        for(i=0;i<l;i++) 
        {
         // A random angle from -50 to 49 degrees, in radians.
         v=(float)(((random.nextInt(100)-50))*Math.PI/180);
         int y0=dy+fontSize/2; //定义字体纵坐标
         // For h=30, character i is centred at x0=18+21*i and y0=13; each glyph is drawn at (-10,
         // 10) around that centre.
         int x0=3*dx+fontSize*i;//字符横坐标
         g2.setColor(getRandomColor(random,random.nextInt(3))); 
         //位置变化
         g2.translate(x0, y0);
         g2.rotate(v);
         //把每个字符写上
         g2.drawString(code.substring(i, i+1), -1*fontSize/2, fontSize/2); 
         g2.rotate(-1*v); 
        g2.translate(-1*x0, -1*y0); 
      } 
        g2.dispose(); 
    }
    /*颜色调整获取下一随机颜色*/
    private  Color getRandomColor(Random r,int tonality) {
        int R=0,G=0,B=0;
        switch (tonality){
        case 0:
            R = r.nextInt(50);
	        G = r.nextInt(50);
	        B = 150+r.nextInt(50);break;
        case 1:
            R = r.nextInt(100);
	        G = r.nextInt(100);
	        B = 150+r.nextInt(50);break;
        case 2:
            R = r.nextInt(150);
	        G = r.nextInt(150);
	        B = 150+r.nextInt(50);break;
        default:
            R=100+r.nextInt(100);
            G=100+r.nextInt(100);
            B=100+r.nextInt(100);break;
        }
        
        return new Color(R, G, B);
        
    }
}
