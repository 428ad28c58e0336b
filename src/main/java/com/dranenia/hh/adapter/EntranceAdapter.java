package com.dranenia.hh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.activity.MainActivity;
import com.dranenia.hh.base.BaseEntity;
import com.dranenia.hh.entity.DisCountEntity;
import com.dranenia.hh.entity.HomeActivitysEntity;
import com.dranenia.hh.entity.ServiceEntity;
import com.dranenia.hh.entity.home.ComposingContentEntity;
import com.dranenia.hh.entity.home.PromotionsEntity;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.util.DensityUtil;
import com.dranenia.hh.util.GlobalData;
import com.dranenia.hh.view.MyImageView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Title: EntranceAdapter
 * @Package com.dranenia.hh.adapter
 */
public class EntranceAdapter  extends BaseAdapter {
    /**
     * Each row is one promotion, shown as three images taken from its first three composing
     * contents.
     */
    private ArrayList<PromotionsEntity> strings;
    private Context context;
    int index=0;
    PromotionsEntity activitysEntity;
    public EntranceAdapter(Context context,ArrayList<PromotionsEntity> objects){
        this.context=context;
        strings=objects;
    }
    @Override
    public int getCount() {
        return strings==null?0:strings.size();
    }

    @Override
    public Object getItem(int position) {
        return strings==null?null:strings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EntranceViewHolder viewHolder;
        if (convertView == null){
            viewHolder =new EntranceViewHolder();
            convertView = View.inflate(context, R.layout.entrance_item,null);
            viewHolder.total_layout=(LinearLayout) convertView.findViewById(R.id.total_layout);
            viewHolder.entrance_item1=(MyImageView)convertView.findViewById(R.id.entrance_item1);
            viewHolder.entrance_item2=(MyImageView)convertView.findViewById(R.id.entrance_item2);
            viewHolder.entrance_item3=(MyImageView)convertView.findViewById(R.id.entrance_item3);
            // Row size scales a 322:402 dp split to the screen width, and all divisions are
            // integer. Example: width 1080, with dip2px giving 966, 1206, 42 and 900. Then
            // 1080*966/2172 = 480, minus 42 gives 438, and 900*438/966 gives a height of 408.
            int wight = MyApplication.mWidth * DensityUtil.dip2px(context,322)/(DensityUtil.dip2px(context,322)+DensityUtil.dip2px(context,402)) - DensityUtil.dip2px(context,14);
            int hight = (DensityUtil.dip2px(context,300))*wight/DensityUtil.dip2px(context,322);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewHolder.total_layout.getLayoutParams();
            param.height = hight;
            // The size is set only when a row is first inflated. Recycled rows keep it, so a
            // changed mWidth applies only to new rows.
            param.width = MyApplication.mWidth;
            viewHolder.total_layout.setLayoutParams(param);
            convertView.setTag(viewHolder);
            viewHolder.total_layout.postInvalidate();
        }else{
            viewHolder = (EntranceViewHolder)convertView.getTag();
        }
        activitysEntity = strings.get(position);
        // Fewer than three contents throw IndexOutOfBoundsException, which is caught here. Slots
        // bound before the failure show the new data. Later slots keep the recycled row's image,
        // tag and listener.
        try {
            ImageLoader.getInstance().displayImage(activitysEntity.getComposingContent().get(0).getImage(), viewHolder.entrance_item1, MyApplication.optons());
            ImageLoader.getInstance().displayImage(activitysEntity.getComposingContent().get(1).getImage(), viewHolder.entrance_item2, MyApplication.optons());
            ImageLoader.getInstance().displayImage(activitysEntity.getComposingContent().get(2).getImage(), viewHolder.entrance_item3, MyApplication.optons());
            viewHolder.entrance_item1.setTag(activitysEntity.getComposingContent().get(0));
            viewHolder.entrance_item2.setTag(activitysEntity.getComposingContent().get(1));
            viewHolder.entrance_item3.setTag(activitysEntity.getComposingContent().get(2));
            // The tag set above is what the click reads to decide where to go.
            viewHolder.entrance_item1.setOnClickListener(new ImgClick());
            viewHolder.entrance_item2.setOnClickListener(new ImgClick());
            viewHolder.entrance_item3.setOnClickListener(new ImgClick());
        }catch(Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    private class ImgClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            ComposingContentEntity entranceEntity=(ComposingContentEntity)v.getTag();
            isType(entranceEntity);
        }
    }

