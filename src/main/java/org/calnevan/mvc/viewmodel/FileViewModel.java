/*
 * Describes one file to send to a client, built either from a path on disk or from an in-memory
 * byte array with a display name. setPath derives the display name, suffix, length and File object
 * from the path. The remaining fields are plain settings such as MIME type, name encoding and the
 * stream and down flags.
 */
package org.calnevan.mvc.viewmodel;

import java.io.File;

import org.calnevan.util.FileUtils;

public class FileViewModel {
	//显示文件名
	private String name=null;
	//mime类型
	private String mimeType="application/x-msdownload;";
	//是否使用流直接输出
	private boolean stream=false;
	//文件名编码
	private String nameEncoding="UTF-8";
	//文件路径
	private String path=null;
	//文件二进制
	private byte[] bin=null;
	//文件后缀
	private String suffix=null;
	//文件大小
	private long length=-1;
	//文件对象
	private File file=null;
	//提示信息
	private String msg=null;
	//是否直接下载
	private boolean down=true;
	
	public FileViewModel(String path){
		setPath(path);
	}
	
	/**
	 * The name is set before the path so that setPath keeps it, passed through getFileSimpleName,
	 * instead of taking the name from the path.
	 */
	public FileViewModel(String path,String name){
		setName(name);
		setPath(path);
	}
	
	/**
	 * With no path, suffix and file stay null and length stays -1.
	 */
	public FileViewModel(byte[] bin,String name){
		setName(name);
		this.bin=bin;
	}
	
	public void setPath(String path){
		this.path=path;
		if(name==null){
			this.name=FileUtils.getFileSimpleName(this.path);
		}else{
			this.name=FileUtils.getFileSimpleName(name);
		}
		suffix=FileUtils.getFileSuffixName(this.path);
		// Length and file are filled only when the path names an existing regular file; a
		// directory or missing path leaves length at -1 and file null.
		File file=new File(this.path);
		if(file.exists()&&file.isFile()){
			length=file.length();
			this.file=file;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getNameEncoding() {
		return nameEncoding;
	}

	public void setNameEncoding(String nameEncoding) {
		this.nameEncoding = nameEncoding;
	}

	public File getFile() {
		return file;
	}

	public String getPath() {
		return path;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getLength() {
		return length;
	}

	public boolean isDown() {
		return down;
	}

	public void setDown(boolean down) {
		this.down = down;
	}

	public boolean isStream() {
		return stream;
	}

	public void setStream(boolean stream) {
		this.stream = stream;
	}

	public byte[] getBin() {
		return bin;
	}

	public void setBin(byte[] bin) {
		this.bin = bin;
	}
	
}
