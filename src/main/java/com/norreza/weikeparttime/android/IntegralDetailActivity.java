/*
 * Lists point history pages fetched with creditList. The type extra is the list filter and also
 * picks the title: 0 gives the points history title, and any other value the shake history title.
 * The first load drives the page loading view, while later pages are appended and counted in page.
 * The reply's msg field carries the total item count, which decides whether load-more stays
 * enabled.
 */
package com.norreza.weikeparttime.android;

import android.os.Bundle;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.adapter.IntegralDetailAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.IntegralDetail;
import com.norreza.weikeparttime.android.parse.CreditParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;

/**
 * 积分详情页面
 */
public class IntegralDetailActivity extends BaseAsyncActivity implements WkListView.OnWkListViewListener, WkRelativeLayout.OnReTryListener{

	private WkRelativeLayout loadView;
	private WkListView listView;
	private IntegralDetailAdapter adapter;
	/**
	 * page is the index of the last page shown. First load and refresh reset it to 0 and each
	 * appended page adds one, so onLoadMore asks for page + 1.
	 */
	private int type, page = 0;

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this, "");
	}

	@Override
	protected int setContentView() {
		return R.layout.layout_integral_detail;
	}

	@Override
	protected void initData(Bundle bundle) {
		adapter = new IntegralDetailAdapter(this);
        type = getIntent().getIntExtra("type", 0);
	}

	@Override
	protected void initView() {
        
		setTitleText(type == 0 ? getString(R.string.integral_history) : getString(R.string.integralshake_history));
		loadView = (WkRelativeLayout) findViewById(R.id.load_view);
		loadView.setOnReTryListener(this);
		listView = (WkListView) findViewById(R.id.integral_detail_listview);
		listView.setOnWkListViewListener(this);
		listView.setAdapter(adapter);
		loadData(0, HttpResult.HttpResultLoadState.FISTLOAD);
	}

	private void loadData(int pages, HttpResult.HttpResultLoadState loadState) {
		if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
			loadView.loadState();
		}
		ServerApi.creditList(pages, type, loadState, 1, hashCode());
	}

	@Override
	public void onRequestSuccess(int type, String msg, String time, HttpResult.HttpResultLoadState loadState, String dataMessage) {
		int status = JsonUtil.getSatus(msg); 
		String message = JsonUtil.getMsg(msg);
		switch (type) {
		case 1:
			ArrayList<IntegralDetail> list = CreditParser.parseCredits(msg);
			if (status == 1 && list != null && list.size() > 0) {
				int iCount = -1;
				try {
					// A non-numeric msg leaves iCount at -1, which is passed unchanged to
					// canLoadMore.
					iCount  = Integer.valueOf(message);//数据总个数
				} catch (NumberFormatException e) {
					
					e.printStackTrace();
				}
				if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
					page = 0;
					loadView.loadSuccess();
					adapter.setItems(list);

				} else if (loadState == HttpResult.HttpResultLoadState.REFRESH) {
					page = 0;
					adapter.setItems(list);
				} else {
					adapter.addItems(list);
					page++;
				}
				listView.stopLoadMore();
				listView.setLoadEnable(WKStringUtil.canLoadMore(adapter.getCount(), iCount));
			} else {
				if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
					listView.stopLoadMore();
					loadView.loadNoData();
				}else{
					listView.stopLoadMore();
					if(status != 1){
						WKToast.show(this, message);
					}else{
						WKToast.show(this, getString(R.string.lib_net_errors));
					}
				}
			}
			break;
		}
	}

	@Override
	public void onRequestFail(int type, HttpResult.HttpResultStatus status,
			HttpResult.HttpResultLoadState loadState, String errorMsg) {
		WKToast.show(this, errorMsg);
		listView.stopLoadMore();
		// Only a failed first load replaces the list with the fail view; a failed later page keeps
		// the items already shown.
		if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
			loadView.loadFail();
		}

	}

	@Override
	public void onReTryClick() {
		loadData(0, HttpResult.HttpResultLoadState.FISTLOAD);
	}

	@Override
	public void onLoadMore() {
		loadData(page + 1, HttpResult.HttpResultLoadState.LOADMORE);
	}

}
