/*
 * Shows the user's delivery addresses as rows, each inside a HorizontalScrollView. Swiping a row
 * left pages it right to reveal edit and delete buttons, and a short tap makes that address the
 * default. Delete and set-default both clone the list, change the copy, and send the whole copy as
 * URI-encoded JSON in one GET to StringURL.update_addresses. The adapter's own list changes only
 * in the success callback. Index 0 is the default address, and mScrollView remembers the one open
 * row so the next press closes it first.
 */
package com.dranenia.hh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.dranenia.hh.activity.EditAddressesActivity;
import com.dranenia.hh.entity.AddressesEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import java.util.ArrayList;

import org.apache.http.Header;

/** 
 * 收货地址列表适配器，条目可横向滑动露出编辑和删除按钮
 */
public class HorizontalSlideAdapter extends ArrayAdapter<AddressesEntity> {

	/**
	 * Same list object passed to ArrayAdapter through super(), so removing or reordering it
	 * changes what the adapter shows. Its order is the server's order, with index 0 as the
	 * default.
	 */
	private ArrayList<AddressesEntity> addressesEntities;
	/**
	 * Scratch copy built before each server update and set back to null after a successful one.
	 */
	private ArrayList<AddressesEntity> cloneList;
	private Context context;
	private Activity activity;

	/**
	 * Used to give each row's content layout the full screen width, which pushes the buttons past
	 * the right edge until the row is paged right.
	 */
	private int mScreenWidth;
	private LinearLayout.LayoutParams mParams;

	private DeleteButtonOnclickImpl mDelOnclickImpl;
	private ScrollViewScrollImpl mScrollImpl;

	/**
	 * Row currently swiped open, or null. Only one row is tracked, and the next press on any row
	 * closes it before anything else happens.
	 */
	public HorizontalScrollView mScrollView;
	/**
	 * Set to true when a press was spent closing an open row.
	 */
	public boolean mLockOnTouch = false;

