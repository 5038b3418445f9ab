/*
 * Runs blocking SyncHttpClient requests on a cached thread pool and returns each HttpResult to the
 * requester through a Handler. The asyncPost overloads fill in defaults (requestCode 0, hashCode
 * Integer.MAX_VALUE, position and tag from Integer.MIN_VALUE) and all end in the seven-argument
 * list form that queues the work. Each worker thread posts its result to the handler, which
 * dispatches by hashCode. Code 0 goes to the single listener from setOnLoadResultListener, and any
 * other code goes to the listener registered for that code in the map. Map parameters are
 * converted to BasicNameValuePair lists, and "work_desc" newlines are rewritten before posting.
 */
package com.norreza.epwk_lib.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norreza.epwk_lib.picture.luban.Luban;
import com.norreza.epwk_lib.util.L;
import com.norreza.epwk_lib.util.WKStringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;

/**
 * 异步HTTP请求处理类
 */
public class AsyncHttpClient {

	/**
	 * Does the blocking network work; this class only schedules it and routes the results.
	 */
	private SyncHttpClient client;
	/**
	 * Default requestCode when a caller supplies none.
	 */
	private final static int defauleId = 0;
	private ExecutorService executorService;
	/**
	 * Receives only results whose hashCode is 0.
	 */
	private OnLoadResultListener listener;
	/**
	 * Listeners keyed by request hashCode; addOnLoadResultListener keeps one per code.
	 */
	private HashMap<Integer, OnLoadResultListener> listeners;
	private static AsyncHttpClient aClient;
	private Context context;
	/**
	 * The first caller's context creates the shared instance; contexts passed on later calls are
	 * ignored.
	 */
	public static AsyncHttpClient getInstance(Context context) {
		synchronized (AsyncHttpClient.class) {
			if (aClient == null) {
				aClient = new AsyncHttpClient(context);
			}
		}
		return aClient;
	}

	public AsyncHttpClient(Context context) {
		this(context, "UTF-8");
	}

	/**
	 * 
	 * @param context
	 *            上下文信息
	 * @param charset
	 *            编码格式
	 */
	public AsyncHttpClient(Context context, String charset) {

		// Defaults to 30-second connect and read timeouts.
		this(context, charset, 30 * 1000, 30 * 1000);
	}

	public AsyncHttpClient(Context context, String charset, int connectTimeout, int readTimeOut) {
		this.context = context;
		client = new SyncHttpClient(context, connectTimeout, readTimeOut, charset);
		init();
	}

	private void init() {
		listeners = new HashMap<Integer, OnLoadResultListener>();
		// A cached pool gives each queued request an idle or new thread, so requests run
		// concurrently and results can arrive in any order.
		executorService = Executors.newCachedThreadPool();
	}

	/*------post方法---start------------------------------------*/
	/**
	 * 异步连接的方法
	 * 
	 * @param path
	 *            相对连接地址
	 * @param params
	 *            连接参数
	 */
	public void asyncPost(String path, List<BasicNameValuePair> params) {
		asyncPost(path, params, defauleId);
	}

	/**
	 * 异步连接的方法
	 * 
	 * @param path
	 *            相对连接地址
	 * @param params
	 *            连接参数
	 * @param requestCode
	 *            请求code
	 */
	public void asyncPost(String path, List<BasicNameValuePair> params, int requestCode) {
		// The default hashCode Integer.MAX_VALUE is nonzero, so the result is routed through the
		// listeners map, not the single listener.
		asyncPost(path, params, requestCode,Integer.MAX_VALUE);
	}

	/**
	 * 异步连接的方法
	 * 
	 * @param path
	 *            相对连接地址
	 * @param params
	 *            连接参数
	 * @param requestCode
	 *            请求code
	 * @param hashCode
	 *            请求hashcode
	 */
	public void asyncPost(String path, List<BasicNameValuePair> params, int requestCode,
			int hashCode) {
		asyncPost(path, params, requestCode, hashCode, null);
	}

	/**
	 * 异步连接的方法
	 * 
	 * @param path
	 *            相对连接地址
	 * @param params
	 *            连接参数
	 * @param requestCode
	 *            请求code
	 * @param hashCode
	 *            请求hashcode
	 * @param load_status
	 *            请求状态
	 */
	public void asyncPost(String path, List<BasicNameValuePair> params, int requestCode, int hashCode, HttpResult.HttpResultLoadState load_status) {
		// The default tag is "-2147483648", the string form of Integer.MIN_VALUE.
		asyncPost(path, params, requestCode, hashCode, load_status, String.valueOf(Integer.MIN_VALUE));
	}

