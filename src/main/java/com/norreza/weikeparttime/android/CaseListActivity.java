/*
 * Shows the cases of one category in a paged list with swipe-to-delete, and returns the updated
 * case count to the caller on back. The category arrives as an intent extra. The first page loads
 * with request id 1 and further pages load on scroll, while deletes use request id 2;
 * onRequestSuccess dispatches the replies by that id. The add button opens CaseEditActivity and a
 * tapped row opens CaseDetailActivity, and their results either reload the whole list or patch one
 * row in onActivityResult. caseCount goes up by one after a successful add and is replaced by the
 * server's count after a delete.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.net.HttpResult.HttpResultLoadState;
import com.norreza.epwk_lib.net.HttpResult.HttpResultStatus;
import com.norreza.epwk_lib.util.SwipeMenuCreatorUtile;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.EpDialog.CommonDialogListener;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView.OnWkListViewListener;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.epwk_lib.widget.WkRelativeLayout.OnReTryListener;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenu;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenuListView;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.norreza.weikeparttime.android.adapter.CaseItemAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.parse.CategoryCaseParser;
import com.norreza.weikeparttime.android.model.CaseDetail;
import com.norreza.weikeparttime.android.model.CategoryCaseItem;
import com.norreza.weikeparttime.android.model.Category;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CaseListActivity extends BaseAsyncActivity implements OnReTryListener{
	private SwipeMenuListView listView;
	private WkRelativeLayout stateLayout;
	private CaseItemAdapter adapter;
	/**
	 * Index of the last page loaded. Load-more asks for page+1, and this counter only advances
	 * when that page arrives with items.
	 */
	private int page = 0;
	private Category cate;
	/**
	 * Case total sent back under length in onBackPressed.
	 */
	private int caseCount;
	/**
	 * Position of this category in the caller's list, sent back unchanged.
	 */
	private int catePosition;
	/**
	 * Row chosen for deletion. It is stored when the dialog is confirmed and read when the delete
	 * reply arrives.
	 */
	private int clickedPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int setContentView() {
		return R.layout.layout_case_list;
	}
	
	@Override
	protected void initData(Bundle outState) {
		cate = new Category();
		cate = getIntent().getParcelableExtra("cate");
		caseCount = cate.getCaseCount();
		catePosition = getIntent().getIntExtra("catePosition", 0);
	}
	
	@Override
	protected void singleLogin() {
		PushStarter.initPush(this, "");
	}
	
	@Override
	protected void initView() {
		setTitleText(getString(R.string.sm_anlilist));
		setR1BtnImage(R.mipmap.add);
		
		listView = (SwipeMenuListView) findViewById(R.id.swipe_listview);
		stateLayout = (WkRelativeLayout) findViewById(R.id.wkCaseRelativeLayout);
		stateLayout.setOnReTryListener(this);
		adapter = new CaseItemAdapter(this);
		listView.setAdapter(adapter);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Builds one swipe action from one color and one icon, so index 0 in the click handler is
		// the delete action.
		listView.setMenuCreator(SwipeMenuCreatorUtile.swipeMenu(this, new int[]{R.color.title_color}, new int[]{R.mipmap.del_icon}, 90));
		listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				switch(index){
				case 0:
					new EpDialog(CaseListActivity.this, getString(R.string.sm_del_if_confirm), getString(R.string.sm_delcase_confirm),
							getString(R.string.sm_confirm), new CommonDialogListener() {
								
								@Override
								public void ok() {
									// Saved before the request because the reply handler receives
									// only the response text.
									clickedPosition = position;
									deleteCase(adapter.getCase(position).getId(), cate.getId());
								}
								
								@Override
								public void cancel(EpDialog dialog) {
									
								}
							}).show();
					break;
				}
				return false;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one from the list position before indexing the adapter. The adjusted
				// value is also passed to the detail screen, which returns it as positionDetail.
				position = position-1;
				Intent intent = new Intent(CaseListActivity.this, CaseDetailActivity.class);
				intent.putExtra("cate_id", cate.getId()+"");
				intent.putExtra("case_id", adapter.getCase(position).getId() +"");
				intent.putExtra("cate_name", cate.getName());
				intent.putExtra("positionDetail", position);
				startActivityForResult(intent, 101);
			}
		});
		listView.setOnWkListViewListener(new OnWkListViewListener() {
			
			@Override
			public void onLoadMore() {
				loadCases(cate.getId(), page+1, HttpResultLoadState.LOADMORE);
			}
		});
		loadCases(cate.getId(), page, HttpResultLoadState.FISTLOAD);
	}

	@Override
	public void onRequestSuccess(int id, String strResult, String url, HttpResultLoadState loadState, String backData) {
		int status = JsonUtil.getSatus(strResult);
		String msg = JsonUtil.getMsg(strResult);
		// Request id 1 is a page of cases and id 2 is a delete.
		switch (id) {
		case 1:
			List<CategoryCaseItem> items = CategoryCaseParser.parseCases(strResult);
			if(status == 1 && items !=null && items.size()>0){
				// For a successful page, msg holds the total case count. If it is not a number, -1
				// goes to canLoadMore.
				int maxCount = -1;
				try{
					maxCount = Integer.valueOf(msg);
				}catch(NumberFormatException ece){
					ece.printStackTrace();
				}
				// A first load replaces the adapter contents and resets page to 0; a load-more
				// appends the items and advances page.
				if(loadState == HttpResultLoadState.FISTLOAD){
					page = 0;
					stateLayout.loadSuccess();
					adapter.setCases(items);
				}else{
					adapter.addCases(items);
					page++;
				}
				listView.stopLoadMore();
				listView.setLoadEnable(WKStringUtil.canLoadMore(adapter.getCount(), maxCount));
			}else{
				// An empty or failed first load shows the no-data state. A failed load-more keeps
				// the rows and shows the server message, or a network error text when the status
				// was 1 but no items came back.
				if(loadState == HttpResultLoadState.FISTLOAD){
					stateLayout.loadNoData();
				}else{
					listView.stopLoadMore();
					if(status != 1){
						WKToast.show(this,msg);
					}else{
						WKToast.show(this,getString(R.string.lib_net_errors));
					}
				}
			}
			break;
		case 2:
			handleDeleteResponse(strResult);
			break;			
		}
	}

	@Override
	public void onRequestFail(int id, HttpResultStatus httpResultStatus, HttpResultLoadState loadState, String strResult) {
		dissprogressDialog();
		WKToast.show(this, strResult);
		switch (id) {
		case 1:
			listView.stopLoadMore();
			// Only a failed first load switches to the failure view; a failed load-more leaves the
			// loaded rows in place.
			if(loadState == HttpResultLoadState.FISTLOAD)
				stateLayout.loadFail();
			break;
		}
	}

	@Override
	protected void onR1BtnClick() {
		Intent intent = new Intent(this,CaseEditActivity.class);
		intent.putExtra("cate_id", String.valueOf(cate.getId()));
		intent.putExtra("cate_name", cate.getName());
		intent.putExtra("case_name", "");
		intent.putExtra("case_desc", "");
		startActivityForResult(intent, 100);
	}
	
	@Override
	public void onBackPressed() {
		// Always returns result code 4 with the category position and the current case count,
		// whatever happened on this screen.
		Intent intent = new Intent();
		intent.putExtra("catePosition", catePosition);
		intent.putExtra("length", caseCount);
		setResult(4, intent);
		finish();
	}
	
	private void loadCases(int cateId, int page, HttpResultLoadState loadState){
		// Only the first load switches the layout to its loading state; load-more leaves the
		// layout as it is.
		if(loadState == HttpResultLoadState.FISTLOAD){
			stateLayout.loadState();
		}
		ServerApi.caseList(cateId, page, loadState, 1,hashCode());
	}
	
	private void deleteCase(int caseId, int cateId){
		showLoadingProgressDialog();
		ServerApi.deleteCase(caseId, cateId, 2,hashCode());
	}
	
	private void handleDeleteResponse(String strResult){
		dissprogressDialog();
		try {
			JSONObject object = new JSONObject(strResult);
			int status = object.optInt("status");
			if(status == 1){
				JSONObject dataObject = object.optJSONObject("data");
				// The server's count replaces the local total, and the row saved in
				// clickedPosition is removed.
				caseCount = dataObject.optInt("count_case");
				adapter.removeCase(clickedPosition);
			}else{
				String msg = object.optString("msg");
				WKToast.show(this, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the result code first. Code 100 is what CaseEditActivity sets after a
		// successful save.
		switch (resultCode) {
		case 100:
			if(requestCode == 100){
				adapter.clearCases();
				// A new case clears the list, reloads from page 0 and raises the local count by
				// one.
				loadCases(cate.getId(), 0, HttpResultLoadState.FISTLOAD);
				caseCount++;
			}
			break;
			
		case 101:
			if(requestCode == 101 && data != null){
				CaseDetail cd = data.getParcelableExtra("caseDetailData");
				if(cd != null){
					int positionDetail = data.getIntExtra("positionDetail", 0);
					List<PhotoWallModel> arrayList = cd.getPhotos();
					// Patches the row in place with the first photo's URL, or an empty URL when
					// there are no photos, plus the returned name and the current time, without
					// reloading the list.
					if(arrayList != null && arrayList.size() >0){
						PhotoWallModel photo = arrayList.get(0);
						adapter.updateCase(positionDetail, photo.getPhotoUrl(), cd.getCaseName(), WKStringUtil.timeFormat(new Date().getTime()));
					}else{
						adapter.updateCase(positionDetail, "", cd.getCaseName(), WKStringUtil.timeFormat(new Date().getTime()));
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onReTryClick() {
		// A retry restarts loading from page 0 as a first load.
		stateLayout.loadState();
		loadCases(cate.getId(), 0, HttpResultLoadState.FISTLOAD);
	}
}
