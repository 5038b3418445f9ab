/*
 * Shows one shop's profile: header views, a four-page tab set, share and favorite buttons, and a
 * contact button. Loading starts in initView with a shop info request. Every server reply comes
 * back through onRequestSuccess keyed by its request code. A successful shop reply runs
 * parseShopInfo, which builds the tab fragments, fills the header through fillShopView and then
 * runs any pending action. favoriteState is shared by the first load, the favorite toggle and the
 * pending action, so the icon follows whichever reply came last. When a login screen returns,
 * onActivityResult records the pending action and reloads the shop before acting on it.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseFragmentActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.fragment.BaseNotifyFragment;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.ShareView;
import com.norreza.epwk_lib.popup.SinaShareView;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.home.CaseFragment;
import com.norreza.weikeparttime.android.home.ShopEvaluationFragment;
import com.norreza.weikeparttime.android.home.ShopIntroductionFragment;
import com.norreza.weikeparttime.android.home.ShopSaleServiceFragment;
import com.norreza.weikeparttime.android.parse.ShareParser;
import com.norreza.weikeparttime.android.parse.ShopDataParser;
import com.norreza.weikeparttime.android.model.ShareContent;
import com.norreza.weikeparttime.android.model.ShopInfo;
import com.norreza.weikeparttime.android.model.SiteMessage;
import com.norreza.weikeparttime.android.myapplication.WkApplication;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShopDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Points at the page that was created or resumed last; onDestroy clears it only when it still
	 * points at the page being destroyed, so an older page closing does not wipe a newer one.
	 */
	private static ShopDetailActivity instance;
	private static String TAG = "ShopDetailActivity";
	private static final int LOADSHOPINFO = 0X01;
	private static final int ADDFAVORITE = 0X02;//收藏该店铺
	private static final int REMOVEFAVORITE = 0X03;//取消收藏店铺
	private static final int SHARESHOP = 0X04;//分享

	private ShareView shareView;
	private SinaShareView sinaShareView;

	private ArrayList<BaseNotifyFragment> fragments;
	private String[] fragmentTitles;
	private String shopId;
	private ShopInfo shopInfo;
	/**
	 * Set from the shop reply, then updated by each favorite reply; onR2BtnClick and
	 * handlePendingAction read it to choose between adding and removing.
	 */
	private int favoriteState = 0;//0表示未被收藏，1表示已被收藏

	private SharedManager sharedManager;

	private TextView shopNameTv;
	private ImageView headImg;
	private ImageView bgImg;
	private TextView wekitLevelTv;
	private TextView shopLevelTv;

	private ImageView maskImg;
	private ImageView closeImg;
	/**
	 * True when the shop reply's close flag is 1; fillShopView then shows the mask and close mark
	 * and hides the bottom bar for visitors.
	 */
	private boolean isClosed;

	private ImageView honestyImg;
	private ImageView chiefImg;
	private ImageView shijiaImg;

	private TextView shopTypeTv;

	private LinearLayout addressLayout;
	private TextView addressTv;

	private LinearLayout bottomLayout;

	/**
	 * Action to replay after a login screen returns: 1 toggles the favorite (request 6), 2 opens a
	 * message to the shop owner (request 7). handlePendingAction resets it to 0 after each shop
	 * reply.
	 */
	private int pendingAction;

	/**
	 * Content for the share popup. fillShopView builds it from the shop reply, so a SHARESHOP
	 * request is only sent when share is tapped before the shop has loaded.
	 */
	private ShareContent shareInfo;

	public static ShopDetailActivity getInstance() {
		if (instance == null) {
			instance = new ShopDetailActivity();
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WkApplication.getWkApp().addActivity(this);
		instance = this;
		initView();
		initData(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected int setContentView() {
		return 0;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		sharedManager = SharedManager.getInstance(this);
		if (savedInstanceState != null) {
			shopInfo = savedInstanceState.getParcelable("shop_info");
		}
	}

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this, "");
	}

	@Override
	protected void initView() {
		// The shop id comes from the launching intent's shop_id extra and is used for every
		// request this page sends.
		shopId = this.getIntent().getStringExtra("shop_id");
		shopNameTv = (TextView) this.findViewById(R.id.shopname);
		headImg = (ImageView) this.findViewById(R.id.head_img);
		closeImg = (ImageView) this.findViewById(R.id.shop_close);
		maskImg = (ImageView) this.findViewById(R.id.zhezhao);
		chiefImg = (ImageView) this.findViewById(R.id.chief_img);
		chiefImg.setOnClickListener(this);
		honestyImg = (ImageView) this.findViewById(R.id.honesty_img);
		honestyImg.setOnClickListener(this);
		bgImg = (ImageView) this.findViewById(R.id.bg_iv);
		wekitLevelTv = (TextView) this.findViewById(R.id.wekit_level_tv);
		shijiaImg = (ImageView) this.findViewById(R.id.shijia_img);
		shijiaImg.setOnClickListener(this);
		shopLevelTv = (TextView) this.findViewById(R.id.shop_level_tv);
		shopTypeTv = (TextView) this.findViewById(R.id.shop_type_tv);
		addressLayout = (LinearLayout) this.findViewById(R.id.address_layout);
		addressTv = (TextView) this.findViewById(R.id.address_tv);
		bottomLayout = (LinearLayout) this.findViewById(R.id.bottom_linear);
		this.findViewById(R.id.bottom_btn1).setOnClickListener(this);
		this.findViewById(R.id.bottom_btn2).setOnClickListener(this);
		// When shopInfo is already set, the header is filled from it without a request; otherwise
		// the loading dialog opens and the shop is fetched.
		if (shopInfo == null) {
			loadShopInfo();
		} else {
			fillShopView();
		}
	}

	@Override
	public ArrayList<BaseNotifyFragment> setFragments() {
		return fragments;
	}

	@Override
	public String[] setfragmentTitles() {
		return fragmentTitles;
	}

	@Override
	public int setDefaultTablTextColor() {
		return R.drawable.selector_shopdetail_indicator_tabtext;
	}

	private ShopIntroductionFragment introduceFragment;
	private ShopEvaluationFragment creditFragment;
	private ShopSaleServiceFragment serviceFragment;
	private CaseFragment caseFragment;

	/**
	 * Counters that make each tab position call notifyData only on its first selection. They are
	 * keyed by position, so with a custom page order introduceLoaded guards whichever fragment
	 * sits at index 0.
	 */
	private int introduceLoaded = 0;
	private int serviceLoaded = 0;
	private int caseLoaded = 0;
	private int creditLoaded = 0;

	/**
	 * Remembered so onResume can refresh the service page when it is the selected tab.
	 */
	private int currentPage = 0;

	@Override
	public void pageSelected(int position) {
		super.pageSelected(position);
		// The catch also covers selections made while fragments is still null before the shop has
		// loaded, and positions past the end of a list built from a shorter page order.
		try {
			currentPage = position;
			switch (position) {
				case 0:
					if (introduceLoaded == 0) {
						introduceLoaded++;
						if (fragments.get(0) != null) {
							fragments.get(0).notifyData();
						}
					}
					break;
				case 1:
					if (serviceLoaded == 0) {
						serviceLoaded++;
						if (fragments.get(1) != null) {
							fragments.get(1).notifyData();
						}
					}
					break;
				case 2:
					if (caseLoaded == 0) {
						caseLoaded++;
						if (fragments.get(2) != null) {
							fragments.get(2).notifyData();
						}
					}
					break;
				case 3:
					if (creditLoaded == 0) {
						creditLoaded++;
						if (fragments.get(3) != null) {
							fragments.get(3).notifyData();
						}
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.honesty_img:
				Intent intent = new Intent(ShopDetailActivity.this, IntegrityIntroduceActivity.class);
				startActivity(intent);
				break;
			case R.id.chief_img:
				Intent intent1 = new Intent(ShopDetailActivity.this, IntegrityIntroduceActivity.class);
				intent1.putExtra("tab_index", 1);
				startActivity(intent1);
				break;
			case R.id.shijia_img:
				Intent intent2 = new Intent(ShopDetailActivity.this, IntegrityIntroduceActivity.class);
				intent2.putExtra("tab_index", 2);
				startActivity(intent2);
				break;
			case R.id.bottom_btn1:
				// Contacting needs a login; the login screen is opened with request code 7 so
				// onActivityResult can replay the contact once the shop has reloaded.
				if (!isLoggedIn()) {
					startActivityForResult(new Intent(ShopDetailActivity.this, LoginActivity.class), 7);
				} else {
					// The catch covers a shop uid that Integer.valueOf cannot parse and a shopInfo
					// that has not loaded yet.
					try {
						SiteMessage siteMesssage = new SiteMessage();
						siteMesssage.setUid(Integer.valueOf(shopInfo.getUid()).intValue());
						siteMesssage.setUsername(shopInfo.getShopName());
						siteMesssage.setFace(shopInfo.getShopFace());
						Intent intent3 = new Intent(ShopDetailActivity.this, MessageSiteActivity.class);
						intent3.putExtra("siteMsg", siteMesssage);
						startActivity(intent3);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}

	public void setScrollEnabled(boolean enabled) {
		content_scroll(enabled);
	}

	@Override
	public float setDefaultTablTextSize() {
		return 12f;
	}

	@Override
	public int setDefaultTabHeight() {
		return 44;
	}

	@Override
	public int setTitleView() {
		return R.layout.layout_shopdetail;
	}

	@Override
	public float setTitleViewHeight() {
		return 999f;
	}

	private void loadShopInfo() {
		showLoadingProgressDialog();
		// hashCode() tags the request with this page. The LOADSHOPINFO reply leaves the loading
		// dialog open for parseShopInfo and handlePendingAction to close.
		ServerApi.shopInfo(shopId, LOADSHOPINFO, hashCode());
	}

	/**
	 * showDialog is false when called from handlePendingAction, because the loading dialog from
	 * the shop reload is still open and the ADDFAVORITE reply closes it.
	 */
	private void addFavorite(boolean showDialog) {
		if (showDialog) {
			showLoadingProgressDialog();
		}
		ServerApi.storeShop(shopId, ADDFAVORITE, hashCode());
	}

	private void removeFavorite(boolean showDialog) {
		if (showDialog) {
			showLoadingProgressDialog();
		}
		ServerApi.unstoreShop(shopId, REMOVEFAVORITE, hashCode());
	}

	@Override
	public void onRequestSuccess(int requestCode, String data, String paserName,
								 HttpResult.HttpResultLoadState loadState, String msgTag) {
		// Status and message are read once for every reply; the LOADSHOPINFO branch parses the raw
		// data again itself.
		int status = JsonUtil.getSatus(data);
		String msg = JsonUtil.getMsg(data);
		switch (requestCode) {
			case LOADSHOPINFO:
				parseShopInfo(data);
				break;
			case ADDFAVORITE:
				dissprogressDialog();
				WKToast.show(ShopDetailActivity.this, msg);
				if (status == 1) {
					setR2BtnImage(R.mipmap.shop_collect_pre);
					favoriteState = 1;
				} else {
					favoriteState = JsonUtil.getIsfavorite(data);
					if (favoriteState == 1) {
						setR2BtnImage(R.mipmap.shop_collect_pre);
					}
				}
				break;
			case REMOVEFAVORITE:
				dissprogressDialog();
				if (status == 1) {
					setR2BtnImage(R.mipmap.shop_collect_nor);
					favoriteState = 0;
				} else {
					favoriteState = JsonUtil.getIsfavorite(data);
					if (favoriteState == 0) {
						setR2BtnImage(R.mipmap.shop_collect_nor);
					}
				}
				WKToast.show(ShopDetailActivity.this, msg);
				break;
			case SHARESHOP:
				if (status == 1) {
					dissprogressDialog();
					shareInfo = ShareParser.parseShopShare(data);
					showShareDialog();
				} else {
					dissprogressDialog();
					WKToast.show(ShopDetailActivity.this, msg);
				}
				break;
		}
	}

	@Override
	public void onRequestFail(int requestCode, HttpResult.HttpResultStatus loadState,
							  HttpResult.HttpResultLoadState loadType, String msg) {
		// Any failed request, including the shop load, closes the dialog and shows the message;
		// the page stays open.
		dissprogressDialog();
		WKToast.show(ShopDetailActivity.this, msg);
	}

	/**
	 * A status other than 1, a null parse or any exception closes the page, so the header and tabs
	 * are only filled from a parsed shop.
	 */
	private void parseShopInfo(String data) {
		try {
			JSONObject obj = new JSONObject(data);
			int status = obj.getInt("status");
			if (status == 1) {
				shopInfo = ShopDataParser.parseShopInfo(obj.getJSONObject("data"));
				if (shopInfo == null) {
					WKToast.show(ShopDetailActivity.this, "数据异常");
					dissprogressDialog();
					finish();
				} else {
					favoriteState = shopInfo.getIsFavorite();
					// For the user's own shop the favorite icon is not set; the shop's VIP name is
					// copied into the shared store instead.
					if (shopInfo.getShopId().equals(SharedManager.getInstance(this).getShopId())) {
						//要显示的店铺是自己的店铺
						SharedManager.getInstance(this).setVipName(shopInfo.getVipName());
					} else {
						if (favoriteState == 1) {
							setR2BtnImage(R.mipmap.shop_collect_pre);
						} else {
							setR2BtnImage(R.mipmap.shop_collect_nor);
						}
					}
					if (shopInfo.getIsClose() == 1) {
						isClosed = true;
						WKToast.show(ShopDetailActivity.this, obj.getString("msg"));
					} else {
						isClosed = false;
					}
					// initFragments replaces all four fragment fields, so it must run before they
					// receive the shop.
					initFragments();
					caseFragment.setShopInfo(shopInfo);
					creditFragment.setShopInfo(shopInfo);
					introduceFragment.setShopInfo(shopInfo);
					serviceFragment.setShopInfo(shopInfo);
					fillShopView();
					// Runs last so a replayed action sees the fresh favoriteState and uid.
					handlePendingAction();
				}
			} else {
				WKToast.show(ShopDetailActivity.this, obj.getString("msg"));
				dissprogressDialog();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			dissprogressDialog();
			finish();
		}
	}

	private void fillShopView() {
		initData();
		// Built from the loaded shop, so onR1BtnClick can open the share popup without asking the
		// server.
		shareInfo = new ShareContent();
		shareInfo.setTitle(shopInfo.getShareSummary());
		shareInfo.setPlainTextFromHtml(shopInfo.getShopName());
		shareInfo.setUrl(shopInfo.getShareUrl());
		shareInfo.setTitle(shopInfo.getShareTitle());
		if (!TextUtil.isEmpty(shopInfo.getBackgroundImage())) {
			GlideImageLoad.loadDefault(ShopDetailActivity.this, shopInfo.getBackgroundImage(), bgImg, R.mipmap.shop_title_bg, R.mipmap.shop_title_bg);
		}

		// Viewing one's own shop hides the bottom bar and clears the favorite button image by
		// passing 0.
		if (!shopInfo.getUid().equals(SharedManager.getInstance(ShopDetailActivity.this).getUser_Id())) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
			setR2BtnImage(0);
		}

		// An empty shop type counts as 0. A non-numeric one throws, which inside parseShopInfo
		// closes the page. Every value reaches the default branch.
		int check = Integer.valueOf(shopInfo.getShopType().equals("") ? "0" : shopInfo.getShopType());

		switch (check) {

			default:
				shopNameTv.setText(shopInfo.getShopName());
				// The timestamp query makes each load a new URL, so the image loader fetches the
				// current avatar rather than a cached one.
				GlideImageLoad.loadInHead(ShopDetailActivity.this, shopInfo.getShopFace() + "?t=" + System.currentTimeMillis(), headImg);
				if (!TextUtil.isEmpty(shopInfo.getVipName())) {
					shopLevelTv.setVisibility(View.VISIBLE);
					shopLevelTv.setText(shopInfo.getVipName());
				} else {
					shopLevelTv.setVisibility(View.GONE);
				}

				if (!TextUtil.isEmpty(shopInfo.getWeikeLevel())) {
					wekitLevelTv.setVisibility(View.VISIBLE);
					wekitLevelTv.setText(shopInfo.getWeikeLevel());
				} else {
					wekitLevelTv.setVisibility(View.GONE);
				}

				if ("1".equals(shopInfo.getShopType())) {
					shopTypeTv.setVisibility(View.VISIBLE);
					shopTypeTv.setText("个人");
				} else if ("2".equals(shopInfo.getShopType())) {
					shopTypeTv.setVisibility(View.VISIBLE);
					shopTypeTv.setText("工作室");
				} else if ("3".equals(shopInfo.getShopType())) {
					shopTypeTv.setVisibility(View.VISIBLE);
					shopTypeTv.setText("企业");
				} else {
					shopTypeTv.setVisibility(View.GONE);
				}

				// A closed shop hides the bottom bar for visitors; the owner, matched by the
				// stored shop id, keeps it.
				if (!SharedManager.getInstance(ShopDetailActivity.this).getShopId().equals(shopId)) {//如果是自己的店铺不对自己进行屏蔽
					if (isClosed) {
						bottomLayout.setVisibility(View.GONE);
					}
				}

				if (isClosed) {
					maskImg.setVisibility(View.VISIBLE);
					maskImg.setAlpha(0.6f);
					closeImg.setVisibility(View.VISIBLE);
				} else {
					maskImg.setVisibility(View.GONE);
					closeImg.setVisibility(View.GONE);
				}

				if (!"0".equals(shopInfo.getHonestyStatus())) {
					honestyImg.setVisibility(View.VISIBLE);
				} else {
					honestyImg.setVisibility(View.GONE);
				}

				if (!"0".equals(shopInfo.getChiefStatus())) {
					chiefImg.setVisibility(View.VISIBLE);
				} else {
					chiefImg.setVisibility(View.GONE);
				}

				if (!"0".equals(shopInfo.getShijiaStatus())) {
					shijiaImg.setVisibility(View.VISIBLE);
				} else {
					shijiaImg.setVisibility(View.GONE);
				}

				if (TextUtil.isEmpty(shopInfo.getProvince()) && TextUtil.isEmpty(shopInfo.getCity())) {
					addressLayout.setVisibility(View.GONE);
				} else {
					addressLayout.setVisibility(View.VISIBLE);
					// City values equal to one of these three strings are dropped. A longer city
					// is cut to three characters plus an ellipsis: a five-character name becomes
					// its first three characters followed by "...", while a four-character one is
					// kept. These edits change shopInfo itself, and so also the copy saved in
					// onSaveInstanceState.
					if ("市辖区".equals(shopInfo.getCity()) || "市".equals(shopInfo.getCity()) || "县".equals(shopInfo.getCity())) {
						shopInfo.setCity("");
					}
					if (!TextUtil.isEmpty(shopInfo.getCity()) && shopInfo.getCity().length() > 4) {
						shopInfo.setCity((shopInfo.getCity().substring(0, 3) + "..."));
					}
					if (TextUtil.isEmpty(shopInfo.getProvince())) {
						addressTv.setText(shopInfo.getCity());
					} else if (TextUtil.isEmpty(shopInfo.getCity())) {
						addressTv.setText(shopInfo.getProvince());
					} else {
						String city;
						// When province and city match, only the city is shown; otherwise they are
						// stacked on two lines.
						if (shopInfo.getProvince().equals(shopInfo.getCity())) {
							shopInfo.setProvince("");
							city = shopInfo.getCity();
						} else {
							city = shopInfo.getProvince() + "\n" + shopInfo.getCity();
						}
						addressTv.setText(city);
					}
				}
				break;
		}
	}

	private void initFragments() {
		try {
			introduceFragment = new ShopIntroductionFragment();
			creditFragment = new ShopEvaluationFragment();
			serviceFragment = new ShopSaleServiceFragment();
			caseFragment = new CaseFragment();
			fragmentTitles = new String[4];
			fragments = new ArrayList<>();
			// Without a comma-separated page order, for example an empty value or a single "2",
			// the tabs use the fixed default order.
			if (shopInfo == null || TextUtil.isEmpty(shopInfo.getPageOrder()) || !shopInfo.getPageOrder().contains(",")) {
				fragmentTitles[0] = getString(R.string.introduction);
				fragmentTitles[1] = "\u670d\u52a1\u51fa\u552e";
				fragmentTitles[2] = getString(R.string.case_zhanshi);
				fragmentTitles[3] = "评价信用";
				fragments.add(introduceFragment);
				fragments.add(serviceFragment);
				fragments.add(caseFragment);
				fragments.add(creditFragment);
			} else {
				String[] orderPage = shopInfo.getPageOrder().split(",");
				// Tokens "1" to "4" pick the introduction, service, case and evaluation pages in
				// the listed order, with the title stored at the token's index. Five or more known
				// tokens overflow the four-slot title array, and the catch then rebuilds the
				// default set.
				for (int i = 0; i < orderPage.length; i++) {
					switch (orderPage[i]) {
						case "1":
							fragmentTitles[i] = getString(R.string.introduction);
							fragments.add(introduceFragment);
							break;
						case "2":
							fragmentTitles[i] = "\u670d\u52a1\u51fa\u552e";
							fragments.add(serviceFragment);
							break;
						case "3":
							fragmentTitles[i] = getString(R.string.case_zhanshi);
							fragments.add(caseFragment);
							break;
						case "4":
							fragmentTitles[i] = "评价信用";
							fragments.add(creditFragment);
							break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			introduceFragment = new ShopIntroductionFragment();
			creditFragment = new ShopEvaluationFragment();
			serviceFragment = new ShopSaleServiceFragment();
			caseFragment = new CaseFragment();
			fragmentTitles = new String[4];
			fragments = new ArrayList<>();
			fragmentTitles[0] = getString(R.string.introduction);
			fragmentTitles[1] = "\u670d\u52a1\u51fa\u552e";
			fragmentTitles[2] = getString(R.string.case_zhanshi);
			fragmentTitles[3] = "评价信用";
			fragments.add(introduceFragment);
			fragments.add(serviceFragment);
			fragments.add(caseFragment);
			fragments.add(creditFragment);
		}
	}

	/**
	 * Replays the action saved in onActivityResult once the shop has reloaded. For the user's own
	 * shop neither action runs, and the bottom bar and favorite button are hidden. Action 1 leaves
	 * the loading dialog open for the favorite reply; the other cases close it here.
	 */
	private void handlePendingAction() {
		if (pendingAction == 1) {
			if (!shopInfo.getUid().equals(SharedManager.getInstance(ShopDetailActivity.this).getUser_Id())) {
				bottomLayout.setVisibility(View.VISIBLE);
				if (favoriteState == 1) {//已经收藏
					removeFavorite(false);
				} else {
					addFavorite(false);
				}
			} else {
				dissprogressDialog();
				bottomLayout.setVisibility(View.GONE);
				setR2BtnImage(0);
			}
		} else if (pendingAction == 2) {
			dissprogressDialog();
			if (!shopInfo.getUid().equals(SharedManager.getInstance(ShopDetailActivity.this).getUser_Id())) {
				bottomLayout.setVisibility(View.VISIBLE);
				SiteMessage siteMesssage = new SiteMessage();
				siteMesssage.setUid(Integer.valueOf(shopInfo.getUid()).intValue());
				siteMesssage.setUsername(shopInfo.getShopName());
				siteMesssage.setFace(shopInfo.getShopFace());
				Intent intent = new Intent(ShopDetailActivity.this, MessageSiteActivity.class);
				intent.putExtra("siteMsg", siteMesssage);
				startActivity(intent);
			} else {
				bottomLayout.setVisibility(View.GONE);
				setR2BtnImage(0);
			}
		} else if (pendingAction == 3) {
			dissprogressDialog();
		} else {
			dissprogressDialog();
		}
		// Cleared so later shop reloads do not repeat the action.
		pendingAction = 0;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets a recreated page reuse the parsed shop, including the address edits made in
		// fillShopView.
		outState.putParcelable("shop_info", shopInfo);
	}

	@Override
	protected void onR1BtnClick() {
		// Before the shop has loaded, the share content is fetched first, and the SHARESHOP reply
		// then opens the popup.
		if (shareInfo == null) {
			showLoadingProgressDialog();
			ServerApi.shareShop(shopId, SHARESHOP, hashCode());
		} else {
			showShareDialog();
		}
	}

	@Override
	protected void onR2BtnClick() {
		// Favoriting needs a login; request code 6 lets onActivityResult replay the toggle after
		// the reload.
		if (!isLoggedIn()) {
			startActivityForResult(new Intent(ShopDetailActivity.this, LoginActivity.class), 6);
		} else {
			if (favoriteState == 1) {
				removeFavorite(true);
			} else {
				addFavorite(true);
			}
		}
	}

	private boolean isLoggedIn() {
		// Logged in means a non-empty stored access token.
		return !sharedManager.getUser_Access_Token().isEmpty();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page in front is the one getInstance returns, also after a page opened above it is
		// destroyed.
		instance = this;
		// The service page is refreshed on every return while it is the selected tab, unlike the
		// first-selection loading in pageSelected.
		if (currentPage == 1 && serviceFragment != null) {
			serviceFragment.notifyData();
		}
		// Closes the share popup's progress dialog when the user comes back from a share target.
		if (shareView != null) {
			shareView.dismissProgressDialog();
		}
	}

	private void showShareDialog() {
		// The popup is built once and reused, so later changes to shareInfo do not reach it. The
		// description is cut to 20 characters; for example, a 35-character text keeps its first
		// 20.
		if (shareView == null) {
			String description = shareInfo.getContent();
			if (description != null && description.length() > 20) {
				description = description.substring(0, 20);
			}
			shareView = new ShareView(ShopDetailActivity.this, shareInfo.getUrl(), shareInfo.getPicUrl(),
					shareInfo.getTitle(), description, new ShareView.OnShareViewListener() {

				@Override
				public void sinaShare(String content, String url) {
					// The Sina popup is also built only once, and the text it collects is passed
					// back to shareView.sinaShare.
					if (sinaShareView == null) {
						sinaShareView = new SinaShareView(ShopDetailActivity.this, bgImg,
								content, url, new SinaShareView.OnSinaShareListener() {
							@Override
							public void onShareSpeak(String content) {
								shareView.sinaShare(content);
							}
						});
					} else {
						sinaShareView.showAtLocation(bgImg);
					}
				}
			});
		}
		shareView.showAtLocation(bgImg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 6://从ShopDetailActivity跳转到登录页面
				// Only a result code of 100 with a stored token counts as a completed login. Then
				// the action is recorded and the shop reloaded, and handlePendingAction replays
				// it.
				if (resultCode == 100 && isLoggedIn()) {
					pendingAction = 1;
					loadShopInfo();
				}
				break;
			case 7://点击立即联系跳转到登录页面
				if (resultCode == 100 && isLoggedIn()) {
					pendingAction = 2;
					loadShopInfo();
				}
				break;
		}
	}
}
