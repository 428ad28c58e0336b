/*
 * Builds and shows the app's modal dialogs: a confirmation, a prompt, a drag-to-sort service grid,
 * an update notice, payment entry, payment success, recharge success, payment failure and a
 * loading spinner. Each builder inflates its own layout, wraps it in a Dialog styled custom_dialog
 * through getDialog, and wires buttons that forward to the caller's IBminterface.Baomingclick or
 * PayDialogCallBack.submitOrder. The payment dialogs pass a numeric action code to submitOrder so
 * one callback can tell the buttons apart. Each builder calls show() first, then sets the inflated
 * view as content, then sets gravity and wrap-content size on the window.
 */
package com.dranenia.hh.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.entity.ContentJson;
import com.dranenia.hh.entity.ServiceDataEntity;
import com.dranenia.hh.entity.SubmitOrderEntity;
import com.dranenia.hh.entity.UpdateApkEntity;
import com.dranenia.hh.interfaces.PayDialogCallBack;
import com.dranenia.hh.lib.draggridview.DragAdapter;
import com.dranenia.hh.lib.draggridview.DragGridView;
import com.dranenia.hh.view.PaySelectView;
import com.dranenia.hh.view.scrollview.IBminterface;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DialogUtils {

    /**
     * 弹出确认框
     *
     * @param context
     * @param message
     * @param sure
     * @param cancel
     * @param bintercallback
     */
    public static Dialog showDialog(final Context context, String message, String sure, String cancel, final IBminterface bintercallback) {
        // The view has not been laid out yet, so getWidth returns 0 and the minimum width set on
        // the next line is 0.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_layout, null);
        view.setMinimumWidth(view.getWidth());
        // The layout inflated inside getDialog is replaced by setContentView(view) after show(),
        // so the listeners the user reaches are the ones attached to this view.
        final Dialog dialog = getDialog(context, R.layout.dialog_common_layout);
        TextView tv_message = (TextView) view.findViewById(R.id.dialog_message);
        TextView tv_sure = (TextView) view.findViewById(R.id.dialog_sure);
        TextView tv_cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        tv_message.setText(message);
        tv_sure.setText(sure);
        tv_cancel.setText(cancel);
        // The confirm handler calls bintercallback without a null check, so callers must pass a
        // non-null callback. The cancel handler only dismisses.
        view.findViewById(R.id.sure_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback can open
                // another dialog without this one staying on top.
                dialog.dismiss();
                bintercallback.Baomingclick();
            }
        });
        view.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // Anchors the confirmation to the bottom of the screen; the other dialogs here are
        // centered.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        dialogWindow.setLayout(lp.width, lp.height); // 设置生效
        return dialog;
    }

    /**
     * 弹出提示框
     *
     * @param context
     * @param title
     * @param message
     * @param bintercallback
     */
    public static Dialog showPromptDialog(final Context context, String title, String message, final IBminterface bintercallback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_showprompt, null);
        view.setMinimumWidth(view.getWidth());
        final Dialog dialog = getDialog(context, view);
        TextView dsp_title = (TextView) view.findViewById(R.id.dsp_title);
        TextView dsp_message = (TextView) view.findViewById(R.id.dsp_message);
        TextView dsp_ok = (TextView) view.findViewById(R.id.dsp_ok);
        // Calling equals on title means a null title throws; an empty title falls back to the
        // default heading.
        dsp_title.setText(title.equals("") ? "提示" : title);
        dsp_message.setText(message);
        dsp_ok.setText("确定");
        dsp_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Unlike showDialog, the callback here is optional; with null, OK only closes the
                // dialog.
                if (bintercallback != null) {
                    bintercallback.Baomingclick();
                }
            }
        });
        dialog.show();
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        dialogWindow.setLayout(lp.width, lp.height); // 设置生效
        // The dialog is not cancelable, so back does not close it; only the OK button dismisses it
        // and fires the callback.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 服务分类拖拽排序弹窗
     *
     * @param context
     * @param dataEntity
     * @param bintercallback
     */
    public static Dialog showGridViewDialog(final Context context, final ServiceDataEntity dataEntity, final IBminterface bintercallback) {
        View view = LayoutInflater.from(context).inflate(R.layout.service_dragkind, null);
        view.setMinimumWidth(view.getWidth());
        final Dialog dialog = getDialog(context, R.layout.dialog_common_layout);
        TextView textView = (TextView) view.findViewById(R.id.drag_grid_title);
        DragGridView dragGridView = (DragGridView) view.findViewById(R.id.drag_grid_view);
        // The catalog name is stored as the root view's tag so the click handler can find which
        // catalog key to save the order under.
        view.setTag(dataEntity.getService_catalog());
        view.findViewById(R.id.gridview_setting).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finds the root by going up two parents from the button, and the grid as the
                // root's child at index 1. Both depend on the structure of service_dragkind, so
                // moving the button or the grid in that layout breaks these lookups.
                String tag = (String) ((View) v.getParent().getParent()).getTag();
                DragGridView dragGridView = (DragGridView) ((ViewGroup) v.getParent().getParent()).getChildAt(1);
                @SuppressWarnings("unchecked")
                ArrayList<ContentJson> contentJsons = ((DragAdapter) dragGridView.getAdapter()).getOrderedList();
                // Saves the reordered list into GlobalData only when there is a catalog name and
                // the adapter returned a list. The callback and dismiss run in either case.
                if (!TextUtils.isEmpty(tag) && contentJsons != null) {// 保存排序后的列表
                    GlobalData.getinstance().addContentJson(tag, contentJsons);
                }
                bintercallback.Baomingclick();
                dialog.dismiss();
            }
        });
        // An empty or null catalog falls back to the default title.
        textView.setText(TextUtils.isEmpty(dataEntity.getService_catalog()) ? "身边服务" : dataEntity
                .getService_catalog());

        DragAdapter mDragAdapter = new DragAdapter(context);

        dragGridView.setAdapter(mDragAdapter);

        // With null content the adapter stays empty and the grid shows no items.
        if (dataEntity.getContent() != null) {
            mDragAdapter.setdataList(dataEntity.getContent());
            mDragAdapter.notifyDataSetChanged();
        }
        dialog.show();
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // This dialog sets no window animation and does not call setCancelable, so it keeps the
        // default cancel behaviour.
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        dialogWindow.setLayout(lp.width, lp.height); // 设置生效
        return dialog;
    }

    /**
     * 版本更新提示
     *
     * @param context
     */
    public static void showUpdateDialog(final Context context) {
        // Reads update info that was saved earlier as JSON in the "updateApk" preferences. The
        // dialog appears only when this parses to an object whose isUpdate is non-zero.
        SharedPreferences mydata = context.getSharedPreferences("updateApk", Context.MODE_PRIVATE);
        String info = mydata.getString("info", "");
        final UpdateApkEntity uaInfo = JsonUtil.jsonToBean(info, UpdateApkEntity.class);
        if (uaInfo != null) {
            if (uaInfo.isUpdate != 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_showupdate, null);
                view.setMinimumWidth(view.getWidth());
                final Dialog dialog = getDialog(context, view);
                TextView dsp_title = (TextView) view.findViewById(R.id.dsu_title);
                TextView dsp_message = (TextView) view.findViewById(R.id.dsu_message);
                TextView dsp_ok = (TextView) view.findViewById(R.id.dsu_ok);
                TextView dsu_cancle = (TextView) view.findViewById(R.id.dsu_cancle);
                dsp_title.setText("版本提示");
                dsp_message.setText("检测到有新版本需要更新");
                dsp_ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Opens the update URL with ACTION_VIEW, so whichever app handles that URL
                        // gets it.
                        Uri uri = Uri.parse(uaInfo.getUrl());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(it);
                        // An isUpdate of 101 finishes the calling screen after either button, so
                        // the user cannot continue without updating. This cast requires context to
                        // be an Activity whenever that code can arrive.
                        if (uaInfo.getIsUpdate() == 101) {
                            ((Activity) context).finish();
                        }
                    }
                });
                dsu_cancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (uaInfo.getIsUpdate() == 101) {
                            ((Activity) context).finish();
                        }
                    }
                });
                dialog.show();
                dialog.setContentView(view);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
                dialogWindow.setLayout(lp.width, lp.height); // 设置生效
                // Not cancelable, so the user must pick one of the two buttons and the 101 rule
                // cannot be bypassed with back.
                dialog.setCancelable(false);
            }
        }
    }

    /**
     * 整合的支付dialog
     *
     * @param context
     * @param soe
     * @param pdcb
     */
    public static void showPayDialog(final Context context, final SubmitOrderEntity soe, final PayDialogCallBack pdcb) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_showpay, null);
        view.setMinimumWidth(view.getWidth());
        final Dialog dialog = getDialog(context, view);
        TextView dsp_heji = (TextView) view.findViewById(R.id.dsp_heji);
        TextView dsp_hbdk = (TextView) view.findViewById(R.id.dsp_hbdk);
        TextView dsp_yedk = (TextView) view.findViewById(R.id.dsp_yedk);
        final EditText dsp_zfmm = (EditText) view.findViewById(R.id.dsp_zfmm);//支付密码
        TextView dsp_wjmm = (TextView) view.findViewById(R.id.dsp_wjmm);//忘记密码
        dsp_wjmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        LinearLayout dsp_ll_hxzf = (LinearLayout) view.findViewById(R.id.dsp_ll_hxzf);
        TextView dsp_hxzf = (TextView) view.findViewById(R.id.dsp_hxzf);//核销支付
        PaySelectView dsp_psv = (PaySelectView) view.findViewById(R.id.dsp_psv);//支付类型选择
        // Calling equals on the order code means a null code throws. Once an order code exists,
        // the payment type can no longer be changed here.
        if (!soe.getOrderCode().equals("")) {//已有订单号时
            dsp_psv.setClickable(false);//置为不可点击状态
        }
        dsp_psv.setChangPayType(soe.getPayType());//设置选择的支付类型
        // The selection is written straight into the caller's SubmitOrderEntity, so the entity
        // that submitOrder receives already carries the chosen type.
        dsp_psv.setPsOnItemClickListener(new PaySelectView.PSOnItemClickListener() {//支付类型选择之后监听
            @Override
            public void onItemClickListener(int position) {
                soe.setPayType(position);
            }
        });
        dsp_heji.setText(soe.getHeji().toString());
        dsp_hbdk.setText(soe.getHbdk().toString());
        dsp_yedk.setText(soe.getYedk().toString());
        // compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero, whereas
        // BigDecimal.equals would treat them as different. With a zero amount the row is hidden.
        if (soe.getHxzf().compareTo(new BigDecimal("0.00")) == 0) {
            dsp_ll_hxzf.setVisibility(View.GONE);
        } else {
            dsp_ll_hxzf.setVisibility(View.VISIBLE);
            dsp_hxzf.setText(soe.getHxzf().toString());
        }
        TextView dsp_ok = (TextView) view.findViewById(R.id.dsp_ok);
        TextView dsp_cancle = (TextView) view.findViewById(R.id.dsp_cancle);
        dsp_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment can go ahead when nothing is left to pay through a channel or a channel
                // is chosen. For example, with hxzf 12.50 and payType still PAYTYPE_NULL, the "no
                // payment method" toast is shown and nothing is submitted.
                if (soe.getHxzf().compareTo(new BigDecimal("0")) == 0 || soe.getPayType() != PaySelectView.PAYTYPE_NULL) {//核销支付为0或者已选择支付类型的时候 则可以确定付款
                    String password = dsp_zfmm.getText().toString();
                    // The password must be at least 6 characters. It is stored on the entity and
                    // sent with action code 0, and the dialog is dismissed only after the callback
                    // returns.
                    if (!password.isEmpty() && password.length() >= 6) {//当密码信息不为空并且密码不少于6位的时候
                        soe.setPasswd(password);
                        pdcb.submitOrder(dialog, soe, 0);
                        dialog.dismiss();
                    } else {
                        ToastUtil.ToastShort(context, "密码格式不正确");
                    }
                } else {
                    ToastUtil.ToastShort(context, "您还没有选择支付方式");
                }
            }
        });
        dsp_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        dialogWindow.setLayout(lp.width, lp.height); // 设置生效
        // Not cancelable, so only the confirm button (after the checks pass) or cancel can close
        // it.
        dialog.setCancelable(false);
    }

    /**
     * 支付成功的弹窗
     *
     * @param context
     * @param soe
     * @param pdcb
     */
    public static void showPaySuccessDialog(final Context context, final SubmitOrderEntity soe, final PayDialogCallBack pdcb) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_showpaysuccess, null);
        view.setMinimumWidth(view.getWidth());
        final Dialog dialog = getDialog(context, view);
        TextView dsps_zhifu = (TextView) view.findViewById(R.id.dsps_zhifu);
        TextView dsps_skuname = (TextView) view.findViewById(R.id.dsps_skuname);
        TextView dsps_heji = (TextView) view.findViewById(R.id.dsps_heji);
        TextView dsps_hbdk = (TextView) view.findViewById(R.id.dsps_hbdk);
        TextView dsps_yedk = (TextView) view.findViewById(R.id.dsps_yedk);
        LinearLayout dsps_ll_zhifu = (LinearLayout) view.findViewById(R.id.dsps_ll_zhifu);
        TextView dsps_zhifuleixin = (TextView) view.findViewById(R.id.dsps_zhifuleixin);
        TextView dsps_zhifujine = (TextView) view.findViewById(R.id.dsps_zhifujine);
        // The headline and the total both show the full amount from getHeji. The amounts are
        // displayed through BigDecimal.toString, so they keep the entity's scale.
        dsps_zhifu.setText("成功支付" + soe.getHeji().toString() + "元");
        dsps_heji.setText(soe.getHeji().toString());
        dsps_hbdk.setText(soe.getHbdk().toString());
        dsps_yedk.setText(soe.getYedk().toString());
        dsps_skuname.setText(soe.getSkuName() != null ? soe.getSkuName() : "");
        // PAYTYPE_NULL hides the whole payment-channel row; the other known types set its label.
        // An unknown type leaves the layout's default label.
        switch (soe.getPayType()) {
            case PaySelectView.PAYTYPE_NULL:
                dsps_ll_zhifu.setVisibility(View.GONE);
                break;
            case PaySelectView.PAYTYPE_ZFB:
                dsps_zhifuleixin.setText("支付宝:");
                break;
            case PaySelectView.PAYTYPE_WX:
                dsps_zhifuleixin.setText("微信:");
                break;
            case PaySelectView.PAYTYPE_BD:
                dsps_zhifuleixin.setText("百度钱包:");
                break;
            default:
                break;
        }
        // The channel amount is always written, even when the row above is hidden.
        dsps_zhifujine.setText(soe.getHxzf().toString());
        Button dsps_ok = (Button) view.findViewById(R.id.dsps_ok);
        // The three buttons send action codes 1, 2 and 3 with the same entity, and the caller
        // decides what each one does.
        dsps_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdcb.submitOrder(dialog, soe, 1);
                dialog.dismiss();
            }
        });
        Button dsps_dingdanxiangqing = (Button) view.findViewById(R.id.dsps_dingdanxiangqing);
        dsps_dingdanxiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdcb.submitOrder(dialog, soe, 2);
                dialog.dismiss();
            }
        });
        Button dsps_fenxiang = (Button) view.findViewById(R.id.dsps_fenxiang);
        dsps_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdcb.submitOrder(dialog, soe, 3);
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        dialogWindow.setLayout(lp.width, lp.height); // 设置生效
        dialog.setCancelable(false);
    }

    /**
     * 充值成功的弹出框
     *
     * @param context
     * @param rechargeType 1或2，决定显示提示或验证码与余额
     * @param rechargeCash
     * @param rechargeCode
     * @param pdcb
     */
    public static void showRechargeSuccessDialog(final Context context, int rechargeType, String rechargeCash, String rechargeCode, final PayDialogCallBack pdcb) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_showrechargesuccess, null);
        view.setMinimumWidth(view.getWidth());
        final Dialog dialog = getDialog(context, view);
        TextView dsrs_chongzhitishi = (TextView) view.findViewById(R.id.dsrs_chongzhitishi);
        LinearLayout dsrs_ll_code = (LinearLayout) view.findViewById(R.id.dsrs_ll_code);
        TextView dsrs_code = (TextView) view.findViewById(R.id.dsrs_code);
        TextView dsrs_mycash = (TextView) view.findViewById(R.id.dsrs_mycash);
        RelativeLayout dsrs_rl_wodeyue = (RelativeLayout) view.findViewById(R.id.dsrs_rl_wodeyue);
        TextView dsrs_prompt = (TextView) view.findViewById(R.id.dsrs_prompt);
        dsrs_chongzhitishi.setText("充值成功" + "\n￥" + rechargeCash + "元");//充值的金额
        // Requires MyApplication.uEntity to be set when the dialog opens; the balance shown is the
        // value at that moment.
        dsrs_mycash.setText(MyApplication.uEntity.getCash());//获取用户的余额
        // Type 1 shows only the prompt text. Type 2 shows the recharge code and the balance row
        // and hides the prompt. Any other value leaves the layout's default visibility.
        switch (rechargeType) {
            case 1:
                dsrs_ll_code.setVisibility(View.GONE);
                dsrs_rl_wodeyue.setVisibility(View.GONE);
                dsrs_prompt.setVisibility(View.VISIBLE);
                break;
            case 2:
                dsrs_ll_code.setVisibility(View.VISIBLE);
                dsrs_rl_wodeyue.setVisibility(View.VISIBLE);
                dsrs_prompt.setVisibility(View.GONE);
                dsrs_code.setText(rechargeCode);//充值的验证码
                break;
            default:
                break;
        }
        Button dsrs_zhanghumingxi = (Button) view.findViewById(R.id.dsrs_zhanghumingxi);
        // These buttons send null instead of an order, with codes 0 and 1. They do not dismiss the
        // dialog themselves, so the callback must close the dialog it receives; the dialog is not
        // cancelable.
        dsrs_zhanghumingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdcb.submitOrder(dialog, null, 0);
            }
        });
        Button dsrs_ok = (Button) view.findViewById(R.id.dsrs_ok);
        dsrs_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdcb.submitOrder(dialog, null, 1);
            }
        });
        dialog.show();
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        dialogWindow.setLayout(lp.width, lp.height); // 设置生效
        dialog.setCancelable(false);
    }

    /**
     * 支付失败
     *
     * @param context
     * @param pdcb
     */
    public static void showPayFailureDialog(final Context context, final PayDialogCallBack pdcb) {
        // Passes null title and message, so the layout's own texts stay in place.
        showPayFailureDialog(context, null, null, pdcb);
    }

    /**
     * 支付失败
     *
     * @param context
     * @param title
     * @param msg
     * @param pdcb
     */
    public static void showPayFailureDialog(final Context context, String title, String msg, final PayDialogCallBack pdcb) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_showpayfailure, null);
        view.setMinimumWidth(view.getWidth());
        final Dialog dialog = getDialog(context, view);
        TextView dspf_title = (TextView) view.findViewById(R.id.dspf_title);
        // A null title or message leaves that layout text unchanged. An empty string would replace
        // it with blank text.
        if (title != null) {
            dspf_title.setText(title);
        }
        TextView dspf_msg = (TextView) view.findViewById(R.id.dspf_msg);
        if (msg != null) {
            dspf_msg.setText(msg);
        }

        Button dspf_ok = (Button) view.findViewById(R.id.dspf_ok);
        dspf_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only exit from this dialog: it sends code 0 with a null order and relies on
                // the callback to dismiss it, since back is disabled.
                pdcb.submitOrder(dialog, null, 0);
            }
        });
        dialog.show();
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        dialogWindow.setLayout(lp.width, lp.height); // 设置生效
        dialog.setCancelable(false);
    }

    /**
     * @param context
     * @param layoutId
     * @return
     */
    public static Dialog getDialog(Context context, int layoutId) {
        // Both overloads create a Dialog with the custom_dialog style and set its content. The
        // builders above then replace that content after show().
        Dialog progressDialog = new Dialog(context,
                R.style.custom_dialog);
        progressDialog.setContentView(layoutId);
        return progressDialog;
    }

    /**
     * @param context
     * @param view
     * @return
     */
    public static Dialog getDialog(Context context, View view) {
        Dialog progressDialog = new Dialog(context,
                R.style.custom_dialog);
        progressDialog.setContentView(view);
        return progressDialog;
    }

    /**
     * @param context
     * @param message
     * @return
     */
    public static ProgressDialog getProgressDialog(Context context,
                                                   String message) {
        // The dialog is shown before this method returns, so callers only keep the handle to
        // dismiss it later.
        ProgressDialog progressDialog = new ProgressDialog(context,
                ProgressDialog.THEME_HOLO_LIGHT);
        View view = LayoutInflater.from(context).inflate(
                R.layout.shenbian_dialog, null);
        view.setMinimumWidth(view.getWidth());
        ImageView shenbian_dialog_image = (ImageView) view
                .findViewById(R.id.shenbian_dialog_image);
        // The drawable set here must be an AnimationDrawable, or the cast below throws. It is
        // started right away so the spinner is already running when the dialog appears.
        shenbian_dialog_image.setImageResource(R.drawable.my_dialog);
        AnimationDrawable anim = (AnimationDrawable) shenbian_dialog_image
                .getDrawable();
        anim.start();
        // Touching outside does not close the spinner, but back does; a caller waiting on work
        // should handle that cancel.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
        progressDialog.setContentView(view);
        Window dialogWindow = progressDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        dialogWindow.setLayout(lp.width, lp.height); // 设置生效
        return progressDialog;
    }
}
