/*
 * Feeds a three-column grid of service tiles from a list of ContentJson nodes, padding the count
 * up to a full last row. getView inflates or recycles a grid_item cell and sizes it to a third of
 * MyApplication.mWidth. It then either binds a node's title, icon and click handler, or blanks a
 * padding cell. The node is stored as the cell layout's tag, so the click handler reads it back,
 * builds a ServiceEntity and passes it to AppUtil.jumpFragmentToType. setdataList only swaps the
 * list reference and does not notify, so the caller must call notifyDataSetChanged afterwards.
 */
package com.dranenia.hh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.dranenia.hh.entity.ContentJson;
import com.dranenia.hh.entity.ServiceEntity;
import com.dranenia.hh.entity.ServicePropsJson;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.util.Base64ChangeUtil;
import com.dranenia.hh.util.DensityUtil;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class GridviewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Starts empty so getCount returns 0 before setdataList runs; after that it is the caller's
     * own list object, which getOrderedList also returns.
     */
    private ArrayList<ContentJson> list = new ArrayList<ContentJson>();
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

    public GridviewAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the reference without refreshing the view; listCic must not be null because
     * getCount and getView read its size.
     */
    public void setdataList(ArrayList<ContentJson> listCic) {
        this.list = listCic;
    }


    /**
     * Worked example: 7 items give 7 % 3 = 1, so 7 + 3 - 1 = 9 cells, with positions 7 and 8 as
     * padding; 6 items stay at 6 cells.
     */
    @Override
    public int getCount(){
        // 补齐到 3 的倍数，使网格每行都填满
        return list.size() % 3 != 0 ? list.size() + 3 - list.size() % 3 : list.size() ;
    }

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
            viewHolder.item_layout = (RelativeLayout)convertView.findViewById(R.id.item_layout);
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The width is a third of the stored screen width, and the height keeps a 220:250 dp
        // ratio. The product is taken before the division so integer truncation happens once, e.g.
        // width 360 with 660 and 750 px gives 660 * 360 / 750 = 316.
        int wight = MyApplication.mWidth  / 3;
        int hight = DensityUtil.dip2px(context, 220.f) * wight / DensityUtil.dip2px(context, 250.f);
        // Both variables point at the same LayoutParams object of item_layout. The cast needs
        // item_layout's parent to be a RelativeLayout, or it throws ClassCastException. That one
        // object is also given to the image button, so both views get the same size.
        ViewGroup.LayoutParams params = viewHolder.item_layout.getLayoutParams();
        params.height = hight;
        params.width = wight;
        RelativeLayout.LayoutParams paramsrelayout = (RelativeLayout.LayoutParams) viewHolder.item_layout.getLayoutParams();
        paramsrelayout.height = hight;
        paramsrelayout.width = wight;

        viewHolder.mImageView.setLayoutParams(params);
        viewHolder.item_layout.setLayoutParams(paramsrelayout);
        // Padding never exceeds two cells, so list.size() and list.size() + 1 are exactly the
        // padding slots, and every lower position is a real node.
        if (position != list.size()+1 && position != list.size()) {

            ContentJson node = list.get(position);
            ServicePropsJson servicePropsJson = node.getProps();
            if (servicePropsJson != null) {
                viewHolder.mTextView.setText(TextUtils.isEmpty(servicePropsJson.getTitle()) ? "" : servicePropsJson.getTitle());

                // A non-empty icon is decoded from Base64 and used instead of the image URL;
                // otherwise ImageLoader loads the URL asynchronously.
                if(TextUtils.isEmpty(servicePropsJson.getIcon())){
                    ImageLoader.getInstance().displayImage(servicePropsJson.getImage(), viewHolder.mImageView);
                }else {
                    Bitmap pic = Base64ChangeUtil.base64ToBitmap(servicePropsJson.getIcon());
                    viewHolder.mImageView.setImageBitmap(pic);
                }
                // Tagging the layout with its node lets the click handler resolve whichever node
                // the recycled view currently shows.
                viewHolder.item_layout.setTag(node);
                // This runs after the icon branch, so a null image field replaces even a decoded
                // icon with the default drawable.
                if(servicePropsJson.getImage()==null)viewHolder.mImageView.setImageResource(R.drawable.service_default);
                viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ContentJson contentJson = (ContentJson) v.getTag();
                        // A non-null tag overrides the template name as the value later passed to
                        // setTmplename.
                        String tag = contentJson.getTpl_name();
                        String tag2 = contentJson.getTag();;
                        if(tag2 != null){
                            tag = tag2;
                        }
                        int MTag = AppUtil.getMytag(contentJson);
                        ServiceEntity baseEntity = new ServiceEntity();
                        baseEntity.setEntityType(MTag);

                        if(contentJson!=null){
                            baseEntity.setName(TextUtils.isEmpty(contentJson.getProps().getTitle()) ? "" : contentJson.getProps().getTitle());
                            // The URL is kept only when both the URL and the title are non-empty;
                            // if either is empty, an empty string is stored.
                            baseEntity.setUrl(TextUtils.isEmpty(contentJson.getProps().getUrl()) ? "" : TextUtils.isEmpty(contentJson.getProps().getTitle()) ? "" : contentJson.getProps().getUrl());
                            baseEntity.setTmplename(tag);
                        }

                        AppUtil.jumpFragmentToType(context, baseEntity);
                    }
                });

            }
        } else {
            // 补齐的格子可能拿到绑定过图块的复用 view：清掉标题、图片和点击
            viewHolder.mTextView.setText("");
            // Cancelling first stops a load started for an earlier real tile from finishing later
            // and covering the default image.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.mImageView);
            viewHolder.mImageView.setImageResource(R.drawable.service_default);
            viewHolder.item_layout.setOnClickListener(null);
        }
        return convertView;
    }

    public ArrayList<ContentJson> getOrderedList() {
        return list;
    }

    /**
     * Cached in the cell's tag so that recycled cells skip the findViewById lookups.
     */
    private static class ViewHolder {
        private ImageButton mImageView;
        private TextView mTextView;
        public RelativeLayout item_layout;
    }

}
