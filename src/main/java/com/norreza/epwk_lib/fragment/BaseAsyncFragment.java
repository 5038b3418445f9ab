/*
 * Base fragment that registers itself with BaseApplication as a load-result listener, keyed by its
 * own hash code. It answers two server status codes by showing a login dialog and calling the
 * subclass's singleLogin, and it owns a lazily built progress dialog. onDestroy undoes the
 * registration, stops the clients under that key and unregisters from ClientRegistry.
 */
package com.norreza.epwk_lib.fragment;

import android.os.Bundle;

import com.client.registry.ClientRegistry;
import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.lib_interface.OnResultListener;
import com.norreza.epwk_lib.myapplication.BaseApplication;
import com.norreza.epwk_lib.net.AsyncHttpClient;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.net.SyncHttpClient;
import com.norreza.epwk_lib.util.L;
import com.norreza.epwk_lib.util.OneLoginUtil;
import com.norreza.epwk_lib.widget.Progress_Dialog;

public abstract class BaseAsyncFragment extends BaseFragment
    implements OnResultListener, AsyncHttpClient.OnLoadResultListener {
  private int hashCode;
  private Progress_Dialog progressDialog;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Captured once in onCreate so that registration, request tags and the cleanup in onDestroy
    // all use the same key; stopClient relies on it being set.
    hashCode = this.hashCode();
    BaseApplication.addOnLoadResultListener(this, hashCode);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    BaseApplication.removeLoadResultListener(this);
    BaseApplication.stopInHashcodeClient(hashCode);
    ClientRegistry.getInstance().unregister(this);

  }

  /**
   * The client key is the one the request was registered under. A negative requestID is
   * refused.
   */
  protected void stopClient(int requestID) {
    if (requestID < 0) {
      L.e("requestID", "requestID小于0");
    } else {
      // The tag is built from both the request ID and this fragment's stored hash code.
      BaseApplication.stopClient(SyncHttpClient.requestTag(requestID, hashCode));
    }
  }

  @Override public void loadError(String Throwable) {
    // Throwable holds an error code string: "-10086" shows the default login dialog, "-10085"
    // shows it with the login_longtime message, and any other value is ignored.
    if (Throwable.equals("-10086")) {

      OneLoginUtil.getInstance().showLoginDilog(getActivity());
      singleLogin();
    } else if (Throwable.equals("-10085")) {

      OneLoginUtil.getInstance().showLoginDilog(getActivity(), R.string.login_longtime);
      singleLogin();
    }
  }

  @Override public void loadResult(HttpResult httpResult) {
    // getSatus returns 0 when the decoded body is not JSON or has no status, so such results fall
    // through both checks.
    if (JsonUtil.getSatus(httpResult.getUnCoderData()) == -10086) {

      OneLoginUtil.getInstance().showLoginDilog(getActivity());
      singleLogin();
    } else if (JsonUtil.getSatus(httpResult.getUnCoderData()) == -10085) {

      OneLoginUtil.getInstance().showLoginDilog(getActivity(), R.string.login_longtime);
      singleLogin();
    }
  }

  protected abstract void singleLogin();

  public void showLoadingProgressDialog() {
    showProgressDialog(null);
  }

  public void showLoadingProgressDialog(String msg) {
    showProgressDialog(msg);
  }

  public void showLoadingProgressDialog(int resID) {
    showProgressDialog(resID);
  }

  public void showProgressDialog(String Msg) {
    // The dialog is created on first use and then reused, so repeated calls change the message of
    // a single dialog.
    if (progressDialog == null) {
      progressDialog = new Progress_Dialog(getActivity());
    }
    if (Msg == null) {
      progressDialog.setMessage(getString(R.string.loading_value));
    } else {
      progressDialog.setMessage(Msg);
    }

    progressDialog.show();
  }

  public void showProgressDialog(int resID) {
    if (progressDialog == null) {
      progressDialog = new Progress_Dialog(getActivity());
    }
    // A resID of 0 selects the default loading text, as a null message does in the String
    // overload.
    if (resID == 0) {
      progressDialog.setMessage(getString(R.string.loading_value));
    } else {
      progressDialog.setMessage(getString(resID));
    }

    progressDialog.show();
  }

  public void dissprogressDialog() {
    // Any exception from dismissing is swallowed, so calling this when no dialog is showing, or
    // calling it repeatedly, does nothing.
    try {
      if ((progressDialog != null) && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    } catch (Exception e) {

    }
  }
}
