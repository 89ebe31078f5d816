/*
 * Crops an image for the current HTTP request and keeps the result for output. The constructor
 * takes the context map and calls run, which reads the crop parameters. It resolves the source and
 * optional save paths against the web application root and stores what ImageHelper.cutImage
 * returns in bufferedImage. outputIamge then streams that stored image to the response as an
 * uncached JPEG, so it depends on run having completed first.
 */
package brameRix;

import aurora.plugin.script.scriptobject.CompositeMapObject;
import aurora.service.ServiceInstance;
import aurora.service.http.HttpServiceInstance;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import uncertain.composite.CompositeMap;

public class CutImgTool {

	private CompositeMap context;
	
	private HttpServletRequest request;
	
	private HttpServletResponse response;
	
	private String basePath;
	
	private String path;
	
	private BufferedImage bufferedImage;
	
	public CutImgTool(Object compositeObj) throws Exception{
		super();		
		// 上下文
		this.context = ((CompositeMapObject) compositeObj).getData();
		run(context);
	}
	
	public void run(CompositeMap context) throws Exception {
		HttpServiceInstance serviceInstance = (HttpServiceInstance) ServiceInstance
				.getInstance(context);
		request = serviceInstance.getRequest();
		response = serviceInstance.getResponse();
		
		basePath =request.getSession().getServletContext().getRealPath(File.separator);
		// Backslashes become forward slashes so the root can be joined with the slash-separated
		// paths below.
		basePath=basePath.replaceAll("\\\\", "/");
		
		// 传递参数
		CompositeMap params = context.getChild("parameter");
		
		String src = String.valueOf(params.get("src"));
		String save_path = String.valueOf(params.get("save_path"));
		// The numeric parameters are cast to String and parsed with no default, so a missing or
		// non-numeric one throws here.
		float scale = Float.parseFloat((String) params.get("scale"));
		int width  = Integer.parseInt((String) params.get("width"));
		int height = Integer.parseInt((String) params.get("height"));
		int x      = Integer.parseInt((String) params.get("x"));
		int y      = Integer.parseInt((String) params.get("y"));

		src=src.replaceAll("\\\\", "/");
		// A source beginning with "http" is passed on untouched; any other source is taken as
		// relative to the web root and must resolve below it, so a value such as "../x.jpg" is
		// rejected.
		if(!src.startsWith("http")){
			path = basePath.concat(src);
			if(!FileUpload.isUnderBase(basePath, path)) throw new Exception("Invalid file name!");
		}else{
			path = src;
		}
		
		// String.valueOf turns an absent save_path into the text "null", which skips resolution
		// and is handed to cutImage as is.
		if(!"null".equals(save_path)){
			save_path = basePath.concat(save_path.replaceAll("\\\\", "/"));
			if(!FileUpload.isUnderBase(basePath, save_path)) throw new Exception("Invalid file name!");
		}
		
		bufferedImage =ImageHelper.cutImage(path, save_path, x, y, width, height, scale);

	}
	
	public void outputIamge() throws IOException{

		response.setHeader("Pragma", "No-cache");
        response.setHeader("Cache-Control", "no-cache");
        response.setDateHeader("Expires", 0);
        response.setContentType("image/jpeg");

		ServletOutputStream sos = response.getOutputStream();

		ImageIO.write(bufferedImage, "jpg", sos);

		sos.flush();

		sos.close();
	}
}
