/*
 * Handles a multipart file upload posted from a browser frame. run(CompositeMap) takes the request
 * and response from the service instance and, for the default "upload" action, calls doUpload.
 * doUpload picks the first file part, checks permission and size, and writes the picture under the
 * web root through PictureTool. When a model parameter is given, it also records the file through
 * that business model. The result is reported to the page as a script calling parent.callBack with
 * the caller's request id.
 */
package brameRix;

import aurora.database.service.BusinessModelService;
import aurora.database.service.DatabaseServiceFactory;
import aurora.plugin.script.scriptobject.CompositeMapObject;
import aurora.service.ServiceInstance;
import aurora.service.http.HttpServiceInstance;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import uncertain.composite.CompositeMap;
import uncertain.proc.AbstractEntry;
import uncertain.proc.ProcedureRunner;

/**
 * 文件上传处理类
 */
public class FileUpload extends AbstractEntry  {
	
	private   String          actionType;
	
	private   String          basePath;
	
	private   DatabaseServiceFactory databasefactory;
	
	private   HttpServletRequest  request;
	
	private   HttpServletResponse response;
	
	private   ProcedureRunner     runner;
	
	private   CompositeMap        context;

	
	/**
	 * databasefactory is assigned only here, so the model step in doUpload relies on this entry
	 * point having been used.
	 */
	public void initData(Object serviceFactory,Object compositeObj)  throws Exception{
		this.databasefactory = (DatabaseServiceFactory) serviceFactory;
		// 上下文
		this.context = ((CompositeMapObject) compositeObj).getData();
		run(context);
	}
	
	public void run() throws Exception {
		run(runner.getContext());
	}

	public void run(ProcedureRunner runner) throws Exception {
		run(runner.getContext());
	}
	
	public void run(CompositeMap context) throws Exception {
		HttpServiceInstance serviceInstance = (HttpServiceInstance) ServiceInstance
				.getInstance(context);
		request = serviceInstance.getRequest();
		response = serviceInstance.getResponse();
		
		response.setContentType("text/html;charset=utf-8");
		
		// Disk path of the web root; it is both the prefix of the saved file and the boundary
		// checked by isUnderBase.
		basePath =request.getSession().getServletContext().getRealPath(File.separator);
		
		// actionType falls back to "upload" when it was never set, so any other value makes run do
		// nothing beyond setting the content type.
		String actionType = this.getActionType();
		if ("upload".equalsIgnoreCase(actionType)) {
			doUpload(context);
		} 
	}
	
