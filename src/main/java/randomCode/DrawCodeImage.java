/*
 * Paints a distorted verification-code picture onto a caller-supplied Graphics2D, all inside the
 * constructor. It draws a light background and border, then random noise lines and dots, then each
 * character of the code rotated by its own random angle. The two static counts set how much noise
 * is drawn, and getRandomColor(int) picks the colours. The graphics context is disposed at the
 * end, so the caller cannot draw with it afterwards.
 */
package randomCode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Random;

public class DrawCodeImage {
	public static int disturbLine=10;
	public static int disturbOval=100;
	public DrawCodeImage(Graphics2D g2,String code,int w,int h){
		int x1, y1, x2, y2;//存储线段的位置
		// With h=30 this gives fontSize 21, dy 3 and dx 6.
		int fontSize=h*7/10;//字体大小
		int dy=h/10;//设定字符纵向偏移
		int dx=h/5;//设定字符的间隔
		Random random=new Random();
		Color color = new Color(216, 216, 216);//设定画笔颜色
		Font font = new Font("\ufffd\ufffd\ufffd\ufffd", Font.BOLD, fontSize);//定义字体及字体大小
		g2.setFont(font);//设定画笔字体
		g2.setColor(new Color(231, 231, 231));//背景颜色
		g2.fillRect(0, 0, w, h);//绘制背景
		g2.setColor(color);//设置边框颜色
		g2.drawRect(0, 0, w-1, h-1);//绘制一个边框
		int i;
		for(i=0;i<disturbLine;i++){
			x1=random.nextInt(w);//生成线段的坐标
			y1=random.nextInt(h);
			x2=random.nextInt(w);
			y2=random.nextInt(h);
			g2.setColor(getRandomColor(4));//设定颜色
			g2.drawLine(x1, y1, x2, y2);//画线
		}
		for(i=0;i<disturbOval;i++){
			// nextInt(w-1) and nextInt(h-1) need w and h of at least 2.
			x1=random.nextInt(w-1);
			y1=random.nextInt(h-1);
			g2.setColor(getRandomColor(random.nextInt(3)));
			g2.drawOval(x1, y1, 1, 1);//画一个小圆圈
		}
		int l=code.length();
		float v=0;
        for(i=0;i<l;i++) 
        {
        // A random angle from -50 to 49 degrees, converted to radians.
        v=(float)(((random.nextInt(100)-50))*Math.PI/180);
         int y0=dy+fontSize/2; //定义字体纵坐标
         // For h=30, character i is centred at x0=18+21*i and y0=3+10=13, so the fourth character
         // sits at x0=81.
         int x0=3*dx+fontSize*i;//字符横坐标
         g2.setColor(getRandomColor(random.nextInt(3))); 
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
	  private  Color getRandomColor(int tonality) {
	        int r=0,g=0,b=0;
	        switch (tonality){
	        case 0:
	            r = (int) Math.round(Math.random() * 50);
		        g = (int) Math.round(Math.random() * 50);
		        b = 150+(int)Math.round(Math.random() * 50);break;
	        case 1:
	            r = (int) Math.round(Math.random() * 100);
		        g = (int) Math.round(Math.random() * 100);
		        b = 150+(int)Math.round(Math.random() * 50);break;
	        case 2:
	            r = (int) Math.round(Math.random() * 150);
		        g = (int) Math.round(Math.random() * 150);
		        b = 150+(int)Math.round(Math.random() * 50);break;
	        default:
	            r=100+(int)Math.round(Math.random()*100);
	            g=100+(int)Math.round(Math.random()*100);
	            b=100+(int)Math.round(Math.random()*100);break;
	        }
	        
	        return new Color(r, g, b);
	        
	    }
	    /**
	     * 另外一种获取颜色的方法，返回的是灰颜色，可选择使用
	     */
	    private  Color getRandomColor(Random r) {
	        int c = 180 + r.nextInt(55);
	        return new Color(c, c, c);
	    }
	    /**
	     * 生成随机验证码字符串
	     *
	     * @param random 随机数生成器
	     * @param length 验证码长度
	     * @return 验证码字符串
	     */
	    private String generateCheckCode(Random random, int length) {
	        String chars = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
	        char[] rands = new char[length];//存值
	        for (int i = 0; i < length; i++) {
	            rands[i] = chars.charAt(random.nextInt(32));//随机取一个字符
	        }
	        return new String(rands);//返回
	    }
}
