/*
 * Shows a paged list of finance records with sticky headers, which can be narrowed to one income
 * type or one expense type. initData asks the server for both type lists (flags 2 and 3); each
 * reply fills its filter popup. initView builds the three-tab header and the list footer, then
 * requests the first page. List replies arrive with flag 1, or 4 for load-more, and go to
 * handleListResult, which replaces the list or appends to it depending on page. Choosing a tab or
 * a popup entry resets page to 0, sets at most one of typeIn and typeOut, and requests again.
 * Tapping a row opens FinanceDetailActivity with that row's id.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.model.Finance_Search;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.FinanceSearchPopWindow;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.widget.ChoiceHeadView;
import com.norreza.epwk_lib.widget.FinanceLinearView;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.epwk_lib.widget.headerlsitview.listheaders.StickyListHeadersListView;
import com.norreza.weikeparttime.android.adapter.StickyListAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.BillItem;
import com.norreza.weikeparttime.android.parse.FinanceParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceActivity extends BaseAsyncActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ChoiceHeadView.OnChoiceChangeListener,
		WkRelativeLayout.OnReTryListener,
		StickyListHeadersListView.OnHeaderClickListener,
		StickyListHeadersListView.OnLoadingMoreLinstener {
	private ArrayList<BillItem> items;
	private StickyListAdapter adapter;
	private StickyListHeadersListView stickyList;
	private WkRelativeLayout loadLayout;
	private ChoiceHeadView choiceHead;
	/**
	 * Both popups are created empty in initData and are filled only by handleTypeResult when a
	 * type-list reply has status 1.
	 */
	private FinanceSearchPopWindow incomePopup, expensePopup;
	/**
	 * These stay null until their type reply succeeds, and chanegTwo and chanegThread test for
	 * that. The filter listeners index into them by the popup position.
	 */
	private ArrayList<Finance_Search> incomeTypes, expenseTypes;
	/**
	 * page counts offset units of 10 rows. Each status 1 or 2 list response advances it by 2, so
	 * requests ask for offsets 0, 20, 40, which matches pageSize 20.
	 */
	private int page = 0, pageSize = 20;
	/**
	 * At most one of these is set, because each filter listener clears the other. When both are
	 * null the "all" tab is shown as checked.
	 */
	private String typeIn, typeOut;
	private LayoutInflater inflater;
	/**
	 * The footer shows a spinner while a load-more is pending, and the server's msg text once the
	 * end of the list is reached.
	 */
	private RelativeLayout footerView;
	private TextView footerTip;
	private View footerProgress;
	/**
	 * Stops a second load-more request while one is in flight. A status 1 list response, or a
	 * reset of the list, clears it.
	 */
	private boolean loadingMore = false;

	@Override
	protected int setContentView() {
		return R.layout.layout_lib_finance;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		incomePopup = new FinanceSearchPopWindow();
		expensePopup = new FinanceSearchPopWindow();
		loadIncomeTypes();
		loadExpenseTypes();
	}

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this, "");
	}

	@Override
	protected void initView() {
		setTitleText(getString(R.string.user_mingxi));
		inflater = LayoutInflater.from(this);
		footerView = (RelativeLayout) inflater.inflate(
				R.layout.layout_wklistview_footer, null);
		footerProgress = footerView.findViewById(R.id.wk_footer_progress);
		footerTip = (TextView) footerView.findViewById(R.id.wk_footer_tip);
		footerTip.setText(getString(R.string.lib_loading));
		loadLayout = (WkRelativeLayout) findViewById(R.id.wkRelativeLayout);
		stickyList = (StickyListHeadersListView) findViewById(R.id.stickyList);
		choiceHead = (ChoiceHeadView) findViewById(R.id.choice);
		choiceHead.setOneCheck(true);
		// Disabling the checked "all" tab stops it from being tapped again while it is already
		// selected. changeOne enables it again when it is unchecked.
		choiceHead.setOneCheckEnable(false);
		choiceHead.setOneImageVisible(View.GONE);
		// The tab order all, income, expense matches the callbacks changeOne, chanegTwo and
		// chanegThread.
		choiceHead.setOneText("全部");
		choiceHead.setTwoText("收入");
		choiceHead.setThreadText("支出");
		choiceHead.setOnChoiceChangeListener(this);
		adapter = new StickyListAdapter(this);
		stickyList.addFooterView(footerView);
		stickyList.setAdapter(adapter);
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setLoadingMoreListener(this);
		stickyList.setLoadable(true);
		loadLayout.setOnReTryListener(this);
		requestList(HttpResult.HttpResultLoadState.FISTLOAD);
	}

	@Override
	public void onRequestSuccess(int flag, String json, String method,
			HttpResult.HttpResultLoadState loadState, String platform) {
		// The footer is hidden on every success, including type-list replies. handleListResult
		// shows it again when there is an end-of-list message.
		footerProgress.setVisibility(View.GONE);
		footerTip.setVisibility(View.GONE);
		switch (flag) {
		case 1:
		case 4:
			// A load-more response (flag 4) that arrives after the list was reset belongs to the
			// previous query and is dropped.
			if (flag == 4 && !loadingMore) {
				break;
			}
			// While handling, page 0 still means "replace the list", and anything else means
			// "append".
			handleListResult(json);
			break;
		case 2:
			handleTypeResult(json, 2);
			break;
		case 3:
			handleTypeResult(json, 3);
			break;
		}
	}

	@Override
	public void onRequestFail(int flag, HttpResult.HttpResultStatus status,
			HttpResult.HttpResultLoadState loadState, String msg) {
		// Whatever the flag, including a failed type-list request, the list area switches to
		// no-data and the header is reset.
		loadLayout.loadNoData();
		choiceHead.setDefault();
		WKToast.show(this, msg);
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the footer view sits at position items.size()
		if (items.size() != position) {
			Intent intent = new Intent();
			intent.setClass(this, FinanceDetailActivity.class);
			intent.putExtra("type", "detail");
			// FinanceDetailActivity loads the record by this id, since "detail" is not its "money"
			// case.
			intent.putExtra("id", items.get(position).getId());
			startActivity(intent);
		}
	}

	@Override
	public void OnLoadingMore() {
		// The footer spinner is shown even when a request is already pending; only the request
		// itself is guarded.
		footerProgress.setVisibility(View.VISIBLE);
		footerTip.setVisibility(View.VISIBLE);
		if (!loadingMore) {
			loadingMore = true;
			requestList(HttpResult.HttpResultLoadState.LOADMORE);
		}
	}

	/**
	 * Handles the list status values. 1 means a page arrived and more may follow. 2 means the last
	 * page arrived. 3 means there are no rows. Any other value is an error shown as a toast. For
	 * statuses 1 and 2, page then advances by 2. For example, the first reply moves page from 0 to
	 * 2, so the next request asks for offset 20.
	 */
	private void handleListResult(String json) {
		try {
			JSONObject object = new JSONObject(json);
			int status = object.getInt("status");
			// setDefault clears every tab, so "all" is checked again here when no filter is
			// active.
			choiceHead.setDefault();
			if (typeIn == null && typeOut == null) {
				choiceHead.setOneCheck(true);
			}
			if (status == 1) {
				footerTip.setText(getString(R.string.lib_loading));
				stickyList.setLoadable(true);
				loadLayout.loadSuccess();
				loadingMore = false;
				ArrayList<BillItem> array = FinanceParser
						.parseFinanceLogs(object.getJSONArray("data"));
				if (page == 0) {
					items = array;
					// A status 1 reply with an empty first page still shows the no-data state.
					if (items.size() == 0) {
						loadLayout.loadNoData();
					}
					adapter.setItems(items);
					stickyList.setSelection(0);
				} else {
					if (array.size() > 0) {
						items.addAll(array);
					} else {
						// An empty page under status 1 also marks the end: loading stops and the
						// server's msg goes in the footer.
						stickyList.setLoadable(false);
						footerTip.setVisibility(View.VISIBLE);
						footerTip.setText(object.getString("msg"));
					}
					adapter.setItems(items);
				}
				page = page + 2;
			} else if (status == 2) {
				ArrayList<BillItem> array = FinanceParser
						.parseFinanceLogs(object.getJSONArray("data"));
				loadLayout.loadSuccess();
				stickyList.setLoadable(false);
				// On the first page a new list is built, so items is never null after a status 2
				// reply.
				if (page > 0) {
					items.addAll(array);
				} else {
					items = new ArrayList<BillItem>();
					items.addAll(array);
				}
				adapter.setItems(items);
				footerTip.setVisibility(View.VISIBLE);
				footerTip.setText(object.getString("msg"));
				page = page + 2;
			} else if (status == 3) {
				// If rows are already shown from earlier pages, a status 3 reply keeps them and
				// only shows the end text in the footer.
				if(items != null && items.size() > 0 && page > 0){
					stickyList.setLoadable(false);
					footerTip.setVisibility(View.VISIBLE);
					footerTip.setText(object.getString("msg"));
				}else{
					loadLayout.loadNoData();
				}
			} else {
				loadLayout.loadNoData();
				WKToast.show(this, object.getString("msg"));
			}
		} catch (JSONException e) {
			loadLayout.loadNoData();
			e.printStackTrace();
		}
	}

	/**
	 * Flag 2 fills the income popup and flag 3 the expense popup. The type list is stored before
	 * the popup is built, because the popup's click listener reads that list.
	 */
	private void handleTypeResult(String json, int flag) {
		try {
			JSONObject object = new JSONObject(json);
			if (object.getInt("status") == 1) {
				ArrayList<Finance_Search> array = FinanceParser
						.parseFinanceSearchList(object);
				if (flag == 2) {
					incomeTypes = array;
					incomePopup.initPopuWindow(this,
							DeviceUtil.getWindowWidth(this), array,
							new IncomeFilterListener(), this);
				} else {
					expenseTypes = array;
					expensePopup.initPopuWindow(this,
							DeviceUtil.getWindowWidth(this), expenseTypes,
							new ExpenseFilterListener(), this);
				}
			} else {
				WKToast.show(this, object.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReTryClick() {
		// The retry keeps the current page and filters.
		loadLayout.loadState();
		requestList(HttpResult.HttpResultLoadState.REFRESH);
	}

	/**
	 * Sends the list request at offset page * 10; for example, page 4 sends "40". Callers that
	 * start a new query set page to 0 first. A LOADMORE request leaves the loading overlay hidden.
	 */
	private void requestList(HttpResult.HttpResultLoadState state) {
		if (state == HttpResult.HttpResultLoadState.FISTLOAD
				|| state == HttpResult.HttpResultLoadState.REFRESH) {
			loadLayout.loadState();
			// A load-more still in flight belongs to the previous query.
			loadingMore = false;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page * 10));
		map.put("pagesize", String.valueOf(pageSize));
		if (typeIn != null) {
			map.put("type_in", typeIn);
		}
		if (typeOut != null) {
			map.put("type_out", typeOut);
		}
		// Flag 1 (4 for load-more) routes the response to handleListResult. hashCode ties the
		// request to this activity instance.
		ServerApi.financeList(map, state == HttpResult.HttpResultLoadState.LOADMORE ? 4 : 1, hashCode());
	}

	private void loadIncomeTypes() {
		ServerApi.inList(2, hashCode());
	}

	private void loadExpenseTypes() {
		ServerApi.outList(3, hashCode());
	}

	/**
	 * Checking "all" clears both filters, closes and clears both popups, and reloads from offset
	 * 0. Unchecking it only makes the tab tappable again.
	 */
	@Override
	public void changeOne(boolean check) {
		if (check) {
			choiceHead.setOneCheckEnable(false);
			typeOut = null;
			typeIn = null;
			page = 0;
			expensePopup.dismiss();
			incomePopup.dismiss();
			incomePopup.clean();
			expensePopup.clean();
			requestList(HttpResult.HttpResultLoadState.FISTLOAD);
		} else {
			choiceHead.setOneCheckEnable(true);
		}
	}

	@Override
	public void chanegTwo(boolean check) {
		// Until the income types have loaded, tapping the tab just resets the header and opens
		// nothing.
		if (incomeTypes != null && incomeTypes.size() > 0) {
			if (check) {
				incomePopup.show(choiceHead);
				choiceHead.setOneCheckEnable(true);
				expensePopup.dismiss();
			} else {
				if (incomeTypes != null && incomeTypes.size() > 0) {
					incomePopup.dismiss();
					if (typeIn == null && typeOut == null) {
						choiceHead.setOneCheck(true);
					}
				}
			}
		} else {
			choiceHead.setDefault();
		}
	}

	@Override
	public void chanegThread(boolean check) {
		// Behaves like chanegTwo, but for expense types and the expense popup.
		if (expenseTypes != null && expenseTypes.size() > 0) {
			if (check) {
				expensePopup.show(choiceHead);
				choiceHead.setOneCheckEnable(true);
				incomePopup.dismiss();
			} else {
				expensePopup.dismiss();
				if (typeIn == null && typeOut == null) {
					choiceHead.setOneCheck(true);
				}
			}
		} else {
			choiceHead.setDefault();
		}
	}

	/**
	 * The clicked position selects the income type; the expense selection is cleared, so only one
	 * filter applies, and the list reloads from the start.
	 */
	class IncomeFilterListener implements FinanceLinearView.OnFinanceClick {
		@Override
		public void onFinanceClick(int position) {
			expensePopup.clean();
			typeOut = null;
			typeIn = String
					.valueOf(incomeTypes.get(position).getFinance_id());
			incomePopup.dismiss();
			page = 0;
			requestList(HttpResult.HttpResultLoadState.REFRESH);
		}

	}

	/**
	 * Mirrors IncomeFilterListener for expense types, clearing any income selection.
	 */
	class ExpenseFilterListener implements FinanceLinearView.OnFinanceClick {
		@Override
		public void onFinanceClick(int position) {
			incomePopup.clean();
			typeIn = null;
			typeOut = String.valueOf(expenseTypes.get(position)
					.getFinance_id());
			expensePopup.dismiss();
			page = 0;
			requestList(HttpResult.HttpResultLoadState.REFRESH);
		}

	}

	/**
	 * This activity is passed as the click listener to both popups' initPopuWindow. The handler
	 * closes both popups and restores the header tabs to match the active filter.
	 */
	@Override
	public void onClick(View v) {
		expensePopup.dismiss();
		incomePopup.dismiss();
		choiceHead.setDefault();
		if (typeIn == null && typeOut == null) {
			choiceHead.setOneCheck(true);
		}
	}
}
