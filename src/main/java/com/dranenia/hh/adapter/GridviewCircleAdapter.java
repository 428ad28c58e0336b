/*
 * A three-column service grid whose tile clicks go to an ICallbackInterface instead of navigating
 * directly. getCount pads the count to a full last row. getView sizes each cell to a third of
 * MyApplication.mWidth and binds either a node (title, icon, click) or a blank padding cell. A
 * click first checks MyPreference for a stored token: without one it opens login, and with one it
 * builds a ServiceEntity from the tagged node and hands it to the callback. setdataList does not
 * notify, so the caller calls notifyDataSetChanged.
 */
package com.dranenia.hh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.activity.LoginNewActivity;
import com.dranenia.hh.entity.ContentJson;
import com.dranenia.hh.entity.ServiceEntity;
import com.dranenia.hh.entity.ServicePropsJson;
import com.dranenia.hh.interfaces.ICallbackInterface;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.util.Base64ChangeUtil;
import com.dranenia.hh.util.DensityUtil;
import com.dranenia.hh.util.MyPreference;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class GridviewCircleAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Starts empty; setdataList then keeps the caller's list object itself, and getOrderedList
     * returns that same object.
     */
    private List<ContentJson> list = new ArrayList<ContentJson>();
    /**
     * Receives every ServiceEntity built by a tile click; it must be non-null by the time a
     * logged-in user clicks a tile.
     */
    private ICallbackInterface iCallbackInterface;
    private int mHidePosition = -1;

    public static final int SERVICE_TYPE = 0;
    public static final int ACTIVITY_TYPE = 1;
    public static final int DISCOUNT_TYPE = 2;
    public static final int CITYSERVICE_TYPE = 3;
    public static final int PHONERECHARGE_TYPE = 4;
    public static final int SERVICE_LIST_TYPE = 5;
    public static final int SERVICE_CITYWATER_TYPE = 6;
    public static final int SERVICE_CITYELETIC_TYPE = 7;
    public static final int SERVICE_CITYGAS_TYPE = 8;
    public static final int SERVICE_COMMUNITY_TYPE = 9;

    public GridviewCircleAdapter(Context context, ICallbackInterface iCallbackInterface) {
        this.context = context;
        this.iCallbackInterface = iCallbackInterface;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null argument leaves the previous list in place, so this method never sets the field to
     * null.
     */
    public void setdataList(List<ContentJson> listCic) {
        if (listCic != null)
            this.list = listCic;
    }


    /**
     * With 5 items, 5 % 3 = 2 gives 5 + 3 - 2 = 6 cells, with position 5 as the only padding slot;
     * 0 items give 0 cells.
     */
    @Override
    public int getCount() {
        if (list == null)
            return 0;
        // 补齐到 3 的倍数，使网格每行都填满
        return list.size() % 3 != 0 ? list.size() + 3 - list.size() % 3 : list.size();
    }

    /**
     * Valid only for positions below list.size(); padding positions have no node.
     */
    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.grid_item, parent, false);
            viewHolder.mImageView = (ImageButton) convertView.findViewById(R.id.item_image);
            viewHolder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The width is a third of the screen width, and the height follows the 220:250 dp ratio.
        // The product comes before the division so integer rounding happens only once.
        int wight = MyApplication.mWidth / 3;
        int hight = DensityUtil.dip2px(context, 220.f) * wight / DensityUtil.dip2px(context, 250.f);
        // params and paramsrelayout are the same object from item_layout. The cast throws unless
        // item_layout sits in a RelativeLayout, and the image button receives that same object, so
        // both views share one size.
        ViewGroup.LayoutParams params = viewHolder.item_layout.getLayoutParams();
        params.height = hight;
        params.width = wight;
        RelativeLayout.LayoutParams paramsrelayout = (RelativeLayout.LayoutParams) viewHolder.item_layout.getLayoutParams();
        paramsrelayout.height = hight;
        paramsrelayout.width = wight;

        viewHolder.mImageView.setLayoutParams(params);
        viewHolder.item_layout.setLayoutParams(paramsrelayout);
        // With at most two padding cells, list.size() and list.size() + 1 cover every padding
        // position, so any other position indexes a real node.
        if (position != list.size() + 1 && position != list.size()) {

            ContentJson node = list.get(position);
            ServicePropsJson servicePropsJson = node.getProps();
            if (servicePropsJson != null) {
                viewHolder.mTextView.setText(TextUtils.isEmpty(servicePropsJson.getTitle()) ? "" : servicePropsJson.getTitle());

                // A non-empty Base64 icon is decoded and shown directly; otherwise the image URL
                // is loaded asynchronously through ImageLoader.
                if (TextUtils.isEmpty(servicePropsJson.getIcon())) {
                    ImageLoader.getInstance().displayImage(servicePropsJson.getImage(), viewHolder.mImageView);
                } else {
                    Bitmap pic = Base64ChangeUtil.base64ToBitmap(servicePropsJson.getIcon());
                    viewHolder.mImageView.setImageBitmap(pic);
                }
                viewHolder.item_layout.setTag(node);
                // When the image field holds exactly this literal string, a bundled drawable
                // replaces whatever the previous branch set.
                if ("ServicePropsJson".equals(servicePropsJson.getImage())) {
                    viewHolder.mImageView.setImageResource(R.drawable.jiazheng);
                }
                // Checked last, so a null image field overrides both the decoded icon and the
                // bundled drawable.
                if (servicePropsJson.getImage() == null)
                    viewHolder.mImageView.setImageResource(R.drawable.service_default);
                viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Without a token the click opens LoginNewActivity. In that case
                        // context must be an Activity, or the cast throws.
                        if (TextUtils.isEmpty(MyPreference.getInstance(context).getToken())) {
                            Intent intent = new Intent(context, LoginNewActivity.class);
                            ((Activity) context).startActivity(intent);

                        } else {
                            // The node comes from the clicked layout's tag, set during binding, so
                            // a recycled cell reports the node it currently shows.
                            ContentJson contentJson = (ContentJson) v.getTag();
                            String tag = contentJson.getTpl_name();
                            // An empty template name makes the click do nothing, even for a
                            // logged-in user.
                            if (!TextUtils.isEmpty(tag)) {
                                int MTag = AppUtil.getMytag2(contentJson);
                                ServiceEntity baseEntity = new ServiceEntity();
                                baseEntity.setEntityType(MTag);

                                if (contentJson != null) {
                                    baseEntity.setName(TextUtils.isEmpty(contentJson.getProps().getTitle()) ? "" : contentJson.getProps().getTitle());
                                    // Unlike in the title check, the URL is kept whenever the URL
                                    // itself is non-empty, whatever the title.
                                    baseEntity.setUrl(TextUtils.isEmpty(contentJson.getProps().getUrl()) ? "" : contentJson.getProps().getUrl());
                                    baseEntity.setTmplename(tag);
                                }
                                iCallbackInterface.CallBack(baseEntity);
                            }
                        }
                    }
                });

            }
        } else {
            // 补齐的格子可能拿到绑定过图块的复用 view：清掉标题、图片和点击
            viewHolder.mTextView.setText("");
            // Cancelling stops a pending load for a tile this view showed earlier from replacing
            // the default image afterwards.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.mImageView);
            viewHolder.mImageView.setImageResource(R.drawable.service_default);
            viewHolder.item_layout.setOnClickListener(null);
        }
        return convertView;
    }

    public List<ContentJson> getOrderedList() {
        return list;
    }

    private static class ViewHolder {
        private ImageButton mImageView;
        private TextView mTextView;
        public RelativeLayout item_layout;
    }

}
