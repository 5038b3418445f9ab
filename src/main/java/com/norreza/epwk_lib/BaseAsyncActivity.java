/*
 * Extends the base screen with network result handling: after setup the activity registers itself
 * with BaseApplication as a load-result listener under its hash code. On destroy it removes the
 * listener and stops every client tagged with that hash. Errors and results carrying either of two
 * status codes show a login dialog and then call the subclass's singleLogin.
 */
package com.norreza.epwk_lib;

import android.os.Bundle;

import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.lib_interface.OnResultListener;
import com.norreza.epwk_lib.myapplication.BaseApplication;
import com.norreza.epwk_lib.net.AsyncHttpClient;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.net.SyncHttpClient;
import com.norreza.epwk_lib.util.L;
import com.norreza.epwk_lib.util.OneLoginUtil;

public abstract class BaseAsyncActivity extends BaseActivity implements
		OnResultListener, AsyncHttpClient.OnLoadResultListener {
	private int hashCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored once so registration, per-request tags and the cleanup in onDestroy all use the
		// same key.
		hashCode = hashCode();
		BaseApplication.addOnLoadResultListener(this, hashCode);
	}

	@Override
	protected void onDestroy() {
		// The base onDestroy runs first, which also unregisters the message receiver.
		super.onDestroy();
		BaseApplication.removeLoadResultListener(this);
		BaseApplication.stopInHashcodeClient(hashCode);
		com.lib.core.ActivityRegistry.getInstance().remove(this);
	}

	protected void stopClient(int requestCode) {
		// Negative codes are logged and ignored, so no stop is attempted.
		if (requestCode < 0) {
			L.e("requestID", "requestID小于0");
			return;
		}
		// The id is the one the request was registered under.
		BaseApplication.stopClient(SyncHttpClient.requestTag(requestCode, hashCode));
	}

	@Override
	public void loadError(String error) {
		// Any other error string is ignored here; subclasses can override to handle it.
		if (error.equals("-10086")) {
			OneLoginUtil.getInstance().showLoginDilog(this);
			singleLogin();
		} else if (error.equals("-10085")) {
			OneLoginUtil.getInstance().showLoginDilog(this,
					R.string.login_longtime);
			singleLogin();
		}
	}

	@Override
	public void loadResult(HttpResult result) {
		// The second code shows the dialog with the login_longtime text; other statuses pass
		// through untouched.
		if (JsonUtil.getSatus(result.getUnCoderData()) == -10086) {
			OneLoginUtil.getInstance().showLoginDilog(this);
			singleLogin();
		} else if (JsonUtil.getSatus(result.getUnCoderData()) == -10085) {
			OneLoginUtil.getInstance().showLoginDilog(this,
					R.string.login_longtime);
			singleLogin();
		}
	}

	protected abstract void singleLogin();

}
