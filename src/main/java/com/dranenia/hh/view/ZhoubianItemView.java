/*
 * A compound row view that inflates zhoubian_itemview into itself and keeps references to its two
 * images, two texts and one extra view. The two-argument constructor reads the ZhoubianItemView
 * attributes from XML to set the title, the content, that view's visibility and the type icon. The
 * setters change the same children at runtime.
 */
package com.dranenia.hh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranenia.hh.R;

public class ZhoubianItemView extends LinearLayout {

	private ImageView xiaoqu_zhoubian_image_type;
	private ImageView xiaoqu_zhoubian_image;
	private TextView xiaoqu_zhoubian_image_title;
	private TextView xiaoqu_zhoubian_content;
	private View xiaoqu_zhoubian_view;
	private View inflate;

	/**
	 * This constructor does not inflate the layout, so every child field stays null and any setter
	 * called on such an instance throws NullPointerException.
	 */
	public ZhoubianItemView(Context context) {
		super(context);
	}

	public ZhoubianItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children directly to this LinearLayout,
		// and the returned view is this same layout, so the lookups below search its subtree.
		inflate = inflater.inflate(R.layout.zhoubian_itemview, this);
		xiaoqu_zhoubian_image_type = (ImageView) inflate.findViewById(R.id.xiaoqu_zhoubian_image_type);
		xiaoqu_zhoubian_image = (ImageView) inflate.findViewById(R.id.xiaoqu_zhoubian_image);
		xiaoqu_zhoubian_image_title = (TextView) inflate.findViewById(R.id.xiaoqu_zhoubian_image_title);
		xiaoqu_zhoubian_content = (TextView) inflate.findViewById(R.id.xiaoqu_zhoubian_content);
		xiaoqu_zhoubian_view = inflate.findViewById(R.id.xiaoqu_zhoubian_view);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZhoubianItemView);
		// getIndexCount counts only the attributes actually written in XML, so unset ones keep the
		// layout's defaults instead of being reset.
		int N = a.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);
			// styleable indices: 0 title, 1 content, 2/3 divider visibility, 4 type image
			switch (attr) {
			case R.styleable.ZhoubianItemView_title:
				// A reference such as a string resource gives a positive id and is resolved
				// through resources; a literal value gives 0 and falls back to getString.
				int resourceId = a.getResourceId(attr, 0);
				xiaoqu_zhoubian_image_title.setText(resourceId > 0 ? a.getResources().getText(resourceId) : a.getString(attr));
				break;
			case R.styleable.ZhoubianItemView_text_content:
				int resourceId1 = a.getResourceId(attr, 0);
				xiaoqu_zhoubian_content.setText(resourceId1 > 0 ? a.getResources().getText(resourceId1) : a.getString(attr));
				break;
			case R.styleable.ZhoubianItemView_image_visibility:
				// Only the value 1 shows the view; any other value, including the default 0, makes
				// it INVISIBLE, which keeps its space. Both visibility attributes act on the same
				// view, so when both are set the later index decides.
				int value = a.getInt(attr, 0);
				xiaoqu_zhoubian_view.setVisibility( value == 1? VISIBLE : INVISIBLE);
				break;
			case R.styleable.ZhoubianItemView_view_visibility:
				int value2 = a.getInt(attr, 0);
				xiaoqu_zhoubian_view.setVisibility( value2 == 1? VISIBLE : INVISIBLE);
				break;
			case R.styleable.ZhoubianItemView_image_type:
				int imageId = a.getResourceId(attr, 0);
				// Without a usable reference the type icon falls back to ic_launcher.
				xiaoqu_zhoubian_image_type.setImageResource(imageId > 0 ? imageId : R.drawable.ic_launcher);
				break;
			default:
				break;
			}
		}
		a.recycle();
	}

	public void setImageType(int rId) {
		// Ids of zero or below become 0, which clears the image.
		xiaoqu_zhoubian_image_type.setImageResource(rId > 0 ? rId : 0);
	}
	
	public void setTitle(String title){
		xiaoqu_zhoubian_image_title.setText(title);
	}
	
	public void setContent(String content){
		xiaoqu_zhoubian_content.setText(content);
	}
	
	/**
	 * Passing false shows the view; passing true removes it with GONE, so it no longer takes
	 * space.
	 */
	public void setVisibilityView(boolean view){
		if(view == false){
			xiaoqu_zhoubian_view.setVisibility(View.VISIBLE);
		}else{
			xiaoqu_zhoubian_view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same sense as setVisibilityView (false shows, true hides with GONE), but applied to the
	 * second image.
	 */
	public void setVisibilityImageview(boolean view){
		if(view == false){
			xiaoqu_zhoubian_image.setVisibility(View.VISIBLE);
		}else{
			xiaoqu_zhoubian_image.setVisibility(View.GONE);
		}
	}
}
