/*
 * Shows the balance and paged history for one account type, chosen once in onCreateView. Pulling
 * down resets pageNo to 0 and reloads. Reaching the last row asks for the next page only when the
 * list holds exactly (pageNo + 1) * pageNum rows. loadData builds its query from the current
 * pageNo. Its handler clears the adapter on page 0 before passing rows to setData, then toggles
 * the empty-text view.
 */
package com.dranenia.hh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.adapter.MyJifenAdapter;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.LiouShuiJiLuDataEntity;
import com.dranenia.hh.entity.LiouShuiJiLuEntity;
import com.dranenia.hh.entity.LiouShuiJiLuItemEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 红包、余额、积分的流水记录，按MyApplication.balanceType（VOUCHER、CASH、POINT）显示
 */
public class MyJifenFragment extends BaseFragment {

	public static final String TAG = "MyJifenFragment";
	private View view;
	private Context context;
	private TextView jifen_title, jifen_balance, jifen_null;
	private MyJifenAdapter adapter;
	private PullToRefreshListView jifen_listview;
	/**
	 * Fixed when the view is created; a later change to MyApplication.balanceType takes effect
	 * only in a new view.
	 */
	private String balanceType;
	/** 从0开始的页码 */
	private int pageNo = 0;
	/**
	 * Page size sent in the query and also used by the last-row check, so changing it affects
	 * both.
	 */
	private int pageNum = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_my_jifen, container, false);
		// An unset global falls back to VOUCHER, matching the default title branch below. Any
		// other unknown string still gets those titles, but shows no rows and a balance of 0,
		// because loadData matches only the three names.
		balanceType = MyApplication.balanceType == null ? "VOUCHER" : MyApplication.balanceType;
		view.findViewById(R.id.ict_left).setOnClickListener(this);
		jifen_title = (TextView) view.findViewById(R.id.jifen_title);
		jifen_balance = (TextView) view.findViewById(R.id.jifen_balance);
		jifen_null = (TextView) view.findViewById(R.id.jifen_null);
		adapter = new MyJifenAdapter(context, new ArrayList<LiouShuiJiLuItemEntity>());
		jifen_listview = (PullToRefreshListView) view.findViewById(R.id.jifen_listview);
		jifen_listview.setAdapter(adapter);
		jifen_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 0;
				loadData();
			}
		});
		jifen_listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// 上一页不满时没有更多了
				if (adapter.getCount() == (pageNo + 1) * pageNum) {
					// With pageNum 10, page 0 returning 10 rows gives a count of 10, which equals
					// 1 * 10, so page 1 loads. If page 1 brings 4 rows, the count of 14 never
					// equals 20, and paging stops.
					pageNo++;
					loadData();
				}
			}
		});
		if ("CASH".equals(balanceType)) {
			((TextView) view.findViewById(R.id.ict_center)).setText("我的余额");
			jifen_title.setText("账户余额(元)");
		} else if ("POINT".equals(balanceType)) {
			((TextView) view.findViewById(R.id.ict_center)).setText("我的积分");
			jifen_title.setText("我的积分");
		} else {
			((TextView) view.findViewById(R.id.ict_center)).setText("我的红包");
			jifen_title.setText("我的红包(个)");
		}
		loadData();
		return view;
	}

	private void loadData() {
		String url = StringURL.GET_LIUSHUI + "?token=" + MyPreference.getInstance(context).getToken()
				+ "&version=" + MyApplication.getVersionCode(context) + "&balanceType=" + balanceType
				+ "&pageNo=" + pageNo + "&pageNum=" + pageNum;
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// A parse failure, or a null entity hitting getRetcode, lands in the catch
					// below; the empty-view and refresh-complete steps after it still run.
					LiouShuiJiLuEntity entity = JsonUtil.jsonToBeanDateSerializer(responseString, LiouShuiJiLuEntity.class, "yyyy mm dd");
					if (entity.getRetcode() == 0 && entity.getData() != null) {
						LiouShuiJiLuDataEntity data = entity.getData();
						String balance = null;
						ArrayList<LiouShuiJiLuItemEntity> items = null;
						if ("CASH".equals(balanceType) && data.getCASH() != null) {
							balance = data.getCASH().getActualBalance();
							items = data.getCASH().getItem();
						} else if ("POINT".equals(balanceType) && data.getPOINT() != null) {
							balance = data.getPOINT().getActualBalance();
							items = data.getPOINT().getItem();
						} else if ("VOUCHER".equals(balanceType) && data.getVOUCHER() != null) {
							balance = data.getVOUCHER().getActualBalance();
							items = data.getVOUCHER().getItem();
						}
						// When the chosen type has no data, this shows 0 instead of leaving the
						// previous value.
						jifen_balance.setText(balance == null ? "0" : balance);
						// 第一页替换，之后的页追加
						if (pageNo == 0) {
							// Done only after a successful response, so a failed refresh keeps the
							// old rows.
							adapter.removeAll();
						}
						if (items != null) {
							adapter.setData(items);
						}
					} else {
						ToastUtil.ToastShort(context, entity.getErrmsg() + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after both the success path and a caught exception, so the empty hint
				// matches the current rows and the refresh indicator stops.
				jifen_null.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
				jifen_listview.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.ToastShort(context, "网络不给力");
				// Failure keeps the existing rows and pageNo, and leaves the empty-text view as it
				// was.
				jifen_listview.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ict_left:
			popFragement();
			break;
		default:
			break;
		}
	}

	@Override
	public String getTAG() {
		return TAG;
	}
}
