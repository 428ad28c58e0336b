/*
 * A single-choice payment picker built from three PayItemView rows inflated from view_payselect.
 * The XML constructor registers one shared PSOnClickListener on all three rows. A tap maps the row
 * id to a PAYTYPE constant and passes it to setChangPayType. That method marks only the matching
 * row selected, clears the other two, and then reports the type to the optional
 * PSOnItemClickListener. Callers may also call setChangPayType directly, for example with
 * PAYTYPE_NULL to clear all three.
 */
package com.dranenia.hh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dranenia.hh.R;

public class PaySelectView extends LinearLayout {

    public static final int PAYTYPE_ZFB = 1;
    public static final int PAYTYPE_WX = 2;
    public static final int PAYTYPE_BD = 3;
    public static final int PAYTYPE_NULL = -1;

    private PayItemView ips_wx;
    private PayItemView ips_zfb;
    private PayItemView ips_bdqb;

    private PSOnClickListener psocl;
    private PSOnItemClickListener psoicl;

    /**
     * This constructor inflates nothing, so the row fields stay null and setChangPayType needs an
     * instance built by the XML constructor.
     */
    public PaySelectView(Context context) {
        super(context);
    }

    public PaySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        psocl = new PSOnClickListener();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_payselect, this);

        ips_wx = (PayItemView) findViewById(R.id.ips_wx);
        ips_wx.setOnClickListener(psocl);

        ips_zfb = (PayItemView) findViewById(R.id.ips_zfb);
        ips_zfb.setOnClickListener(psocl);

        ips_bdqb = (PayItemView) findViewById(R.id.ips_bdqb);
        ips_bdqb.setOnClickListener(psocl);
    }

    /**
     * Gate read by PSOnClickListener; setClickable writes it.
     */
    public boolean isClick = true;

    public class PSOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // While isClick is false, taps are ignored, but direct calls to setChangPayType still
            // change the selection and notify the listener.
            if(isClick){
                switch (v.getId()) {
                    case R.id.ips_wx:
                        setChangPayType(PAYTYPE_WX);
                        break;
                    case R.id.ips_zfb:
                        setChangPayType(PAYTYPE_ZFB);
                        break;
                    case R.id.ips_bdqb:
                        setChangPayType(PAYTYPE_BD);
                        break;
                }
            }

        }
    }

    public void setChangPayType(int payType) {
        // A payType that matches no case changes no row, yet is still passed to the listener
        // below; for example setChangPayType(7) leaves the selection as it was and reports 7.
        switch (payType) {
            case PAYTYPE_NULL:
                ips_wx.setSelect(false);
                ips_zfb.setSelect(false);
                ips_bdqb.setSelect(false);
                break;
            case PAYTYPE_ZFB:
                ips_wx.setSelect(false);
                ips_zfb.setSelect(true);
                ips_bdqb.setSelect(false);
                break;
            case PAYTYPE_WX:
                ips_wx.setSelect(true);
                ips_zfb.setSelect(false);
                ips_bdqb.setSelect(false);
                break;
            case PAYTYPE_BD:
                ips_wx.setSelect(false);
                ips_zfb.setSelect(false);
                ips_bdqb.setSelect(true);
                break;
        }
        // The item listener is optional and is notified after the row images are updated.
        if (psoicl != null) {
            psoicl.onItemClickListener(payType);
        }
    }

    public interface PSOnItemClickListener {
        void onItemClickListener(int payType);
    }

    public void setPsOnItemClickListener(PSOnItemClickListener psoicl) {
        this.psoicl = psoicl;
    }

    /**
     * Only the tap gate is stored; super is not called, so the View's own clickable flag is
     * unchanged.
     */
    @Override
    public void setClickable(boolean isClick) {
        this.isClick = isClick;
    }
}
