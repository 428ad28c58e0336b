/*
 * Backs a list of the user's communities in which each row is a horizontal scroll view that a left
 * swipe pages open to reveal a delete button, and row 0 is shown as the default. Tapping a row's
 * image posts that row's code, followed by the other rows' codes, to SET_XIAOQU, and the server's
 * reply replaces the list. For any row but the first, the delete button animates the row and then
 * posts the remaining codes to DELETE_XIAOQU. The touch listener and the scroll helper share
 * mScrollView, the one row currently paged open.
 */
package com.dranenia.hh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.entity.XiaoquDataEnitty;
import com.dranenia.hh.entity.XiaoquEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.interfaces.ICallbackInterface;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoquMyAdapter extends ArrayAdapter<XiaoquEntity> {
	/**
	 * This is the same list object handed to ArrayAdapter's constructor, so clearing or filling it
	 * in place changes what getCount, getItem and remove see.
	 */
	private ArrayList<XiaoquEntity> strings;
	private Context context;
	/**
	 * Holds the entity of the most recently bound row and is overwritten on every getView call, so
	 * the click listeners read their item from view tags instead.
	 */
	private XiaoquEntity xiaoquEntity;
	private int mScreenWidth;
	/**
	 * The row left paged open by the last swipe, or null; the next ACTION_DOWN on any row closes
	 * it.
	 */
	public HorizontalScrollView mScrollView;
	/**
	 * Set to true when a touch is consumed only to close an open row.
	 */
	public boolean mLockOnTouch = false;
	private LinearLayout.LayoutParams mParams;
	private ScrollViewScrollImpl mScrollImpl;
	private DeleteBtnOnclickImpl mDelOnclickImpl;
	private ICallbackInterface iCallbackInterface;

	public XiaoquMyAdapter(Context context, ArrayList<XiaoquEntity> strings,ICallbackInterface iCall) {
		super(context, 0, strings);
		this.context = context;
		this.strings = strings;
		// The context must be an Activity, because the cast used to read the window's display
		// metrics throws otherwise.
		Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		defaultDisplay.getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		// Each row's content layout is forced to the full screen width, so anything else inside
		// the row's scroll view starts past the right edge until the row is paged right.
		mParams = new LinearLayout.LayoutParams(mScreenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		mDelOnclickImpl = new DeleteBtnOnclickImpl();
		mScrollImpl = new ScrollViewScrollImpl();
		this.iCallbackInterface = iCall;
	}

	public void setData(List<XiaoquEntity> strings) {
		if (this.strings == null) {
			this.strings = new ArrayList<XiaoquEntity>();
			this.strings.addAll(strings);
		} else {
			this.strings.clear();
			this.strings.addAll(strings);
		}
		notifyDataSetChanged();
	}

	/**
	 * 关闭，或打开Item菜单
	 *
	 * @param view
	 * @param scrollBy
	 */
	public void scrollView(final HorizontalScrollView view, final int scrollBy) {
		// Posting defers the page scroll to the view's message queue, so it runs after any pending
		// layout. FOCUS_RIGHT pages one view width right to open a row, and FOCUS_LEFT pages back
		// to close it.
		view.post(new Runnable() {
			public void run() {
				view.pageScroll(scrollBy);
			}
		});
	}

	/**
	 * 刷新ListView
	 */
	public void refreshListView() {
		notifyDataSetChanged();
	}

	/**
	 * 刷新ListView
	 */
	public void refreshListView(ArrayList<XiaoquEntity> xiaoquEntities) {
		// An existing list is refilled in place so the ArrayAdapter keeps seeing the same object;
		// otherwise the passed list is kept directly.
		if(this.strings != null){
			strings.clear();
			strings.addAll(xiaoquEntities);
		}else{
			strings = xiaoquEntities;
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = View.inflate(context, R.layout.xiaoqu_my_item, null);
			// The cast works only because the root of the inflated row layout is the
			// HorizontalScrollView itself.
			viewHolder.scrollView = (HorizontalScrollView) convertView;
			viewHolder.scrollView.setOnTouchListener(mScrollImpl);
			viewHolder.xiaoqu_id = (TextView) convertView.findViewById(R.id.xiaoqu_my_item_id);
			viewHolder.xiaoqu_name = (TextView) convertView.findViewById(R.id.xiaoqu_my_item_name);
			viewHolder.xiaoqu_my_item_delete = (Button) convertView.findViewById(R.id.xiaoqu_my_item_delete);
			viewHolder.xiaoqu_my_item_delete.setOnClickListener(mDelOnclickImpl);
			viewHolder.xiaoqu_my_item_image = (ImageView) convertView.findViewById(R.id.xiaoqu_my_item_image);
			viewHolder.xiaoqu_my_item_divider = (LinearLayout) convertView.findViewById(R.id.xiaoqu_my_item_type);
			viewHolder.item_layout = (LinearLayout) convertView.findViewById(R.id.xiaoqu_my_item_layout);
			viewHolder.item_layout.setLayoutParams(mParams);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 设置数据
		xiaoquEntity = strings.get(position);

		// The holder is re-tagged and its position rewritten on each bind, so the shared delete
		// listener finds the current position of a recycled row.
		viewHolder.item_layout.setTag(viewHolder);
		viewHolder.xiaoqu_my_item_delete.setTag(viewHolder);
		viewHolder.position = position;
		viewHolder.xiaoqu_id.setText(xiaoquEntity.getCodeSn());
		viewHolder.xiaoqu_name.setText(xiaoquEntity.getName());

		// Binding row 0 also records its name as the user's community and persists the user info,
		// so every redraw of the first row writes preferences. Row 0 gets the selected image and
		// every other row the unselected one.
		if(position == 0){
			MyApplication.uEntity.setMyCommunity(xiaoquEntity.getName());
			MyPreference.getInstance(context).saveUserInfo(MyApplication.uEntity);
			viewHolder.xiaoqu_my_item_image.setBackgroundResource(R.drawable.youhui_yes);
		}else{
			viewHolder.xiaoqu_my_item_image.setBackgroundResource(R.drawable.youhui_no);
		}

		// The entity is stored on the image so the click handler uses this row's item at click
		// time, not the shared xiaoquEntity field.
		viewHolder.xiaoqu_my_item_image.setTag(xiaoquEntity);
		viewHolder.xiaoqu_my_item_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ProgressDialog dialog = DialogUtils.getProgressDialog(context, "");
				XiaoquEntity xq = (XiaoquEntity) v.getTag();
				String token = MyPreference.getInstance(context).getToken();
				int version = MyApplication.getVersionCode(context);
				String code = xq.getCodeSn();
				String codes = "";
				for (int i = 0; i < strings.size(); i++) {
					if (!code.equals(strings.get(i).getCodeSn())) {
						if ((strings.size() - 1) == i) {
							codes += strings.get(i).getCodeSn();
						} else {
							codes += strings.get(i).getCodeSn() + "-";
						}
					}
				}
				// This puts the tapped code first: with rows A, B, C and B tapped, the loop builds
				// "A-C" and the value sent is "B-A-C".
				code = code + "-" + codes;
				// The token, the app version code and the ordered codes all travel in the query
				// string of the POST.
				String url = StringURL.SET_XIAOQU + "?token=" + token + "&version=" + version + "&codes=" + code;

				HttpUtil.post(url, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						// The reply is mapped to XiaoquDataEnitty, whose list shadows the field.
						// Its first item becomes the user's community, and the whole list is
						// copied into the adapter, so the new default shows at position 0. An
						// empty or missing list leaves the rows unchanged.
						if(statusCode == 200){
							XiaoquDataEnitty dataEnitty = JsonUtil.jsonToBeanDateSerializer(responseString, XiaoquDataEnitty.class, "yyyy mm dd");
							ArrayList<XiaoquEntity> strings = dataEnitty.getData();
							if(strings != null && strings.size() > 0){
								XiaoquEntity xq = strings.get(0);
								MyApplication.uEntity.setMyCommunity(xq.getName());
								MyPreference.getInstance(context).saveUserInfo(MyApplication.uEntity);
								refreshListView(strings);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						// On failure the rows stay as they are and only a short toast is shown.
						ToastUtil.ToastShort(context, "修改默认地址失败！");
					}
				});
			}
		});

		// xiaoqu_my_item_divider is hidden only on the last row.
		if ((strings.size() - 1) == position) {
			viewHolder.xiaoqu_my_item_divider.setVisibility(View.GONE);
		} else {
			viewHolder.xiaoqu_my_item_divider.setVisibility(View.VISIBLE);
		}

		// A recycled row may still be scrolled open, so each bind resets it to the closed
		// position.
		viewHolder.scrollView.scrollTo(0, 0);
		return convertView;
	}

	/**
	 * Caches each row's views on the row through setTag; position is rewritten on each bind and
	 * read by the delete listener.
	 */
	static class ViewHolder {
		public HorizontalScrollView scrollView;
		private TextView xiaoqu_id;
		private TextView xiaoqu_name;
		private LinearLayout xiaoqu_my_item_divider;
		private Button xiaoqu_my_item_delete;
		private ImageView xiaoqu_my_item_image;
		private LinearLayout item_layout;
		private int position;
	}

	/**
	 * 水平scrollView滚动监听实现
	 *
	 */
	private class ScrollViewScrollImpl implements View.OnTouchListener {
		/**
		 * The X of the last ACTION_DOWN that did not close an open row, compared on ACTION_UP to
		 * detect a swipe.
		 */
		private float startX = 0;

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// While another row is open, the first touch only closes that row and is
					// consumed, so it cannot also start a swipe on the touched row.
					if (mScrollView != null) {
						scrollView(mScrollView, View.FOCUS_LEFT);
						mScrollView = null;
						mLockOnTouch = true;
						return true;
					}
					startX = event.getX();
				}
				break;

			case MotionEvent.ACTION_UP:
				final HorizontalScrollView sv = (HorizontalScrollView) v;
				// A leftward move of more than 50 pixels opens this row and records it as open;
				// for example, down at 300 and up at 200 gives 300 > 250. A smaller or rightward
				// move pages the row back closed, and a move of exactly 50 pixels does neither.
				if (startX > event.getX() + 50) {
					startX = 0;
					scrollView(sv, View.FOCUS_RIGHT);
					mScrollView = sv;
				} else if (startX < event.getX() + 50) {
					scrollView(sv, View.FOCUS_LEFT);
				}
				break;

			default:
				break;
			}
			// Returning false lets the scroll view still handle the event itself, including its
			// own dragging.
			return false;
		}
	}

	/**
	 * 删除按钮点击事件
	 *
	 */
	private class DeleteBtnOnclickImpl implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.xiaoqu_my_item_delete:

				final ViewHolder holder = (ViewHolder) v.getTag();
				// Position 0 is the default community and cannot be deleted; only a toast is
				// shown.
				if (holder.position == 0) {
					ToastUtil.ToastShort(context, "默认地址不能删除！");
					break;
				}
				final ProgressDialog dialog = DialogUtils.getProgressDialog(context, "");
				// The request is sent only once the delete animation ends.
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_item_delete);
				holder.scrollView.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						String token = MyPreference.getInstance(context).getToken();
						int version = MyApplication.getVersionCode(context);
						// The code is read from the row's displayed text, and codes collects every
						// other row's code joined by '-'. For example, with A, B, C and B deleted,
						// "A-C" is sent.
						String code = holder.xiaoqu_id.getText().toString();
						String codes = "";
						for (int i = 0; i < strings.size(); i++) {
							if (!code.equals(strings.get(i).getCodeSn())) {
								if ((strings.size() - 1) == i) {
									codes += strings.get(i).getCodeSn();
								} else {
									codes += strings.get(i).getCodeSn() + "-";
								}
							}
						}
						String url = StringURL.DELETE_XIAOQU + "?token=" + token + "&version=" + version + "&codes=" + codes;
						
						HttpUtil.post(url, new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, String responseString) {
								if(dialog.isShowing()){
									dialog.dismiss();
								}
								try {
									JSONObject jsonObject = new JSONObject(responseString);
									// Only retcode "0" removes the row locally through
									// ArrayAdapter.remove, which edits the shared list, and then
									// fires the callback with an empty string. Any other retcode,
									// or a body that is not JSON, leaves the list unchanged and
									// shows no message.
									if (jsonObject.optString("retcode").equals("0")) {
										remove(getItem(holder.position));
										refreshListView();
										iCallbackInterface.CallBack("");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								if(dialog.isShowing()){
									dialog.dismiss();
								}
								// On request failure the row stays in the list and a short toast
								// is shown.
								ToastUtil.ToastShort(context, "删除失败！");
							}
						});
					}
				});
				break;
			default:
				break;
			}
		}
	}
}