	/** 
	 * 文件上传操作 
	 * @param context action　request Context
	 * @throws Exception
	 */ 
	private void doUpload(CompositeMap context) throws Exception {
		// 获取参数信息
		CompositeMap params = context.getChild("parameter");
		
		FileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload up = new ServletFileUpload(factory);
		// Limit of 20 MB (20,971,520 bytes) for the whole request, enforced while parsing; the
		// per-file max_size check below is separate.
		up.setSizeMax(1024 * 1024 * 20);// 最大上传 20M
		
		// Absent parameters become the literal text "null" through String.valueOf, which is why
		// the checks below compare against "null".
		String permissionFlag = String.valueOf(params.get("permission_flag"));
		String requestId    = String.valueOf(params.get("request_id"));//用于CallBack函数识别判断
		String maxSize      = String.valueOf(params.get("max_size"));  //最大上传文件的字节  	
		String width        = String.valueOf(params.get("width"));
		String height       = String.valueOf(params.get("height"));	
		String scale        = String.valueOf(params.get("scale"));
		String modelName    = String.valueOf(params.get("model"));
		String fileName     = String.valueOf(params.get("file_name"));
		
		String file_name = null,errorMessage = null;
		
		// Parsing runs before the try, so a parse failure such as an over-limit request propagates
		// without any callback script being written.
		PrintWriter out = response.getWriter();

		//解析上传请求
		List<FileItem> items = up.parseRequest(request);
		FileItem fileItem = null;
		try {	
			if("N".equals(permissionFlag)){
				errorMessage = "No permission to execute!";
				throw new Exception();
			}
			// Only the first file part is used; form fields are skipped and the loop stops after
			// it. For example, with max_size "1000", a 1500-byte file sets the too-large message
			// and jumps to the catch.
			for (FileItem item : items) {
				if(item.isFormField()){
					//跳过表单字段
					continue;
				}else{
					//处理文件上传
					fileItem = item;
					if("null".equals(maxSize)){
						break;
					}else if(fileItem.getSize()> Integer.parseInt(maxSize)){
						errorMessage = "The file is too large!"; //返回大小提示
						throw new Exception();
					}
					break;
				}
			}
			
			// With no file part, nothing is written to the response and the method returns
			// normally.
			if(fileItem != null){			
				String originalFileName = fileItem.getName().replaceAll("\\\\", "/");
		        // The extension is the text after the last dot, lower-cased. For example,
		        // "C:/pics/Photo.PNG" gives "png", so file_name "avatars/u1" becomes
		        // "avatars/u1.png". An original name with no dot yields the whole name.
		        String fileEnd = originalFileName.substring(originalFileName.lastIndexOf(".") + 1).toLowerCase();
		        fileName = fileName.concat(".");
		        fileName = fileName.concat(fileEnd);
		        // file_name keeps the web-root-relative form for the callback and the model, while
		        // fileName becomes the absolute target that is checked against the root.
		        file_name = fileName.replaceAll("\\\\", "/");
		        fileName = basePath.concat(fileName);
		        fileName = fileName.replaceAll("\\\\", "/");
		        if(!isUnderBase(basePath, fileName)){
		        	errorMessage = "Invalid file name!";
		        	throw new Exception();
		        }
				//数据读取
				InputStream instream = fileItem.getInputStream();
				PictureTool pt = new PictureTool();			
				try {
				// Unless both width and height are given, the picture is scaled by scale (default
				// 1); otherwise it is resized to exactly those dimensions.
				if("null".equals(width) || "null".equals(height)){
					if("null".equals(scale)){
						scale = "1";
					}
					pt.loadFile(instream,fileName,Float.parseFloat(scale));//按比例压缩
				}else{
					pt.loadFile(instream, fileName,Integer.parseInt(width),Integer.parseInt(height));//按照宽高进行处理
				}
				} finally {
					instream.close();
				}
				
				// params gains file_name and original_file_name before the named model executes
				// with it.
				if(!"null".equals(modelName)){ //存在DBModel,进行相关处理
					params.put("file_name", file_name);
					params.put("original_file_name", originalFileName);
					//获取对应配置的数据模型
					BusinessModelService modelService = databasefactory.getModelService(modelName, context);
					modelService.execute(params); //保存数据
				}
				//执行成功，调用回调函数，并返回文件文件名
				out.write(new StringBuilder("<script>parent.callBack('").append(escapeJs(requestId)).append("', '").append(escapeJs(file_name)).append("', true, 'success');</script>").toString());
				out.close();	
			}
		} catch (Exception ex) {
			// Every failure inside the try sends a callback with false and errorMessage, then
			// rethrows. A failure that set no message sends the text null.
			out.write(new StringBuilder("<script>parent.callBack('").append(escapeJs(requestId)).append("', null, false, '").append(errorMessage).append("');</script>").toString());
			out.close();
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * 判断目标路径是否位于基础目录之下
	 * @param base
	 * @param target
	 * @return
	 * @throws IOException
	 */
	static boolean isUnderBase(String base, String target) throws IOException {
		// Both paths are made canonical, which resolves ".." and links. The base gets a trailing
		// separator so that a sibling such as /web2 is not counted as inside /web. The base itself
		// is not counted as under itself.
		String b = new File(base).getCanonicalPath();
		String t = new File(target).getCanonicalPath();
		String prefix = b.endsWith(File.separator) ? b : b + File.separator;
		return t.startsWith(prefix);
	}

	/**
	 * 转义写入脚本字符串中的特殊字符
	 * @param value
	 * @return
	 */
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// The value is made fit for a single-quoted script string. Quotes and backslashes gain a
		// backslash, and line breaks become \r and \n. Angle brackets become \x3c and \x3e so the
		// text cannot close the script element.
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '<': sb.append("\\x3c"); break;
			case '>': sb.append("\\x3e"); break;
			case '\r': sb.append("\\r"); break;
			case '\n': sb.append("\\n"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 将请求参数转换为Map
	 * @param request
	 * @return
	 */
	public Map<String, String> getParas(HttpServletRequest request) {
		// For a repeated parameter only the first value is kept, since getParameter returns just
		// one.
		Map<String, String> paramMap = new HashMap<String, String>();
		for (Enumeration<Object> pnames = request.getParameterNames(); pnames
				.hasMoreElements();) {
			String name = pnames.nextElement().toString();
			paramMap.put(name, request.getParameter(name));
		}
		return paramMap;
	}
	
	public String getActionType() {
		return actionType == null ? "upload" : actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
}
