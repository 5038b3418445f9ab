/*
 * Holds the outcome of one SyncHttpClient call: the request code, the status, the raw and decoded
 * body text, and a log line. Tag, item position and load state are not set by SyncHttpClient.
 * Every failure is reported through the status value rather than by throwing.
 */
package com.norreza.epwk_lib.net;

public class HttpResult {
	/**
	 * 请求Code，接口code由每个项目自行定义
	 */
	private int requestCode;
	/**
	 * 网络请求状态
	 */
	private HttpResultStatus status;
	
	/**
	 * 访问加载下拉刷新状态用来确定指定操作的时候
	 */
	private HttpResultLoadState load_status;
	/**
	 * 标识ID用来确定adpter的哪个选项
	 */
	private String tag;
	/**
	 * 用户处理eachlist数据对应ItemView的position
	 */
	private int itemPosition;
	/**
	 * 接口原始String数据
	 */
	private String unCoderData;
	/**
	 * 接口解码后的String数据
	 */
	private String enCoderData;
	/**
	 * 接口日志信息
	 */
	private String log;
	
	/***
	 * 存id
	 */
	private int hashCode = -1;
	
	public int getRequestCode() {
		return requestCode;
	}
	public void setRequestCode(int seqCode) {
		this.requestCode = seqCode;
	}
	public HttpResultStatus getStatus() {
		return status;
	}
	public void setStatus(HttpResultStatus status) {
		this.status = status;
	}
	public HttpResultLoadState getLoad_status() {
		return load_status;
	}
	public void setLoad_status(HttpResultLoadState loadState) {
		this.load_status = loadState;
	}
	
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getItemPosition() {
		return itemPosition;
	}
	public void setItemPosition(int itemPosition) {
		this.itemPosition = itemPosition;
	}
	public String getUnCoderData() {
		return unCoderData;
	}
	public void setUnCoderData(String unCoderData) {
		this.unCoderData = unCoderData;
	}
	public String getEnCoderData() {
		return enCoderData;
	}
	public void setEnCoderData(String enCoderData) {
		this.enCoderData = enCoderData;
	}
	public String getLog() {
		return log;
	}
	public void setLog(String log) {
		this.log = log;
	}
	
	/**
	 * Stays -1 unless uploadPost sets it; httpPost and httpGet leave it untouched.
	 */
	public int getHashCode() {
		return hashCode;
	}
	public void setHashCode(int hashCode) {
		this.hashCode = hashCode;
	}
	/**
	 * Joins the request code, status, both bodies and the log, separated by a newline and an
	 * ampersand. Tag, position, load state and hashCode are left out, and null fields print as
	 * "null".
	 */
	@Override
	public String toString() {
		String reslut = "";
		   reslut+="requestCode="+getRequestCode();
		   reslut+="\n&status="+getStatus();
		   reslut+="\n&unCoderData="+getUnCoderData();
		   reslut+="\n&enCoderData="+getEnCoderData();
		   reslut+="\n&log="+getLog();
		return reslut;
	}
	
	/**
	 * SUCCESS means a 200 with a non-empty decoded body. SERVICE_ERROR means another status code
	 * or an empty body. NET_ERROR means no network or a thrown exception. ABORT replaces any of
	 * these when the request was aborted.
	 */
	public enum HttpResultStatus{
		ABORT,NET_ERROR,SERVICE_ERROR,SUCCESS
	}
	
	public enum HttpResultLoadState{
		REFRESH,LOADMORE,FISTLOAD
	}
}