    /**
     * Dispatches on the product model type, and unknown types do nothing. A null type throws
     * NullPointerException at the first comparison.
     */
    private void isType(ComposingContentEntity entranceEntity) {
        String type=entranceEntity.getProductModelType();
        if (type .equals("SERVE_MERCHANDISE")){
            DisCountEntity countEntity=new DisCountEntity();
            countEntity.setSkuCode(entranceEntity.get_id());
            countEntity.setEntityType(AppUtil.DISCOUNT_TYPE);
            AppUtil.jumpFragmentToType(context,countEntity);
        }else if (type .equals("SERVE_ACTIVITY_EXTERNAL")){
            HomeActivitysEntity homeActivitysEntity=new HomeActivitysEntity();
            // An empty or non-numeric id leaves the activity id unset.
            if(!entranceEntity.get_id().equals("")) {
                try {
                    homeActivitysEntity.setActivityId(Integer.parseInt(entranceEntity.get_id()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            homeActivitysEntity.setCrossLink(entranceEntity.getProps().getUrl());
            homeActivitysEntity.setActType("");
            homeActivitysEntity.setEntityType(AppUtil.ACTIVITY_TYPE);
            AppUtil.jumpFragmentToType(context,homeActivitysEntity);
        }else if (type .equals("PHONERECHARGE_TYPE")){
            HomeActivitysEntity homeActivitysEntity=new HomeActivitysEntity();
            if(!entranceEntity.get_id().equals("")) {
                try {
                    homeActivitysEntity.setActivityId(Integer.parseInt(entranceEntity.get_id()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            homeActivitysEntity.setCrossLink(entranceEntity.getProps().getUrl());
            homeActivitysEntity.setActType("");
            homeActivitysEntity.setEntityType(AppUtil.ACTIVITY_TYPE);
            AppUtil.jumpFragmentToType(context,homeActivitysEntity);
        }else if (type .equals("SERVE_EXTERNAL")){
            ServiceEntity baseEntity=new ServiceEntity();
            baseEntity.setEntityType(AppUtil.SERVICE_TYPE);
            baseEntity.setUrl(entranceEntity.getProps().getUrl());
            baseEntity.setName(entranceEntity.getProps().getTitle());
            AppUtil.jumpFragmentToType(context,baseEntity);
        }else if (type .equals("SERVE")){
            ServiceEntity chongzhi=new ServiceEntity();
            chongzhi.setEntityType(AppUtil.SERVICE_TYPE);
            AppUtil.jumpFragmentToType(context,chongzhi);
        }else if (type .equals("SERVE_TEL_FLOW")){
            ServiceEntity chongzhi=new ServiceEntity();
            chongzhi.setEntityType(AppUtil.PHONERECHARGE_TYPE);
            AppUtil.jumpFragmentToType(context,chongzhi);
        }else if (type .equals("SERVE_COMMUNITY")){
            BaseEntity chongzhi=new BaseEntity();
            chongzhi.setEntityType(AppUtil.XIAOQU_ZHOUBIAN);
            AppUtil.jumpFragmentToType(context,chongzhi);
        }else if (type .equals("SERVE_UTILITY_WATER")){
            ServiceEntity chongzhi=new ServiceEntity();
            chongzhi.setTmplename(type);
            chongzhi.setEntityType(AppUtil.SERVICE_CITYWATER_TYPE);
            AppUtil.jumpFragmentToType(context,chongzhi);
         }else if (type .equals("SERVE_UTILITY_ELECTRICITY")){
             ServiceEntity chongzhi=new ServiceEntity();
             chongzhi.setTmplename(type);
             chongzhi.setEntityType(AppUtil.SERVICE_CITYELETIC_TYPE);
             AppUtil.jumpFragmentToType(context,chongzhi);
         }else if (type .equals("SERVE_UTILITY_GAS")){
            ServiceEntity chongzhi=new ServiceEntity();
            chongzhi.setTmplename(type);
            chongzhi.setEntityType(AppUtil.SERVICE_CITYGAS_TYPE);
            AppUtil.jumpFragmentToType(context,chongzhi);
         }else if (type .equals("MERCHANDISE_LIST")){
            // The title holds JSON members without braces, such as "type":1,"sort":2,"discount":0,
            // and is wrapped into an object.
            String title =entranceEntity.getProps().getTitle();
            title="{"+title+"}";
            try {
                JSONObject jsonObject=new JSONObject(title);
                String typeStr=jsonObject.optString("type");
                String sortStr=jsonObject.optString("sort");
                String discountStr=jsonObject.optString("discount");
                // A missing key gives "" from optString, so parseInt throws and the rest of the
                // setters are skipped. The order matters: discount is stored before type and sort.
                GlobalData.getinstance().setMiddleDiscount(Integer.parseInt(discountStr));
                GlobalData.getinstance().setLeftType(Integer.parseInt(typeStr));
                GlobalData.getinstance().setRightviewSort(Integer.parseInt(sortStr));
            }catch (Exception e){
                e.printStackTrace();
            }
            // This runs even when parsing failed, using whatever values were stored before.
            MainActivity.checkButton();
         }
    }

    private static class EntranceViewHolder{
        private LinearLayout total_layout;
       private  RelativeLayout entrance_layout1;
        private  RelativeLayout entrance_layout2;
        private  RelativeLayout entrance_layout3;
        private  RelativeLayout entrance_layout4;
        private MyImageView entrance_item1;
        private MyImageView entrance_item2;
        private MyImageView entrance_item3;
        private MyImageView entrance_item4;
    }
}