	/**
	 * 异步连接的方法
	 * 
	 * @param path
	 *            相对连接地址
	 * @param params
	 *            连接参数
	 * @param requestCode
	 *            请求code
	 * @param hashCode
	 *            请求hashcode
	 * @param load_status
	 *            请求状态
	 * @param tag
	 *            标志为tag
	 */
	public void asyncPost(String path, List<BasicNameValuePair> params, int requestCode, int hashCode, HttpResult.HttpResultLoadState load_status, String tag) {
		// The seven-argument form orders its parameters differently: load_status comes before
		// position, and hashCode comes last.
		asyncPost(path, params, requestCode, load_status, Integer.MIN_VALUE, tag, hashCode);
	}

	/**
	 * 异步连接的方法
	 * 
	 * @param path
	 *            相对连接地址
	 * @param p
	 *            连接参数
	 */
	public void asyncPost(String path, HashMap<String, String> p) {
		asyncPost(path, p, defauleId);
	}

	/**
	 * 异步连接的方法
	 * 
	 * @param path
	 *            相对连接地址
	 * @param p
	 *            连接参数
	 * @param requestCode
	 *            请求code
	 */
	public void asyncPost(String path, HashMap<String, String> p, int requestCode) {
		asyncPost(path, p, requestCode, Integer.MAX_VALUE);
	}

	/**
	 * 异步连接的方法
	 * 
	 * @param path
	 *            相对连接地址
	 * @param p
	 *            连接参数
	 * @param requestCode
	 *            请求code
	 * @param hashCode
	 *            请求hashcode
	 */
	public void asyncPost(String path, HashMap<String, String> p, int requestCode, int hashCode) {
		asyncPost(path, p, requestCode, hashCode, null);
	}

	/**
	 * 异步连接的方法
	 * 
	 * @param path
	 *            相对连接地址
	 * @param p
	 *            连接参数
	 * @param requestCode
	 *            请求code
	 * @param hashCode
	 *            请求hashcode
	 */
	public void asyncPost(String path, HashMap<String, String> p, int requestCode, int hashCode, HttpResult.HttpResultLoadState load_status) {
		asyncPost(path, p, requestCode, hashCode, load_status, String.valueOf(Integer.MIN_VALUE));
	}

	public void asyncPost(String path, HashMap<String, String> p, int requestCode, int hashCode, HttpResult.HttpResultLoadState load_status, String tag) {
		// Replaces newlines in the caller's "work_desc" value with "<br/>", so "a\nb" becomes
		// "a<br/>b". Putting to an existing key does not change the map's structure, so the
		// iteration can continue. An exception, such as from a null value, is swallowed and leaves
		// that value unchanged.
		for ( Map.Entry<String,String> entry : p.entrySet( ) ) {
			try {
				if (entry.getKey().equals("work_desc")){
					String value = entry.getValue();
					p.put(entry.getKey(),value.replace("\n", "<br/>"));
				}
			} catch (Exception e) {
			}
		}

        asyncPost(path, p, requestCode, load_status, Integer.MIN_VALUE, tag, hashCode);
    }

    public void asyncPost(String path, HashMap<String, String> p, int requestCode, int position, String tag, int hashCode) {
        asyncPost(path, p, requestCode, null, position, tag, hashCode);
    }

    public void asyncPost(String path, HashMap<String, String> p, int requestCode,
                          HttpResult.HttpResultLoadState load_status, int position, String tag, int hashCode) {
        // Converts the map to a pair list, in HashMap iteration order.
        asyncPost(path, getNewParams(p), requestCode, load_status, position, tag, hashCode);
    }

