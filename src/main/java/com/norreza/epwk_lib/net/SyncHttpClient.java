/*
 * Blocking HTTP helpers meant for background threads: form POST, GET, multipart upload and file
 * download. Each request is registered under a key built by requestTag, and also in a list under
 * its hashCode, so the stop methods can abort it from another thread. A 200 response removes it
 * again, and the finally blocks turn any aborted request's result into ABORT. Downloads report
 * progress and failure through a Handler instead of a return value.
 */
package com.norreza.epwk_lib.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.net.AsyncHttpClient.OnDownloadProgressListener;
import com.norreza.epwk_lib.net.HttpResult.HttpResultStatus;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.L;
import com.norreza.epwk_lib.util.StatisticsUtile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 同步方法 需要使用线程处理
 * 
 */
@SuppressLint("HandlerLeak")
public class SyncHttpClient {

	/**
	 * These are static, so every constructor overwrites them for the whole class. Instances built
	 * later with the defaulting constructors pick up the last values set.
	 */
	private static int CONN_TIME_OUT = 30 * 1000;
	private static int SOCK_TIME_OUT = 30 * 1000;

	private HttpParams httpParams;
	private Context context;
	/**
	 * 编码方式，默认为UTF-8
	 */
	private String encoderType = "UTF-8";
	/**
	 * 用来存储运行client模块，key标识是用requestCode,标识id两个值组合
	 */
	private HashMap<Long, HttpUriRequest> cacheClient;
	/***
	 * 用来存储指定的一组Client
	 */
	private HashMap<Integer, ArrayList<HttpUriRequest>> cacheClientArray;
	
	/**
	 * 加载是否成功的变量，静态
	 */
	private static final HttpResultStatus NET_ABORT = HttpResultStatus.ABORT;
	private static final HttpResultStatus NET_ERROR = HttpResultStatus.NET_ERROR;
	private static final HttpResultStatus CONN_ERROR = HttpResultStatus.SERVICE_ERROR;
	private static final HttpResultStatus CONN_SUCCESS = HttpResultStatus.SUCCESS;
	
	/**
	 * Message codes for downHandler: progress updates, including the final 100, and failures.
	 */
	private static final int DOWNLOAD_SUCCESS = 1;
	private static final int DOWNLOAD_FAIL = 2;
	
	/**
	 * There is one listener per client: each fileDownload call replaces it, and the handler drops
	 * every message while it is null.
	 */
	private OnDownloadProgressListener listener;
	
