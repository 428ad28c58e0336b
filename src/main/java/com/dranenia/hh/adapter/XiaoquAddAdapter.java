/*
 * Lists XiaoquEntity entries by name and address and posts the tapped one to the ADD_XIAOQU
 * endpoint. getView tags each row layout with its entity. The click handler builds a query string
 * from the stored token, the app version code and the entity's name, address and coordinates, then
 * sends it with HttpUtil.post. A response with retcode 0 passes its data list to the
 * ICallbackInterface. A non-zero retcode shows the server's message in a toast, and a failed
 * request shows a fixed message. updateListView replaces the list reference and refreshes.
 */
package com.dranenia.hh.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.entity.XiaoquDataEnitty;
import com.dranenia.hh.entity.XiaoquEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.interfaces.ICallbackInterface;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import java.util.List;

import org.apache.http.Header;

public class XiaoquAddAdapter extends BaseAdapter {
	private Context context;
	private List<XiaoquEntity> strings;
	/**
	 * Holds the last entity bound by getView; the click handler uses the row's tag, not this
	 * field.
	 */
	private XiaoquEntity entity;
	private ICallbackInterface callback;

	public XiaoquAddAdapter(Context context, List<XiaoquEntity> strings, ICallbackInterface callback) {
		super();
		this.context = context;
		this.strings = strings;
		this.callback = callback;
	}

	public void updateListView(List<XiaoquEntity> list) {
		// Replaces the reference rather than copying, so later changes to the passed list show up
		// after the next refresh.
		this.strings = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return strings.size();
	}

	@Override
	public Object getItem(int position) {
		return strings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row is inflated and has its views looked up; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.xiaoqu_add_item, null);
			viewHolder.xiaoqu_id = (TextView) convertView.findViewById(R.id.xiaoqu_add_item_id);
			viewHolder.xiaoqu_name = (TextView) convertView.findViewById(R.id.xiaoqu_add_item_name);
			viewHolder.xiaoqu_add_item_distance = (TextView) convertView.findViewById(R.id.xiaoqu_add_item_distance);
			viewHolder.xiaoqu_add_item_address = (TextView) convertView.findViewById(R.id.xiaoqu_add_item_address);
			viewHolder.xiaoqu_add_item_divider = convertView.findViewById(R.id.xiaoqu_add_item_divider);
			viewHolder.xiaoqu_add_item_layout = (LinearLayout) convertView.findViewById(R.id.xiaoqu_add_item_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		entity = strings.get(position);
		viewHolder.xiaoqu_name.setText(entity.getName());
		viewHolder.xiaoqu_add_item_address.setText(entity.getAddress());
		// The last row hides its divider. For example, with 4 entries only position 3 hides it;
		// every other row sets it visible again, undoing a hidden divider left on a recycled view.
		if ((strings.size() - 1) == position) {
			viewHolder.xiaoqu_add_item_divider.setVisibility(View.GONE);
		} else {
			viewHolder.xiaoqu_add_item_divider.setVisibility(View.VISIBLE);
		}
		// The tag carries the entity to the click handler, so the request uses the entity the view
		// shows at click time.
		viewHolder.xiaoqu_add_item_layout.setTag(entity);
		viewHolder.xiaoqu_add_item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XiaoquEntity entity = (XiaoquEntity) v.getTag();
				/** 执行加入到小区的Api **/
				String token = MyPreference.getInstance(context).getToken();
				int version = MyApplication.getVersionCode(context);
				StringBuilder sb = new StringBuilder(StringURL.ADD_XIAOQU);
				sb.append("?token=").append(token);
				sb.append("&version=").append(version);
				// Name and address are URI-encoded; the token, version and coordinates are
				// appended as they are.
				sb.append("&name=").append(Uri.encode(entity.getName()));
				sb.append("&address=").append(Uri.encode(entity.getAddress()));
				sb.append("&latitude=").append(entity.getLat());
				sb.append("&longtitude=").append(entity.getLon());
				String url = sb.toString();
				HttpUtil.post(url, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseBody) {
						// Only status 200 is parsed; other success codes do nothing.
						if (statusCode == 200) {
							/** 将获取的数据进行处理后在进行分装 **/
							try {
								// Parses with the given date pattern. Any exception while parsing
								// or reading the result is caught and only printed, with no toast.
								XiaoquDataEnitty dataEnitty = JsonUtil.jsonToBeanDateSerializer(responseBody, XiaoquDataEnitty.class, "yyyy mm dd");
								if (dataEnitty.getRetcode() == 0) {
									List<XiaoquEntity> strings = dataEnitty.getData();
									// The callback receives the data list from the response, not
									// the entity that was tapped.
									callback.CallBack(strings);
								} else {
									// Appending "" turns a null message into the text "null".
									ToastUtil.ToastShort(context, dataEnitty.getErrmsg() + "");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
						// Any failed request shows the same fixed text, whatever the status or
						// error.
						ToastUtil.ToastShort(context, "添加失败！");
					}
				});
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private TextView xiaoqu_id;
		private TextView xiaoqu_name;
		private TextView xiaoqu_add_item_distance;
		private TextView xiaoqu_add_item_address;
		private View xiaoqu_add_item_divider;
		private LinearLayout xiaoqu_add_item_layout;
	}

}
