/*
 * Sends a file to the HTTP client, either from an in-memory byte array or by streaming a file from
 * disk. If neither is present it answers 404; otherwise it resets the response, sets the content
 * type, disposition and length, writes the body and closes the stream.
 */
package org.calnevan.mvc.viewrender;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.calnevan.annotation.Action;
import org.calnevan.annotation.Controller;
import org.calnevan.core.ViewRender;
import org.calnevan.mvc.viewmodel.FileViewModel;

/**
 * 文件下载或在线显示 {FileViewModel}
 * 
 */
public class FileViewRender implements ViewRender
{
	private final static Logger logger = Logger.getLogger(FileViewRender.class);

	public void render(ServletContext servletContext, HttpServletRequest request, HttpServletResponse response, Object obj, String charset,
			Controller controller, Action action) throws Exception
	{
		FileViewModel fvm = (FileViewModel) obj;
		// Only when both sources are absent; the model's own message is preferred over the fixed
		// text.
		if (fvm.getBin() == null && fvm.getFile() == null)
		{
			logger.error("文件不存在：" + fvm.getPath());
			response.sendError(HttpServletResponse.SC_NOT_FOUND, fvm.getMsg() != null ? fvm.getMsg() : "文件不存在");
			return;
		}
		String suffix = fvm.getSuffix() == null ? "" : fvm.getSuffix();
		// Clears any headers or buffered output set earlier so they don't mix with the file.
		response.reset();
		response.setContentType(fvm.getMimeType());
		response.setHeader("Content-Disposition", (fvm.isDown() ? "attachment" : "inline") + "; filename=\""
				+ URLEncoder.encode(fvm.getName() + suffix, fvm.getNameEncoding()) + "\"");
		// For a disk file the declared length comes from the model, not from the file, and the two
		// must agree.
		response.setHeader("Content-Length", String.valueOf(fvm.getBin() != null ? fvm.getBin().length : fvm.getLength()));
		OutputStream os = response.getOutputStream();
		// When both are set, the in-memory bytes win and the file is ignored.
		if (fvm.getBin() != null)
		{
			os.write(fvm.getBin());
		}
		else
		{
			InputStream in = new FileInputStream(fvm.getFile());
			try
			{
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1)
				{
					os.write(buffer, 0, len);
				}
			}
			finally
			{
				// Runs even if writing to the client fails, so the file handle is always released.
				in.close();
			}
		}
		os.flush();
		os.close();
	}
}