	/**
	 * Created without a Looper, so it binds to the looper of the thread that constructs the
	 * client. Listener callbacks run there, not on the downloading thread.
	 */
	private Handler downHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(listener != null){
				switch (msg.what) {
				case DOWNLOAD_SUCCESS:
					if(msg.obj instanceof DownloadMode){
						DownloadMode mode = (DownloadMode) msg.obj;
						listener.onDownloadProgress(mode.getProgress(), mode.getPath(), mode.getFileName(), mode.getTag());
					}
					break;
				case DOWNLOAD_FAIL:
					if(msg.obj instanceof DownloadMode){
						DownloadMode mode = (DownloadMode) msg.obj;
						listener.onDowanloadError(mode.getErrorMsg(), mode.getFileName(), mode.getTag());
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	};
	
	protected SyncHttpClient(Context context) {
		this(context, "UTF-8");
	}
	
	protected SyncHttpClient(Context context, String encoderType) {
		this(context, CONN_TIME_OUT, SOCK_TIME_OUT, encoderType);
	}
	
	protected SyncHttpClient(Context context, int connTimeOut, int sockTimeOut) {
		this(context, connTimeOut, sockTimeOut, "UTF-8");
	}

	/**
	 * Also builds the HttpParams shared by every DefaultHttpClient this instance creates. These
	 * timeouts therefore apply to post, get and upload, but not to download, which sets its own.
	 */
	protected SyncHttpClient(Context context, int connTimeOut, int sockTimeOut, String encoderType) {
		this.context = context;
		CONN_TIME_OUT = connTimeOut;
		SOCK_TIME_OUT = sockTimeOut;
		this.encoderType = encoderType;
		cacheClient = new HashMap<Long, HttpUriRequest>();
		cacheClientArray = new HashMap<Integer, ArrayList<HttpUriRequest>>();
		httpParams = new BasicHttpParams(); 
		
		/***
		 * 链接超时设置
		 */
		HttpConnectionParams.setConnectionTimeout(httpParams, CONN_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOCK_TIME_OUT);
	}
	
	/**
	 * 以Post方式提交数据，任务可终止,返回请求数据
	 * 
	 * @param url
	 * @param params
	 *            使用BasicNameValuePair
	 * @param requestCode
	 *            请求Code
	 * @param hashCode
	 *            标识ID
	 */
	protected HttpResult httpPost(String url, List<BasicNameValuePair> params,
			 int requestCode, int hashCode) {

		// Copies only requestCode back into the result; the hashCode field stays -1.
		HttpResult httpResult = post(url, params, requestCode, hashCode);
		httpResult.setRequestCode(requestCode);

		return httpResult;
	}

	/**
	 * 以get方式提交数据，任务可终止，返回请求数据
	 * 
	 * @param url
	 * @param requestCode
	 *            请求Code
	 * @param hashCode
	 *            标识ID
	 */
	protected HttpResult httpGet(String url, int requestCode, int hashCode) {
		// Same as httpPost: hashCode is not copied into the result.
		HttpResult httpResult = get(url, requestCode, hashCode);
		httpResult.setRequestCode(requestCode);
		return httpResult;
	}

	/**
	 * Runs synchronously on the calling thread; results arrive only as downHandler messages.
	 */
	protected void fileDownload(String url, String fileDir, String fileName, String tag, OnDownloadProgressListener listener) {
		this.listener = listener;
		download(url, fileDir, fileName, tag);
	}
	
	/**
	 * 以多文件上传post请求，返回数据
	 * 
	 * @param url
	 * @param params
	 * @param filePaths
	 * @param requestCode
	 * @param hashCode
	 * @return
	 */
	protected HttpResult uploadPost(String url, List<BasicNameValuePair> params,
			HashMap<String, String> filePaths, int requestCode, int hashCode) {
		// Unlike httpPost and httpGet, this also copies hashCode into the result.
		HttpResult httpResult = upLoadPost(url, params, filePaths ,requestCode, hashCode);
		
		httpResult.setRequestCode(requestCode);
		httpResult.setHashCode(hashCode);
		
		return httpResult;
	}
	
	/**
	 * The key a request is registered and stopped under: requestCode in the high 32 bits and
	 * hashCode in the low 32 bits, so each pair, negative ones included, has its own key.
	 */
	public static long requestTag(int requestCode, int hashCode) {
		// For example, requestCode 1 and hashCode -1 give 0x00000001FFFFFFFF. The mask stops the
		// sign bits of hashCode from filling the high half.
		return ((long) requestCode << 32) | (hashCode & 0xFFFFFFFFL);
	}

	/**
	 * 将请求对象缓存到map中,或者根据hasCode找到ArrayList对象
	 * 
	 * @param requestTag
	 *            请求标识
	 * @param hashCode
	 *            标识ID
	 * @param httpRequestBase
	 *            请求的HttpRequestBase对象
	 */
	private synchronized void setRequestTagMap(long requestTag, int hashCode,
			HttpRequestBase httpRequestBase) {
		// If the same key is still registered, that request is aborted and replaced. Reissuing a
		// requestCode and hashCode pair therefore cancels the earlier call, which then reports
		// ABORT. The group list gains the new request and loses the old one.
		HttpUriRequest httpUriRequest = null;
		if (cacheClient.containsKey(requestTag)) {
			httpUriRequest = cacheClient.get(requestTag);
			httpUriRequest.abort();
			cacheClient.remove(requestTag);
		}
		if (cacheClientArray.containsKey(hashCode)) {
			if (null != httpUriRequest) {
				cacheClientArray.get(hashCode).remove(httpUriRequest);
			}
			cacheClientArray.get(hashCode).add(httpRequestBase);
		} else {
			ArrayList<HttpUriRequest> list = new ArrayList<HttpUriRequest>();
			list.add(httpRequestBase);
			cacheClientArray.put(hashCode, list);
		}
		cacheClient.put(requestTag, httpRequestBase);

	}

	/**
	 * Sends pairList as a UTF-8 form body. When NetUtil.networkState returns false, the result is
	 * NET_ERROR and no request is made. Otherwise the statistics begin event is matched by an end
	 * event in finally.
	 */
	private HttpResult post(String url, List<BasicNameValuePair> pairList,
			int requestCode, int hashCode) {
		
		HttpResult httpResult = new HttpResult();
		long system_requestTag = requestTag(requestCode, hashCode);

		HttpPost httpPost = null;
		long t1 = System.currentTimeMillis();
		if (NetUtil.networkState(context)) {
			Properties property = getProperties(url, t1);
			mtaPost(true, "url_time", property);
			
			UrlEncodedFormEntity urlEncodedFormEntity = null;
			try {
				urlEncodedFormEntity = new UrlEncodedFormEntity(pairList, "UTF-8");
				httpPost = new HttpPost(url);
				setRequestTagMap(system_requestTag, hashCode, httpPost);
				httpPost.setEntity(urlEncodedFormEntity);
				HttpClient client = new DefaultHttpClient(httpParams);
				HttpClientParams.setCookiePolicy(client.getParams(),
						CookiePolicy.BROWSER_COMPATIBILITY);
				// The Request-Id is the value from DeviceUtil.getIMEI followed by the current time
				// in milliseconds.
				String requestId = DeviceUtil.getIMEI(context)+System.currentTimeMillis();
				httpPost.setHeader("Request-Id", requestId);
				HttpResponse httpResponse = client.execute(httpPost);
				// Only 200 counts as success. Any other code leaves the request registered in both
				// maps and yields SERVICE_ERROR.
				int count = httpResponse.getStatusLine().getStatusCode();
				L.d("url", url);
				if (count == 200) {
					// Deregisters before reading the body, so stop calls made after this point no
					// longer reach the request. Locking on this matches the synchronized stop
					// methods.
					synchronized (this) {
						cacheClient.remove(system_requestTag);//析构请求对象
						cacheClientArray.get(hashCode).remove(httpPost);//从一组Client中拿出httpPost
					}
					String unCoderData = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					httpResult.setUnCoderData(unCoderData);
					// Decoding of the raw body is delegated to Ascii2NativeUtil; get uses
					// URLDecoder instead.
					String enCoderData = Ascii2NativeUtil.ascii2Native(unCoderData);
					L.i("netData", enCoderData);
					httpResult.setEnCoderData(enCoderData);
					try {
						// When the header is absent, getFirstHeader returns null. The resulting
						// exception is only logged and does not change the status.
						httpResponse.getFirstHeader("Response-Server").getValue();
					} catch (Exception e) {
						L.e("返回头Response-Server",e.toString());
					}
					// An empty body counts as a service error even on a 200.
					if (enCoderData == null || "".equals(enCoderData))
						httpResult.setStatus(CONN_ERROR);
					else
						httpResult.setStatus(CONN_SUCCESS);

				} else {
					httpResult.setStatus(CONN_ERROR);
				}
				L.i("httpResponse", httpResponse.getStatusLine()
						.toString());
				httpResult.setLog(httpResponse.getStatusLine().toString());
			} catch (Exception e) {
				e.printStackTrace();
				L.d("url", url);
				L.e("post", e.toString());
				httpResult.setStatus(NET_ERROR);
				httpResult.setLog(context.getString(R.string.lib_net_errors));
			}finally{
				mtaPost(false, "url_time", property);
				// An abort from another thread makes the running call fail. This check reports
				// that case as ABORT instead of NET_ERROR or any other status.
				if (httpPost != null && httpPost.isAborted()) {
					httpResult.setStatus(NET_ABORT);
				}
			}
		} else {
			httpResult.setStatus(NET_ERROR);
			httpResult.setLog(context.getString(R.string.lib_net_conn_error));
		}
		return httpResult;
	}

	/**
	 * Follows the same flow as post, but sends no statistics events and no Request-Id. The body is
	 * decoded with URLDecoder using encoderType.
	 */
	private HttpResult get(String url, int requestCode, int hashCode) {
		long system_requestTag = requestTag(requestCode, hashCode);
		
		HttpResult httpResult = new HttpResult();
		HttpGet httpGet = null;
		
		if (NetUtil.networkState(context)) {
			
			try {
				httpGet = new HttpGet(url);
				setRequestTagMap(system_requestTag, hashCode, httpGet);
				DefaultHttpClient client = new DefaultHttpClient(httpParams);
				HttpResponse httpResponse = client.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					synchronized (this) {
						cacheClient.remove(system_requestTag);
						cacheClientArray.get(hashCode).remove(httpGet);
					}
					String unCoderData = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					httpResult.setUnCoderData(unCoderData);
					// URLDecoder turns "+" into a space and throws IllegalArgumentException on a
					// malformed percent escape. The catch below reports that as NET_ERROR.
					String enCoderData = URLDecoder.decode(unCoderData,
							encoderType);
					L.i("netData", enCoderData);
					httpResult.setEnCoderData(enCoderData);

					if (enCoderData == null || "".equals(enCoderData))
						httpResult.setStatus(CONN_ERROR);
					else
						
						httpResult.setStatus(CONN_SUCCESS);

				} else {
					httpResult.setStatus(CONN_ERROR);
				}
				L.i("httpResponse", httpResponse.getStatusLine()
						.toString());
				httpResult.setLog(httpResponse.getStatusLine().toString());
			} catch (IOException | IllegalArgumentException e) {
				httpResult.setStatus(NET_ERROR);
				httpResult.setLog("服务器异常");
			} finally {
				if (httpGet != null && httpGet.isAborted())
					httpResult.setStatus(NET_ABORT);
			}
		} else {
			httpResult.setStatus(NET_ERROR);
			httpResult.setLog("网络未连接");
		}
		return httpResult;
	}

	/**
	 * 停止指定任务
	 * 
	 * @param systemCode
	 */
	protected synchronized void stopClient(long systemCode) {
		// Aborts and forgets the request under one requestTag key; unknown keys are ignored. The
		// request's entry in its hashCode group list stays in place.
		L.e(systemCode+"");
		if (cacheClient.containsKey(systemCode)) {
			cacheClient.get(systemCode).abort();
			cacheClient.remove(systemCode);
		}
	}

	/**
	 * 停止多个线程任务
	 * 
	 * @param removeSystemCodeList
	 */
	protected synchronized void stopMoreClient(ArrayList<Long> removeSystemCodeList) {
		// Applies the same steps as stopClient to each key; a null list does nothing.
		if (null != removeSystemCodeList) {
			for (long systemCode : removeSystemCodeList) {
				if (cacheClient.containsKey(systemCode)) {
					cacheClient.get(systemCode).abort();
					cacheClient.remove(systemCode);
				}
			}
		}
	}

	/**
	 * 停止一组URI任务
	 * 
	 * @param hashCode
	 */
	protected synchronized void stopInHashcodeClient(int hashCode) {
		// Aborts every request in the group and drops the list, but their keys remain in
		// cacheClient. Exceptions during the loop are swallowed.
		try {
			if (cacheClientArray.containsKey(hashCode)) {
				for (HttpUriRequest httpUriRequest : cacheClientArray
						.get(hashCode)) {
					httpUriRequest.abort();
				}
				cacheClientArray.remove(hashCode);
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * 停止所有请求
	 */
	protected synchronized void stopAllClient() {
		// Aborts everything keyed in cacheClient and then clears it. cacheClientArray is left
		// unchanged.
		Iterator<Map.Entry<Long, HttpUriRequest>> it = cacheClient.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<Long, HttpUriRequest> entry = it.next();
			entry.getValue().abort();
		}
		cacheClient.clear();
	}
	
	/**
	 * Streams url into fileDir/fileName with HttpURLConnection, independent of httpParams, and
	 * reports progress and errors as Handler messages. A single DownloadMode object is filled and
	 * sent in every message.
	 */
	private void download(String url,String fileDir, String fileName,final String tag) {
		DownloadMode mode = new DownloadMode();
		if(NetUtil.networkState(context)){
			try {
				URL uri = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) uri
						.openConnection();
				// Allows 10 seconds to connect and 200 seconds for each read.
				connection.setConnectTimeout(10 * 1000);
				connection.setReadTimeout(200 * 1000);
				connection.setRequestMethod("GET");
				// Requests no content encoding, so the declared length matches the bytes written
				// and the progress ratio holds.
				connection.setRequestProperty("Accept-Encoding", "identity");
				if (connection.getResponseCode() == 200) {
					// -1 when the server sends no length. The ratio below is then negative, so no
					// progress message is sent until the final one. A length of 0 throws
					// ArithmeticException and is reported as a failure.
					int length = connection.getContentLength();
					InputStream is = connection.getInputStream();
					// Opened in "rwd" mode, so each write reaches storage synchronously. An
					// existing file is truncated first, so a longer one keeps no old tail.
					RandomAccessFile rafile = new RandomAccessFile(fileDir + "/"
							+ fileName, "rwd");
					rafile.setLength(0);
					byte[] buff = new byte[1024];
					// Reads in 1 KB chunks. num counts the bytes written so far, and i holds the
					// last percentage reported.
					int len = 0;
					int num = 0;
					int i = 0;
					while ((len = is.read(buff)) != -1) {
						rafile.write(buff, 0, len);
						num += len;
						// Sends a message only when the whole percentage rises. For example,
						// length 2048 reaches 50 after 1024 bytes. The product is long arithmetic,
						// so it does not wrap on large files.
						if (i < num * 100L / length) {
							Message msg = downHandler.obtainMessage();
							msg.what = DOWNLOAD_SUCCESS;
							i = (int) (num * 100L / length);
							mode.setProgress(i);
							mode.setTag(tag);
							mode.setFileName(fileName);
							mode.setPath(fileDir + "/" + fileName);
							msg.obj = mode;
							downHandler.sendMessage(msg);
						}
					}
					// The final 100% message is sent when the byte count equals the declared
					// length, or when no length was declared. A short or over-long body is
					// reported as a failure.
					if (num == length || length < 0) {
						Message msg = downHandler.obtainMessage();
						msg.what = DOWNLOAD_SUCCESS;
						i = num * 100 / length;
						mode.setProgress(100);
						mode.setTag(tag);
						mode.setFileName(fileName);
						mode.setPath(fileDir + "/" + fileName);
						msg.obj = mode;
						downHandler.sendMessage(msg);
					} else {
						Message msg = downHandler.obtainMessage();
						msg.what = DOWNLOAD_FAIL;
						putDownLoadErrorMsg(mode, fileName, "下载不完整", tag);
						msg.obj = mode;
						downHandler.sendMessage(msg);
					}
					is.close();
					rafile.close();
					L.d("下载情况", "下载完成");
					
				} else {
					// Any code other than 200 is reported with the code in the error text, and no
					// file is created.
					Message msg = downHandler.obtainMessage();
					msg.what = DOWNLOAD_FAIL;
					putDownLoadErrorMsg(mode, fileName, "请求错误，错误代码"+connection.getResponseCode(), tag);
					msg.obj = mode;
					downHandler.sendMessage(msg);
					System.out.println("错误代码："+ connection.getResponseCode());
					L.d("下载情况", "下载失败");
				}
				connection.disconnect();
			} catch (OutOfMemoryError e) {
				System.gc();
				Message msg = downHandler.obtainMessage();
				msg.what = DOWNLOAD_FAIL;
				putDownLoadErrorMsg(mode, fileName, e.getMessage(), tag);
				msg.obj = mode;
				downHandler.sendMessage(msg);
				System.out.println("e=" + e.toString());
				e.printStackTrace();
			} catch (Exception e) {
				Message msg = downHandler.obtainMessage();
				msg.what = DOWNLOAD_FAIL;
				putDownLoadErrorMsg(mode, fileName, e.getMessage(), tag);
				msg.obj = mode;
				downHandler.sendMessage(msg);
				e.printStackTrace();
				System.out.println("下载错误 e=" + e.toString());
			}
		}else{
			Message msg = downHandler.obtainMessage();
			msg.what = DOWNLOAD_FAIL;
			putDownLoadErrorMsg(mode, fileName, "网络未连接", tag);
			msg.obj = mode;
			downHandler.sendMessage(msg);
		}
	}

	/**
	 * Fills only the error fields. Progress and path keep any values set by earlier progress
	 * messages on the same DownloadMode.
	 */
	private void putDownLoadErrorMsg(DownloadMode mode,String fileName, String msg,final String tag) {
		mode.setErrorMsg(msg);
		mode.setFileName(fileName);
		mode.setTag(tag);
	}

	/**
	 * 上传文件时候使用
	 * 
	 * @param url
	 * @param pairList
	 * @param filePaths
	 * @param seqCode
	 * @param hashCode
	 * @return
	 */
	protected HttpResult upLoadPost(String url, List<BasicNameValuePair> pairList,
			HashMap<String, String> filePaths, int seqCode, int hashCode) {
		// Builds a multipart body. Each filePaths entry becomes a file part named by its key,
		// using the file at its value path. Each pair then becomes a text part. The request is
		// registered under requestTag(seqCode, hashCode), as in post.
		HttpResult httpResult = new HttpResult();
		HttpPost httpPost = null;
		long t1 = System.currentTimeMillis();
		long system_requestTag = requestTag(seqCode, hashCode);
		
		
		if(NetUtil.networkState(context)){
			Properties property = getProperties(url,t1);
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
				httpPost = new HttpPost(url);
				httpPost.setHeader("Charset", "utf-8");
				setRequestTagMap(system_requestTag, hashCode, httpPost);
				String requestId = DeviceUtil.getIMEI(context)+System.currentTimeMillis();
				httpPost.setHeader("Request-Id", requestId);
				// The UTF-8 charset is applied to the part headers, such as field and file names.
				MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
						 Charset.forName("UTF-8"));
				for(String fileList : filePaths.keySet()){
					 FileBody fileBody = new FileBody(new File(filePaths.get(fileList)));
					 multipartEntity.addPart(fileList, fileBody);
				}
				for(BasicNameValuePair nameValuePair : pairList){
					String nullValue = nameValuePair.getValue();
					// StringBody rejects null text, so a null value is sent as an empty string.
					// Text parts use the platform default charset, not UTF-8.
					nullValue = nullValue == null ? "" : nullValue;
					multipartEntity.addPart(nameValuePair.getName(), new StringBody(nullValue, Charset.defaultCharset()));
				}
				httpPost.setEntity(multipartEntity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					synchronized (this) {
						cacheClient.remove(system_requestTag);
						cacheClientArray.get(hashCode).remove(httpPost);
					}
					String unCoderData = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					httpResult.setUnCoderData(unCoderData);
					String enCoderData = Ascii2NativeUtil.ascii2Native(unCoderData);
					L.d("url", url);
					L.i("uploadData", enCoderData);
					httpResult.setEnCoderData(enCoderData);

					if (enCoderData == null || "".equals(enCoderData))
						httpResult.setStatus(CONN_ERROR);
					else
						
						httpResult.setStatus(CONN_SUCCESS);

				} else {
					httpResult.setStatus(CONN_ERROR);
				}
				L.i("httpResponse", httpResponse.getStatusLine()
						.toString());
				httpResult.setLog(httpResponse.getStatusLine().toString());
			} catch (Exception e) {
				L.e("upLoadPost", e.toString());
				e.printStackTrace();
				httpResult.setStatus(NET_ERROR);
				httpResult.setLog("服务器异常");
			} finally{
				mtaPost(false, "url_time", property);
				if (httpPost != null && httpPost.isAborted())
					httpResult.setStatus(NET_ABORT);
			}
		}else{
			httpResult.setStatus(NET_ERROR);
			httpResult.setLog("网络未连接");
		}
		return httpResult;
	}
	
	/**
	 * Builds the properties for a statistics event: the url, the start time joined to the url with
	 * an arrow, and that time formatted by formateTime.
	 */
	private Properties getProperties(String url,long t){
		String d = formateTime(t);
		Properties property = new Properties();
		property.setProperty("url", url);
		property.setProperty("singerUrl", t+"->"+url);
		property.setProperty("data", d);
		return property;
	}
	
	private String formateTime(long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:sss");
        Date date = new Date(time);
        return format.format(date);
    }
	
	/**
	 * Sends a start event through StatisticsUtile when begin is true and an end event otherwise,
	 * using this client's context.
	 */
	private void mtaPost(boolean begin,String key,Properties property){
		if(begin){
			StatisticsUtile.custombeginEvent(context, key, property);
		}else{
			StatisticsUtile.customEndEvent(context, key, property);
		}
	}
}
