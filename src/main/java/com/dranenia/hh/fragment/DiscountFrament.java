/*
 * Shows a pageable list of discounted merchandise that can be filtered by type, discount and sort,
 * or narrowed by a search word. Once the activity exists, init wires the views, asks the server
 * for the filter categories and builds the three ViewLft panels from the reply, and that reply in
 * turn triggers the first list load. The filter selections, search word and page index live in
 * fields that buildUrl reads into every request. pullDown replaces the list with page 0, and
 * lastItemData appends the next page. GlobalData is read in onResume to carry a preset selection
 * in from another screen.
 */
package com.dranenia.hh.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.adapter.DiscountAdapter;
import com.dranenia.hh.entity.ConditionEntity;
import com.dranenia.hh.entity.DisCountEntity;
import com.dranenia.hh.entity.DisCountRootEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.GlobalData;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.NetUtils;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.view.ExpandTabView;
import com.dranenia.hh.view.MySearch2View;
import com.dranenia.hh.view.MySearchView;
import com.dranenia.hh.view.ViewLft;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Receives back-press, touch and both search-view callbacks itself, so all list reloads start from
 * methods of this one class.
 */
public class DiscountFrament extends BackHandledFragment implements
		View.OnTouchListener, MySearchView.CallBackListener, MySearch2View.CallBackListener {

	private View view;
	private LinearLayout discount_sousuo_layout, discount_expandtabview_layout;
	private RelativeLayout discount_sousuo_jieguo, discount_listview_layout;
	private PullToRefreshListView discount_list;
	private ExpandTabView expandTabView;
	private DiscountAdapter discountAdapter;
	private MySearch2View discout_searchview;

	private ViewLft viewDiscount;
	private ViewLft viewType;
	private ViewLft viewSort;

	/**
	 * Holds the filter panels in tab order: type at 0, discount at 1, sort at 2. getPositon relies
	 * on this order to map a panel back to its tab title.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * Passed empty to ExpandTabView.setValue; the tab titles are set afterwards from each panel's
	 * show text.
	 */
	ArrayList<String> mTextArray;

	/**
	 * Backs the adapter. pullDown may replace it with the parsed page, and lastItemData appends to
	 * it.
	 */
	private ArrayList<DisCountEntity> mListItems = new ArrayList<DisCountEntity>();

	/**
	 * The defaults 0, -1 and 0 mean "no choice". onResume and initExpandTabView compare against
	 * these exact values to decide whether a preset exists.
	 */
	private Integer leftType = 0, middleDiscount = -1, rightviewSort = 0;
	private String[] discount_discountStr, discount_typeStr,
			discount_sortStr;
	/**
	 * Sent URL-encoded as the search parameter. Picking a filter clears it, so a filter and a
	 * search never apply together.
	 */
	private String mSeachWord = "";
	/**
	 * start is a page index, not an item offset, and buildUrl changes it. length is the page size
	 * sent as pageNum.
	 */
	private int start = 0, length = 10;

	/**
	 * Set once on the first back press and never cleared in this class.
	 */
	private boolean hadIntercept;
	private Context context;

	/**
	 * Created only by discountHttp and dismissed when pullDown gets any answer.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.discount, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		// Only warns; init has already issued its requests either way.
		if (!NetUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.tip_words_nonetwork, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// GlobalData acts as a one-shot handoff. Values are read and then reset to defaults, so a
		// later resume does not re-apply the same selection.
		// 只有首页入口留下了预设时才取用；否则（例如从商品详情返回）保留当前的筛选
		boolean preset = GlobalData.getinstance().getLeftType() != 0
				|| GlobalData.getinstance().getMiddleDiscount() != -1
				|| GlobalData.getinstance().getRightviewSort() != 0;
		if (preset) {
			leftType = GlobalData.getinstance().getLeftType();
			middleDiscount = GlobalData.getinstance().getMiddleDiscount();
			rightviewSort = GlobalData.getinstance().getRightviewSort();
		}

		// Reset even when nothing was preset, so a stale value cannot leak into a later resume.
		GlobalData.getinstance().setLeftType(0);
		GlobalData.getinstance().setMiddleDiscount(-1);
		GlobalData.getinstance().setRightviewSort(0);

		// On the first resume the panels do not exist yet, because categories load asynchronously.
		// initExpandTabView then applies the copied fields itself, so this branch only matters
		// when returning to an already built fragment.
		if (preset && viewDiscount != null && viewType != null && viewSort != null) {

			if (middleDiscount != -1) {
				viewDiscount.setSelect(middleDiscount);
			}

			if (rightviewSort != 0) {
				viewSort.setSelect(rightviewSort);
			}
			if (leftType != 0) {
				viewType.setSelect(leftType);
			}
		}
		
		MobclickAgent.onPageStart("MainScreen");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	/**
	 * Does nothing before initList has run. It resets all three filters to their defaults and the
	 * page to 0 before fetching, so a search always spans every category.
	 */
	private void searchButton(String seachWord) {
		if (mListItems != null && discountAdapter != null && discount_list != null) {
			mListItems.clear();
			discountAdapter.removeAll();
			start = 0;
			mSeachWord = seachWord;
			middleDiscount = -1;
			rightviewSort = 0;
			leftType = 0;
			String url = buildUrl(false);
			pullDown(url, false);
		}
	}
	
	/**
	 * Must run after onCreateView, since every lookup goes through the inflated root.
	 */
	private void init() {
		if (view != null) {
			discout_searchview = ((MySearch2View) view
					.findViewById(R.id.discout_searchview));
			discout_searchview.setCallBackListener(this);

			discount_sousuo_jieguo = (RelativeLayout) view
					.findViewById(R.id.discount_sousuo_jieguo);
			discount_sousuo_layout = (LinearLayout) view
					.findViewById(R.id.discount_sousuo_layout);
			discount_sousuo_layout.setOnTouchListener(this);

			expandTabView = (ExpandTabView) view
					.findViewById(R.id.expandtab_view);
			getExpandTabViewData();
			initList();
		}
	}

	/**
	 * The category request carries the app version code, and its reply drives the rest of the
	 * setup: only a parsed, non-null data block reaches initExpandTabView. A parse error is
	 * printed and leaves the tabs empty.
	 */
	private void getExpandTabViewData() {
		String url = StringURL.CATEGORIES + MyApplication.getVersionCode(getActivity());
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String jsonStr) {
				if (statusCode == 200) {
					try {
						ConditionEntity conditionEntity = JsonUtil
								.jsonToBeanDateSerializer(jsonStr,
										ConditionEntity.class,
										"yyyy mm dd");

						ConditionEntity.ConditionData lCoditionData = conditionEntity
								.getData();

						if (lCoditionData != null) {
							initExpandTabView(lCoditionData);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String jsonStr, Throwable throwable) {
				// Also stops the pull-to-refresh spinner, because GetDataTask calls this method
				// again when the tabs are still empty.
				Toast.makeText(context, R.string.dataload_error, 1000).show();
				if (discount_list != null) {
					discount_list.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * Can run more than once, after a pull refresh refetches categories. Existing children and
	 * panels are discarded before rebuilding, so the tab bar never holds duplicate sets of three.
	 */
	private void initExpandTabView(ConditionEntity.ConditionData conditionData) {

		if (view == null && context == null) {
			return;
		}
		if (mViewArray != null && mViewArray.size() != 0) {
			expandTabView.removeAllViews();
		}
		
		mTextArray = new ArrayList<String>();

		if (mViewArray.size() >= 3) {
			mTextArray.clear();
			mViewArray.clear();
			viewDiscount = null;
			viewType = null;
			viewSort = null;
		}

		if (context != null) {

			viewDiscount = new ViewLft(context, conditionData.getDiscount());
			viewType = new ViewLft(context, conditionData.getType());
			viewSort = new ViewLft(context, conditionData.getSort());

			// 用 onResume 从 GlobalData 取出的预设值，预选与默认值不同的筛选项
			if (leftType != 0 || middleDiscount != -1 || rightviewSort != 0) {

				if (middleDiscount != -1) {
					viewDiscount.setSelect(middleDiscount);
				}

				if (rightviewSort != 0) {
					viewSort.setSelect(rightviewSort);
				}
				if (leftType != 0) {
					viewType.setSelect(leftType);
				}
			}

			// Insertion order fixes the tab indices used by setTitle below and by getPositon.
			mViewArray.add(viewType);
			mViewArray.add(viewDiscount);
			mViewArray.add(viewSort);

			try {
				expandTabView.setValue(mTextArray, mViewArray);
			} catch (Exception e) {
				e.printStackTrace();
			}

			expandTabView.setTitle(viewType.getShowText(), 0);
			expandTabView.setTitle(viewDiscount.getShowText(), 1);
			expandTabView.setTitle(viewSort.getShowText(), 2);

			// Listeners go on only after the panels exist, and only then is the first list page
			// requested.
			initListener();
			loadTitleData();
		}
	}

	private void initList() {
		if (view == null && context == null) {
			return;
		} else {
			discount_list = (PullToRefreshListView) view.findViewById(R.id.discount_list);
			// Starts empty. pullDown fills it through setData once data arrives.
			discountAdapter = new DiscountAdapter(context, null);
			discount_list.setAdapter(discountAdapter);
			
			discount_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// list positions are shifted by one for the pull-to-refresh header
					if (position - 1 >= 0 && mListItems != null && position - 1 < mListItems.size()) {
						DisCountEntity beInfo = mListItems.get(position - 1);
						beInfo.setEntityType(AppUtil.DISCOUNT_TYPE);
						beInfo.setSkuCode(beInfo.getSkuCode());
						AppUtil.jumpFragmentToType(context, beInfo);
					}
				}});

			discount_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// A pull-down runs GetDataTask, which reloads page 0 after a delay.
							new GetDataTask().execute();
						}
					});

			discount_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					// Reaching the last row requests the next page; the call itself does not check
					// whether more pages exist.
					new LastItemTask().execute();
				}
			});

			discount_list.getRefreshableView();
		}
	}

	/**
	 * Sleeps one second off the UI thread so the refresh header stays visible. onPostExecute then
	 * runs on the UI thread to reload.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// An empty tab bar means the category request never succeeded, so it is retried along
			// with the list.
			if(expandTabView.getChildCount() <= 0){
				getExpandTabViewData();
			}
			if (mListItems != null) {
				start = 0;
				String url = buildUrl(false);
				pullDown(url, false);
			} else {
				loadTitleData();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Does no background work. It only moves the load-more request onto a later UI-thread pass.
	 */
	private class LastItemTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (discount_list != null) {
				String url = buildUrl(true);
				lastItemData(url);
			} else {
				loadTitleData();
			}

			super.onPostExecute(result);
		}
	}

	private void loadTitleData() {
		String url = buildUrl(false);
		pullDown(url, false);
	}

	/**
	 * Loads page 0 and replaces the list. On a non-200 status nothing changes, and the refresh
	 * spinner and dialog are left as they are.
	 */
	synchronized private void pullDown(String url, final boolean isRefresh) {
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String jsonStr) {
				if (statusCode == 200) {
					try {
						if (mListItems != null) {
							// The field is replaced by the parsed page below; a page without
							// data keeps the emptied list.
							mListItems.clear();
						}
						DisCountRootEntity disCountRootEntity = JsonUtil
								.jsonToBeanDateSerializer(jsonStr,
										DisCountRootEntity.class,
										"yyyy mm dd");
						if (disCountRootEntity.getData() != null) {
							mListItems = (ArrayList<DisCountEntity>) disCountRootEntity.getData();
						}
						// The no-results view is shown whenever the parsed page is empty or
						// missing.
						if (mListItems != null && mListItems.size() > 0) {
							discount_sousuo_jieguo.setVisibility(View.GONE);
						} else {
							discount_sousuo_jieguo.setVisibility(View.VISIBLE);
						}
						if (discountAdapter != null) {
							discountAdapter.setData(mListItems);
						}

						if (discount_list != null) {
							// isRefresh is true only for filter changes made through discountHttp.
							if (isRefresh) {
								discount_list.setRefreshing();
							}
							discount_list.onRefreshComplete();
						}

						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

					} catch (Exception e) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String jsonStr, Throwable throwable) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (discount_list != null) {
					discount_list.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * Appends the next page, whose number buildUrl(true) has already advanced. For example, with
	 * page 0 showing 10 items, the next call requests pageNo=1 and the list grows to 20.
	 */
	private void lastItemData(String url) {
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String jsonStr) {
				if (statusCode == 200) {
					try {
						ArrayList<DisCountEntity> mCurrentListItems = new ArrayList<DisCountEntity>();

						DisCountRootEntity disCountRootEntity = JsonUtil
								.jsonToBeanDateSerializer(jsonStr,
										DisCountRootEntity.class,
										"yyyy mm dd");
						mCurrentListItems = (ArrayList<DisCountEntity>) disCountRootEntity.getData();
						// Appends only when something is already listed. An empty current list
						// gives the "no more data" toast, while a non-null but empty page adds
						// nothing and shows no toast.
						if (mListItems != null && mListItems.size() > 0
								&& mCurrentListItems != null) {
							mListItems.addAll(mCurrentListItems);
							discount_sousuo_jieguo.setVisibility(View.GONE);
							discountAdapter.setData(mListItems);
						} else {
							Toast.makeText(context, "没有数据了！亲！", 1000).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String jsonStr, Throwable throwable) {
				// 这一页没有取到：退回页码，下次上拉再请求这一页
				start--;
				Toast.makeText(context, R.string.dataload_error, 1000).show();
			}
		});
	}

	/**
	 * Each panel's code string must parse as an integer. It is stored in the matching filter field
	 * before the reload, so buildUrl sees the new value.
	 */
	private void initListener() {
		viewDiscount.setOnSelectListener(new ViewLft.OnSelectListener() {
			public void getValue(String code, String showText) {
				middleDiscount = Integer.parseInt(code);
				onRefresh(viewDiscount, showText);
				discountHttp();
			}
		});

		viewType.setOnSelectListener(new ViewLft.OnSelectListener() {
			public void getValue(String code, String showText) {
				leftType = Integer.parseInt(code);
				onRefresh(viewType, showText);
				discountHttp();
			}
		});

		viewSort.setOnSelectListener(new ViewLft.OnSelectListener() {
			public void getValue(String code, String showText) {
				rightviewSort = Integer.parseInt(code);
				onRefresh(viewSort, showText);
				discountHttp();
			}
		});
	}

	/**
	 * Returns the tab index of the panel, or -1 when it is not in mViewArray, in which case no
	 * title is changed.
	 */
	private int onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText))
			expandTabView.setTitle(showText, position);
		return position;
	}

	/**
	 * Replaces any open progress dialog with a fresh one, then reloads page 0 with the new filter
	 * and without the search word.
	 */
	private void discountHttp() {
		mSeachWord = "";
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "获取数据中...");
		pullDown(buildUrl(false), true);
	}

	/**
	 * Matches by reference, not equals, so only the exact panel instances stored in mViewArray are
	 * found.
	 */
	synchronized private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			View view = mViewArray.get(i);
			if (view == tView) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Builds the whole request from the current fields. A reload sets start to 0, and a load-more
	 * increments it first: with start at 2, the URL carries pageNo=3 and pageNum=10.
	 */
	private String buildUrl(boolean isLoadMore) {
		if (!isLoadMore) {
			start = 0;
		} else {
			start++;
		}

		String url = StringURL.MERCHANDISES + "?" + "pageNo="
				+ start + "&pageNum="
				+ length + "&category="
				+ leftType + "&discount="
				+ middleDiscount
				+ "&sort=" + rightviewSort 
				+ "&version=" + MyApplication.getVersionCode(getActivity())
				+ "&search=" + Uri.encode(mSeachWord)
				+ "&token=" + MyPreference.getInstance(getActivity()).getToken();
		return url;
	}

	/**
	 * Returns true to consume only the first press. Every later press returns false and is left to
	 * the host.
	 */
	@Override
	public boolean onBackPressed() {
		if (hadIntercept) {
			return false;
		} else {
			hadIntercept = true;
			return true;
		}

	}

	/**
	 * Returning false lets the touch continue to other handlers after the keyboard is hidden.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		cleanShuRuFa(v);
		return false;
	}

	/**
	 * Hides the soft keyboard for v's window, then moves focus onto v so the text field no longer
	 * holds it.
	 */
	public void cleanShuRuFa(View v) {

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘

		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
	}
	
	/**
	 * An empty query is ignored, so the list stays as it is.
	 */
	@Override
	public void search(EditText et) {		
		if (!TextUtils.isEmpty(et.getText().toString())) {
			searchButton(et.getText().toString());
		}
	}

	/**
	 * Searching with an empty word reloads the unfiltered first page.
	 */
	@Override
	public void cancel(EditText et) {
		cleanShuRuFa(et);
		et.setText("");
		searchButton("");
	}
}