    public void asyncPost(final String path, final List<BasicNameValuePair> params,
                          final int requestCode, final HttpResult.HttpResultLoadState load_status,
                          final int position, final String tag, final int hashCode) {

        // The pool thread decorates the result with position, tag, load status and hashCode before
        // handing it off, because the handler reads them for dispatch and callbacks.
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                HttpResult result = client.httpPost(path, params, requestCode, hashCode);
                result.setItemPosition(position);
                result.setTag(tag);
                result.setLoad_status(load_status);
                result.setHashCode(hashCode);
                handleResult(result);
            }

        });

    }

    /**
     * Blocks the calling thread and returns the result directly, without the handler or any
     * listener.
     */
    public HttpResult syncPost(String path, HashMap<String, String> params, int requestCode, int hashCode) {
        return client.httpPost(path, getNewParams(params),requestCode,hashCode);
    }
    /*------post方法---end------------------------------------*/

    /*------get请求方法---start------------------------------------*/
    public void asyncGet(String path, int hashCode) {
        // Uses Integer.MIN_VALUE as the request id.
        asyncGet(path, Integer.MIN_VALUE, hashCode);
    }

    public void asyncGet(final String path, final int id, final int hashCode) {
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                HttpResult result = client.httpGet(path, id, hashCode);
                // hashCode is set on the result explicitly so the handler can route it.
                result.setHashCode(hashCode);
                handleResult(result);
            }

        });
    }

    /**
     * Builds a query string without URL-encoding. Path "a" with {x=1,y=2} becomes "a?x=1&y=2&",
     * and the last character is then trimmed to give "a?x=1&y=2". An empty map gives "a?", which
     * trims to "a".
     */
    public void asyncGet(String path, Map<String, String> map, int id, int hashCode) {
        StringBuilder sb = new StringBuilder(path);
        sb.append("?");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("&");
        }

        sb.deleteCharAt(sb.length() - 1);
        final String newPath = sb.toString();
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                // hashCode is passed to httpGet, but setHashCode is not called on the result here.
                HttpResult result = client.httpGet(newPath, id, hashCode);
                handleResult(result);
            }

        });
    }

    public void asyncUrlGet(String path, int hashCode) {
        // Uses 0 as the request id.
        asyncUrlGet(path, 0, hashCode);
    }

    public void asyncUrlGet(final String path, final int id, final int hashCode) {
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                HttpResult result = client.httpGet(path, id, hashCode);
                handleResult(result);
            }

        });
    }
    /*------get请求方法---end------------------------------------*/

	// 异步下载方法
	public void asyncDownload(final String url, final String savePath, final String fileName, final String fileTag, final OnDownloadProgressListener listener) {

		// An empty fileName queues nothing, and the progress listener is never called.
		if (!fileName.equals("")) {
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					client.fileDownload(url, savePath, fileName, fileTag, listener);
				}

			});
		}
	}

	/**
	 * 异步上传
	 * 
	 * @param path
	 *            相对连接地址
	 * @param p
	 *            连接参数
	 * @param files
	 *            文件
	 * @param requestCode
	 *            请求code
	 */
	public void asyncUploadPost(String path, HashMap<String, String> p, HashMap<String, String> files, int requestCode, int hashCode) {
		// Applies the same "work_desc" newline rewrite as the map form of asyncPost.
		for ( Map.Entry<String,String> entry : p.entrySet( ) ) {
			try {
				if (entry.getKey().equals("work_desc")){
					String value = entry.getValue();
					p.put(entry.getKey(),value.replace("\n", "<br/>"));
				}
			} catch (Exception e) {
			}
		}
		asyncUploadPost(path, getNewParams(p), files, requestCode, hashCode);
	}

	public void asyncUploadPost(final String path, final List<BasicNameValuePair> params,
			final HashMap<String, String> files, final int requestCode, final int hashCode) {

		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// Image compression runs inside this task, so the caller's thread is not blocked
				// by it.
				HttpResult result = client.uploadPost(path, params, imageZipParam(files),requestCode, hashCode);
				handleResult(result);
			}

		});
	}

	/**
	 * For each value that WKStringUtil.isPic accepts, the file is compressed with Luban and the
	 * entry is set to the new path. An empty returned path or an exception keeps the original
	 * path. The caller's files map is mutated and returned, because params is the same reference.
	 */
	private HashMap<String,String> imageZipParam(HashMap<String, String> files) {
		long start = System.currentTimeMillis();
		L.e("start time"+start);
		HashMap<String, String> params = files;
		for ( Map.Entry<String,String> entry : params.entrySet( ) ) {
			if(WKStringUtil.isPic(entry.getValue())){
				try{
					File file = new File(entry.getValue());
					String newpath = Luban.get(context)
							.setFilename(file.getName())
							.thirdCompress(file)
							.getPath();
					if(!newpath.equals("")){
						params.put(entry.getKey(),newpath);
					}
				}catch (Exception e){
				}
			}
		}
		return params;
	}

	/*-------连接中断方法---start-----------------------------------*/
	public void stopClient(long clientId) {
		client.stopClient(clientId);
	}

	public void stopMoreClient(ArrayList<Long> clientIds) {
		client.stopMoreClient(clientIds);
	}

	public void stopInHashcodeClient(int hashCode) {
		client.stopInHashcodeClient(hashCode);
	}

	public void stopAllClient() {
		client.stopAllClient();
	}
	/*-------连接中断方法---end-----------------------------------*/

	// hashmap转list
	private List<BasicNameValuePair> getNewParams(HashMap<String, String> p) {
		// The list order follows HashMap iteration, so parameter order is not fixed.
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : p.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return params;
	}

	// 处理返回数据
	private void handleResult(HttpResult result) {
		// Moves delivery from the worker thread to the handler's Looper thread.
		Message message = new Message();
		message.obj = result;
		handler.sendMessage(message);
	}

	/**
	 * The first listener registered for a hashCode is kept; later ones for that code are ignored
	 * until it is removed.
	 */
	public void addOnLoadResultListener(OnLoadResultListener listener, int hashCode) {
		if (!listeners.containsKey(hashCode)) {
			listeners.put(hashCode, listener);
		}
	}

	// 连接完成回调监听接口
	public void setOnLoadResultListener(OnLoadResultListener listener) {
		// Replaces any previous single listener; BaseApplication.loadServiceTime installs one this
		// way.
		this.listener = listener;
	}

	/**
	 * Removes the first map entry whose value equals this listener, because Collection.remove
	 * drops one matching mapping.
	 */
	public void removeLoadResultListener(OnLoadResultListener listener) {
		// 监听按hashcode存放，需按值移除
		listeners.values().remove(listener);
	}

	// 下载进度回调
	public interface OnDownloadProgressListener {
		void onDowanloadError(String url, String savePath, String fileName);

		void onDownloadProgress(int progress, String url, String savePath, String fileName);
	}

	// 连接完成回调接口
	public interface OnLoadResultListener {

		void onRequestSuccess(int requestCode, String unCoderData, String enCoderDate,
				HttpResult.HttpResultLoadState load_status, String tag);

		void onRequestFail(int requestCode, HttpResult.HttpResultStatus status,
				HttpResult.HttpResultLoadState load_status, String log);

		void loadResult(HttpResult result);

	}

	// 处理返回数据handler
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// The handler is built with the no-argument constructor, so it runs on the Looper of the
		// thread that constructed this client. loadResult is always called first. onRequestSuccess
		// or onRequestFail is then called only for SUCCESS, or for NET_ERROR and SERVICE_ERROR;
		// other statuses get loadResult alone.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HttpResult result = (HttpResult) msg.obj;
			int code = result.getHashCode();
			// If the code is 0 and no single listener is set, the result is dropped, because the
			// next branch requires a nonzero code.
			if (code == 0&&listener != null) {
				listener.loadResult(result);
				if (result.getStatus() == HttpResult.HttpResultStatus.SUCCESS) {

					L.d("--------****-----data result start------****--------");
					L.d("--------****-----data result start------****--------");
					L.d("--------****-----data result start------****--------");
					L.d("str","" + result.getEnCoderData());
					L.d("--------****-----data result end------****--------");
					L.d("--------****-----data result end------****--------");
					L.d("--------****-----data result end------****--------");

					listener.onRequestSuccess(result.getRequestCode(), result.getUnCoderData(),
							result.getEnCoderData(), result.getLoad_status(), result.getTag());
				} else if (result.getStatus() == HttpResult.HttpResultStatus.NET_ERROR
						|| result.getStatus() == HttpResult.HttpResultStatus.SERVICE_ERROR) {
					listener.onRequestFail(result.getRequestCode(), result.getStatus(),
							result.getLoad_status(), result.getLog());
				}
			} else if (listeners != null&&code!=0) {
                try {
                    // If no listener is registered for this code, get returns null. The resulting
                    // NullPointerException is caught and printed, and the result is dropped.
                    OnLoadResultListener loadResultListener = listeners.get(code);
                    loadResultListener.loadResult(result);
                    if (result.getStatus() == HttpResult.HttpResultStatus.SUCCESS) {
						L.d("--------****-----data result start------****--------");
						L.d("--------****-----data result start------****--------");
						L.d("--------****-----data result start------****--------");
						L.d("str","" + result.getEnCoderData());
						L.d("--------****-----data result end------****--------");
						L.d("--------****-----data result end------****--------");
						L.d("--------****-----data result end------****--------");

                        loadResultListener.onRequestSuccess(result.getRequestCode(),
                                result.getUnCoderData(), result.getEnCoderData(), result.getLoad_status(), result.getTag());
                    } else if (result.getStatus() == HttpResult.HttpResultStatus.NET_ERROR
                            || result.getStatus() == HttpResult.HttpResultStatus.SERVICE_ERROR) {
                        loadResultListener.onRequestFail(result.getRequestCode(), result.getStatus(), result.getLoad_status(), result.getLog());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
			}
		}

	};

}