	public HorizontalSlideAdapter(Context context,
			ArrayList<AddressesEntity> infos, Activity activity) {
		super(context, 0, infos);
		this.activity = activity;
		this.context = context;
		this.addressesEntities = infos;

		// The context is cast to Activity to read the display width, so this constructor needs an
		// Activity context.
		final Display defaultDisplay = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		defaultDisplay.getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mParams = new LinearLayout.LayoutParams(mScreenWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mDelOnclickImpl = new DeleteButtonOnclickImpl();
		mScrollImpl = new ScrollViewScrollImpl();
	}

	/**
	 * Appends to the existing list rather than replacing it. Only a null list is replaced
	 * outright.
	 */
	public void setData(ArrayList<AddressesEntity> infos) {
		if (addressesEntities != null) {
			addressesEntities.addAll(infos);
		} else {
			addressesEntities = infos;
		}
		notifyDataSetChanged();
	}

	/**
	 * One listener serves the delete and edit buttons of every row and dispatches on the view id.
	 * Each button's tag is its row's ViewHolder, set in getView.
	 */
	private class DeleteButtonOnclickImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_delete: {
				final ViewHolder holder = (ViewHolder) v.getTag();
				Animation mAnim = AnimationUtils.loadAnimation(getContext(),
						R.anim.anim_item_delete);
				// The server request starts only when the delete animation ends, from the listener
				// below.
				holder.scrollView.startAnimation(mAnim);
				mAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						final ProgressDialog dialog = DialogUtils
								.getProgressDialog(context, "");
						cloneList = new ArrayList<AddressesEntity>();
						cloneList = (ArrayList<AddressesEntity>) addressesEntities
								.clone();
						// Uses holder.position, which getView refreshes every time the row is
						// rebound, so it is the row's current index.
						cloneList.remove(holder.position);
						// The size check runs on the original list. With one address left nothing
						// is sent, because that address is the default.
						if (addressesEntities.size() <= 1) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							ToastUtil.ToastShort(context, "默认地址不能删除！");
							return;
						}
						String token = MyPreference.getInstance(context)
								.getToken();
						int ver = MyApplication.getVersionCode(context);

						// The server receives the full remaining list rather than an id. For
						// example, deleting index 1 of [A,B,C] sends [A,C].
						String urlString = StringURL.update_addresses
								+ "?token=" + token + "&version=" + ver
								+ "&address="
								+ Uri.encode(JsonUtil.objectToJson(cloneList));
						HttpUtil.get(urlString, new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								// The local list changes only here, so a failed request leaves the
								// row where it was.
								addressesEntities.remove(holder.position);
								notifyDataSetChanged();
								cloneList = null;
								ToastUtil.ToastShort(context, "删除成功！");
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								ToastUtil.ToastShort(context, "删除失败！");
							}
						});
					}
				});
				break;
			}
			case R.id.item_edit: {

				ViewHolder holder = (ViewHolder) v.getTag();
				Intent intent = new Intent(context,
						EditAddressesActivity.class);
				// The editor gets the row index plus the whole list as a Serializable extra.
				intent.putExtra("address_position", holder.position);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("address_arraylist", addressesEntities);
				intent.putExtras(mBundle);
				context.startActivity(intent);
				break;
			}
			}
		}
	}

	/**
	 * 左滑露出按钮，右滑收回；点击条目时把该地址设为默认地址
	 */
	private class ScrollViewScrollImpl implements View.OnTouchListener {
		private float startX = 0;

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// If another row is open, this press only closes it and is consumed, and
					// startX is not updated.
					if (mScrollView != null) {
						scrollView(mScrollView, View.FOCUS_LEFT);
						mScrollView = null;
						mLockOnTouch = true;
						return true;
					}
					startX = event.getX();
				}
				break;
			case MotionEvent.ACTION_UP: {
				final HorizontalScrollView scrollView = (HorizontalScrollView) v;
				// A release more than 50 px left of the press counts as a swipe open. For example,
				// press at 300 and release at 200 gives 300 > 250, so the row pages right and
				// becomes mScrollView.
				if (startX > event.getX() + 50) {
					startX = 0;
					scrollView(scrollView, View.FOCUS_RIGHT);
					mScrollView = scrollView;
					break;
				} else if (startX < event.getX() + 50) {
					scrollView(scrollView, View.FOCUS_LEFT);
				}
				// A release within 10 px of the press counts as a tap. Press 300 and release 295
				// qualifies, so the tapped address is made the default.
				if (startX == event.getX() || startX > event.getX() - 10
						&& startX < event.getX() + 10) {

					final ProgressDialog dialog = DialogUtils.getProgressDialog(
							context, "");
					final ViewHolder defaultHolder = (ViewHolder) v.getTag();
					cloneList = new ArrayList<AddressesEntity>();
					cloneList = (ArrayList<AddressesEntity>) addressesEntities.clone();
					// Moves the tapped address to index 0 of the copy, since index 0 is the
					// default. For example, tapping C in [A,B,C] sends [C,A,B].
					AddressesEntity addressesEntity = cloneList.get(defaultHolder.position);
					cloneList.remove(defaultHolder.position);
					cloneList.add(0, addressesEntity);
					String token = MyPreference.getInstance(context).getToken();
					int ver = MyApplication.getVersionCode(context);
					String urlString = StringURL.update_addresses + "?token="
							+ token + "&version=" + ver + "&address="
							+ Uri.encode(JsonUtil.objectToJson(cloneList));
					HttpUtil.get(urlString, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							// The same move is applied to the local list, then the hosting
							// activity is finished. On failure only the dialog is dismissed.
							AddressesEntity addressesEntity = addressesEntities.get(defaultHolder.position);
							addressesEntities.remove(defaultHolder.position);
							addressesEntities.add(0, addressesEntity);
							notifyDataSetChanged();
							cloneList = null;
							ToastUtil.ToastShort(context, "设为默认地址成功");
							activity.finish();
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
				}
				break;
			}
			default:
				break;
			}
			// Every path except the consumed close-press returns false, so the
			// HorizontalScrollView still handles its own scrolling.
			return false;
		}
	}

	/**
	 * Posting defers pageScroll to the view's message queue, after the current touch event is
	 * handled. FOCUS_RIGHT reveals the buttons and FOCUS_LEFT hides them.
	 */
	public void scrollView(final HorizontalScrollView v, final int parameter) {
		v.post(new Runnable() {
			@Override
			public void run() {
				v.pageScroll(parameter);
			}
		});
	}

	/**
	 * Holds a row's views, a copy of its bound address and its current position. The same instance
	 * is the tag of the row, its buttons and its content layout.
	 */
	public static class ViewHolder {
		public TextView infoTextView;
		public Button deleteButton;
		public Button item_edit;
		public LinearLayout item_edit_status;

		public TextView item_addresses_phone;
		public TextView item_addresses_province;
		public TextView item_addresses_city;
		public TextView item_addresses_area;
		public TextView item_addresses_detailed;
		public TextView address_item_id;
		public HorizontalScrollView scrollView;
		public LinearLayout item_layout;
		public ImageView addres_imageview_yes;

		public int position;
		public String id;
		public String receiverName;
		public String phoneNumber;
		public String province;
		public String address;
	}

	/* 
	 * 设置对象中的属性
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final AddressesEntity addressesEntity = addressesEntities.get(position);

		if (convertView == null) {
			// 声明viewholder便于缓存
			holder = new ViewHolder();
			// inflate填充具体的xml
			convertView = View.inflate(getContext(),
					R.layout.item_horizontal_slide_listview, null);
			// The inflated root itself is the HorizontalScrollView that gets the swipe listener.
			holder.scrollView = (HorizontalScrollView) convertView;
			holder.scrollView.setOnTouchListener(mScrollImpl);
			holder.infoTextView = (TextView) convertView
					.findViewById(R.id.item_text);

			holder.item_addresses_phone = (TextView) convertView
					.findViewById(R.id.item_addresses_phone);
			holder.item_addresses_province = (TextView) convertView
					.findViewById(R.id.item_addresses_province);
			holder.item_addresses_city = (TextView) convertView
					.findViewById(R.id.item_addresses_city);
			holder.item_addresses_area = (TextView) convertView
					.findViewById(R.id.item_addresses_area);
			holder.address_item_id = (TextView) convertView
					.findViewById(R.id.address_item_id);
			holder.item_addresses_detailed = (TextView) convertView
					.findViewById(R.id.item_addresses_detailed);
			holder.addres_imageview_yes = (ImageView) convertView
					.findViewById(R.id.addres_imageview_yes);

			holder.item_layout = (LinearLayout) convertView
					.findViewById(R.id.item_layout);
			holder.item_layout.setLayoutParams(mParams);

			holder.deleteButton = (Button) convertView
					.findViewById(R.id.item_delete);
			holder.deleteButton.setOnClickListener(mDelOnclickImpl);

			holder.item_edit = (Button) convertView.findViewById(R.id.item_edit);
			holder.item_edit.setOnClickListener(mDelOnclickImpl);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Tags are set again on every bind. The position field updated below is what the click and
		// touch handlers read.
		holder.deleteButton.setTag(holder);
		holder.item_edit.setTag(holder);
		holder.item_layout.setTag(holder);
		holder.infoTextView.setText(addressesEntity.getReceiverName());
		holder.item_addresses_phone.setText(addressesEntity.getPhoneNumber());
		holder.item_addresses_province.setText(addressesEntity.getProvince());
		// Trimmed for display only; holder.address keeps the untrimmed value.
		String address = addressesEntity.getAddress().trim();
		try {
			holder.item_addresses_detailed.setText(address);
			holder.address_item_id.setText(addressesEntity.getId());

			holder.id = addressesEntity.getId();
			holder.position = position;
			holder.phoneNumber = addressesEntity.getPhoneNumber();
			holder.receiverName = addressesEntity.getReceiverName();
			holder.address = addressesEntity.getAddress();
			holder.province = addressesEntity.getProvince();

			// Binding row 0 also stores its address as the user's default in MyApplication.uEntity
			// and saves it. This runs every time row 0 is displayed.
			if (position == 0) {
				MyApplication.uEntity.setDefaultAddress(addressesEntity);
				MyApplication.uEntity.setShowAddress(addressesEntity.getAddress());
				MyPreference.getInstance(context).saveUserInfo(
						MyApplication.uEntity);

				holder.addres_imageview_yes.setVisibility(View.VISIBLE);
			} else {
				holder.addres_imageview_yes.setVisibility(View.INVISIBLE);
			}
			// A recycled row may have been left open, so every bind scrolls it back to the start.
			holder.scrollView.scrollTo(0, 0);
		} catch (Exception e) {
		}
		return convertView;
	}
}
