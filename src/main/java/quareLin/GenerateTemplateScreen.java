/*
 * Loads a text template from disk, edits it in memory and saves the result under a base folder.
 * basePath is set by the constructor, initRequest or initPath. loadTemplate fills the shared
 * bufferString, replace and replaceAll modify it, and exportTemplate writes it out. File names are
 * joined to basePath directly, with no separator added between them.
 */
package quareLin;

import aurora.plugin.script.scriptobject.CompositeMapObject;
import aurora.service.ServiceInstance;
import aurora.service.http.HttpServiceInstance;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.http.HttpServletRequest;

import uncertain.composite.CompositeMap;

public class GenerateTemplateScreen {
	
	private CompositeMap context;
	
	private HttpServletRequest request;
	
	private String basePath;
	
	private String fileName;
	
	private StringBuffer bufferString;
	
	/**
	 * With a null argument the constructor returns early and leaves every field unset, so a later
	 * initRequest or initPath must supply basePath.
	 */
	public GenerateTemplateScreen(Object compositeObj) throws Exception{
		super();		
		// 解析参数
		if (compositeObj == null) {
			return;
		}
		// 上下文
		this.context = ((CompositeMapObject) compositeObj).getData();
		
		HttpServiceInstance serviceInstance = (HttpServiceInstance) ServiceInstance
				.getInstance(context);
		request = serviceInstance.getRequest();
		
		basePath =request.getSession().getServletContext().getRealPath(File.separator);
		basePath=basePath.replaceAll("\\\\", "/");				
		
	}
	
	public void initRequest(Object requestObj){
		// 解析参数
		request = (HttpServletRequest) requestObj;
		basePath =request.getSession().getServletContext().getRealPath(File.separator);
		basePath=basePath.replaceAll("\\\\", "/");
	}
	
	public void initPath(String url){
		basePath = url.replaceAll("\\\\", "/");
	}
	
	public HttpServletRequest getRequest() {
		return request;
	}
	
	public void loadTemplate(String fn) throws IOException{
		fileName = basePath+fn.replaceAll("\\\\", "/");
		bufferString = importTemplate(fileName);
	}
	
	/**
	 * Lines are read as UTF-8, and each is followed by CRLF. A missing final newline is therefore
	 * added, and LF line endings become CRLF in the buffer.
	 */
	public StringBuffer importTemplate(String fileName) throws IOException{
		StringBuffer sbf=new StringBuffer();
		File file =new File(fileName);
		BufferedReader reader = null;  
        try {            
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));            
            String tempString = null;            
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {                
                // 输出模板文件内容
                sbf.append(tempString);
                sbf.append("\r\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    return null;
                }
            }
        }
        return sbf;
	}
	
	/**
	 * The result is true when the file existed and gets overwritten, and false when it was created
	 * here. bufferString must already hold a loaded template.
	 */
	public boolean exportTemplate(String fn) throws IOException{
		boolean isExists=true;
		String targetName=basePath+fn.replaceAll("\\\\", "/");
		createDir(targetName);
		File file=new File(targetName);
		// 已存在：覆盖
		if(!file.exists()){
			file.createNewFile();
			isExists=false;
		}
		// Opening with append set to false truncates the file before the buffer is written as
		// UTF-8.
		FileOutputStream out = new FileOutputStream(file,false); // 如果追加方式用true
		try {
			out.write(bufferString.toString().getBytes("utf-8"));
		} finally {
			out.close();
		}
		
		return isExists;
	}
	
	 /** 
     * 递归创建文件夹 
     * @param fileName 包含文件名的完整路径
     */ 
    public void createDir(String fileName) {  
        // Slashes and backslashes are normalised to the platform separator, and everything from
        // the last separator on is dropped. The remaining parent folder is created with mkdirs if
        // absent. A name without a separator returns immediately.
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
     * 全部替换文本中的指定内容
     * @param oldStr
     * @param newStr
     * @return
     */
	public boolean replaceAll(String oldStr,String newStr){
		// Each search restarts just past the inserted text, which keeps a replacement containing
		// the old string from looping. For example, "a" replaced by "aa" in "aXa" gives "aaXaa".
		// Returns false if nothing matched.
		int start = bufferString.indexOf(oldStr);
		if(start<0) return false;
		int oldLen=oldStr.length();
		while(start>=0){
			int end=start+oldLen;
			bufferString.replace(start, end, newStr);
			start = bufferString.indexOf(oldStr, start+newStr.length());
		}
		return true;
	}
	
	/**
	 * 替换文本中的指定内容
	 * @param oldStr 以"/"开头的为复合内容：“/开始*完结/”  此时数据替换包含完结内容。
	 * @param newStr
	 * @return
	 */
	public boolean replace(String oldStr,String newStr){
		// Only the first match is replaced. For a pattern starting with "/", the text between the
		// slash and the first "*" is the start marker. The text from the "*" to the last
		// character, excluded, is the end marker. Replacement covers the first start marker
		// through the next end marker, inclusive. An empty pattern throws at charAt(0).
		int start=-1;
		int end=-1;
		if(String.valueOf(oldStr.charAt(0)).equals("/")){
			int loc = oldStr.indexOf("*");
			String front= oldStr.substring(1,loc);
			String rear= oldStr.substring(loc+1, oldStr.length()-1);
			start = bufferString.indexOf(front);
			end= bufferString.indexOf(rear,start+1);
			if(start<0||end<0) return false;
			end +=rear.length();
		}else{
			start = bufferString.indexOf(oldStr);
			if(start<0) return false;
			end=start+oldStr.length();
		}		
		bufferString.replace(start, end, newStr);
		return true;
	}
}
