/*
 * Routes content and order entities to screens by integer type code. getMytag and getMytag2 turn
 * the tpl_name or tag string of a ContentJson into one of the int codes declared here.
 * jumpFragmentToType starts an Activity for that code, usually IndexActivity with the target
 * fragment's class name under the "fragment" extra and the entity under "args". jumpinnerFragment
 * instead pushes a fragment onto BaseFragment's stack for most of its codes. jumpOrderInfo picks
 * an order-details fragment from the order's sku type and status, and codes without a case in a
 * switch do nothing.
 */
package com.dranenia.hh.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dranenia.hh.activity.IndexActivity;
import com.dranenia.hh.activity.ServiceCommonActivity;
import com.dranenia.hh.base.BaseEntity;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.ContentJson;
import com.dranenia.hh.entity.HomeActivitysEntity;
import com.dranenia.hh.entity.OrderEntity;
import com.dranenia.hh.entity.ServiceEntity;
import com.dranenia.hh.fragment.CityServiceFragment;
import com.dranenia.hh.fragment.MyJifenFragment;
import com.dranenia.hh.fragment.MyYouxiFragment;
import com.dranenia.hh.fragment.OrderPhoneDetailsFragment;
import com.dranenia.hh.fragment.OrderProductDetailsFragment;
import com.dranenia.hh.fragment.OrderServiceDetailsFragment;
import com.dranenia.hh.fragment.OrderVirtualDetailsFragment;
import com.dranenia.hh.fragment.PhoneRechargeFragment;
import com.dranenia.hh.fragment.RechargeFragment;
import com.dranenia.hh.fragment.ServiceslistFragment;
import com.dranenia.hh.fragment.UnpaidOrderPhoneDetailsFragment;
import com.dranenia.hh.fragment.UnpaidOrderProductDetailsFragment;
import com.dranenia.hh.fragment.UnpaidOrderServiceDetailsFragment;
import com.dranenia.hh.fragment.UnpaidOrderVirtualDetailsFragment;
import com.dranenia.hh.fragment.WebServiceFragment;
import com.dranenia.hh.fragment.XiaoquAddFragment;
import com.dranenia.hh.fragment.XiaoquCityFrament;
import com.dranenia.hh.fragment.XiaoquMyFragment;
import com.dranenia.hh.fragment.XiaoquZhoubianFragment;
import com.dranenia.hh.view.scrollview.ActivityDetailsActionActivity;
import com.dranenia.hh.view.scrollview.YouhuiDetailsActionActivity;

/**
 * APP服务
 */
public class AppUtil {
	/**
	 * Each int code is a value compared against getEntityType in the jump methods, and the private
	 * String constants mixed in are the exact tag strings getMytag matches.
	 */
	public static final int SERVICE_TYPE = 0;
	private static final String SERVE = "SERVE";
	public static final int ACTIVITY_TYPE = 1;
	private static final String SERVE_ACTIVITY_EXTERNAL = "SERVE_ACTIVITY_EXTERNAL";
	public static final int DISCOUNT_TYPE = 2;
	public static final int CITYSERVICE_TYPE = 3;// 社区服务
	private static final String SERVE_COMMUNITY = "SERVE_COMMUNITY";
	public static final int PHONERECHARGE_TYPE = 4;
	private static final String SERVE_EXTERNAL = "SERVE_EXTERNAL";// App服务
	private static final String SERVE_TEL_FLOW = "SERVE_TEL_FLOW";
	private static final String SERVE_TOLIST = "SERVE_TOLIST";
	public static final int SERVICE_LIST_TYPE = 5;
	private static final String SERVE_UTILITY = "SERVE_UTILITY";
	public static final int SERVICE_CITYWATER_TYPE = 6;
	private static final String SERVE_UTILITY_WATER = "SERVE_UTILITY_WATER";
	public static final int SERVICE_CITYELETIC_TYPE = 7;
	private static final String SERVE_UTILITY_ELECTRICITY = "SERVE_UTILITY_ELECTRICITY";
	public static final int SERVICE_CITYGAS_TYPE = 8;// 燃气费交费
	private static final String SERVE_UTILITY_GAS = "SERVE_UTILITY_GAS";
	/**
	 * getMytag and getMytag2 produce 9 for SERVE_COMMUNITY, but neither jump method has a case for
	 * it, so such content opens nothing through them.
	 */
	public static final int SERVICE_COMMUNITY_TYPE = 9;// 生活缴费
	public static final int USER_RECHARGE = 10;
	public static final int USER_JIFEN = 11;
	public static final int USER_YOUXI = 12;

	// ----------------社区服务部分--------------------
	public static final int SERVE_TO_QICHE = 19;
	/**
	 * Codes 19 to 33 all share one ServiceslistFragment branch in jumpFragmentToType, and getMytag
	 * matches them by string literals spelled like the constant names.
	 */
	public static final int SERVE_TO_MEISHI = 20;
	public static final int SERVE_TO_JIANKANG = 21;
	public static final int SERVE_TO_WAIMAI = 22;
	public static final int SERVE_TO_LVYOU = 23;
	public static final int SERVE_TO_YULE = 24;
	public static final int SERVE_TO_JIAZHENG = 25;
	public static final int SERVE_TO_PIAOWU = 26;
	public static final int SERVE_TO_LIREN = 27;
	public static final int SERVE_TO_YIYAO = 28;
	public static final int SERVE_TO_SHENGXIAN = 29;
	public static final int SERVE_TO_SHUIGUO = 30;
	public static final int SERVE_TO_MUYIN = 31;
	public static final int SERVE_TO_ZHUANGXIU = 32;
	public static final int SERVE_TO_BAOJIAN = 33;

	public static final int USER_HONGBAO = 13;

	/**
	 * The four XIAOQU codes (15 to 18) each open their own fragment in jumpFragmentToType, but
	 * only XIAOQU_CITY has a case in jumpinnerFragment.
	 */
	public static final int XIAOQU_CITY = 15;
	public static final int XIAOQU_ADD = 16;
	public static final int XIAOQU_MY = 17;
	public static final int XIAOQU_ZHOUBIAN = 18;


	// 普通
	public static final String ORDER_SKUTYPE_SERVICE = "SERVICE";
	// 商品
	public static final String ORDER_SKUTYPE_MERCHANDISE = "MERCHANDISE";
	// 虚拟
	public static final String ORDER_SKUTYPE_VIRTUAL = "VIRTUAL";
	// 充值
	public static final String ORDER_SKUTYPE_MOBILE = "MOBILE";

	/**
	 * 服务的一些选择事件
	 * 
	 * @param context
	 * @param entity
	 */
	public static void jumpFragmentToType(Context context, BaseEntity entity) {
		// A null entity throws NullPointerException here, and a code with no case, such as
		// USER_HONGBAO (13), leaves the switch without starting anything.
		int type = entity.getEntityType();
		Intent intent;
		switch (type) {
		// An ACTIVITY_TYPE entity that is not a HomeActivitysEntity is silently ignored, because
		// the Activity is started only inside the instanceof check.
		case AppUtil.ACTIVITY_TYPE:
			if (entity instanceof HomeActivitysEntity) {// 活动
				intent = new Intent(context, ActivityDetailsActionActivity.class);
				intent.putExtra("args", entity);
				context.startActivity(intent);
			}
			break;
		case AppUtil.DISCOUNT_TYPE:
			intent = new Intent(context, YouhuiDetailsActionActivity.class);
			intent.putExtra("args", entity);
			context.startActivity(intent);
			break;
		// Every IndexActivity case passes the same two extras: the target fragment's class name as
		// "fragment" and the entity as "args".
		case AppUtil.SERVICE_TYPE:
			intent = new Intent(context, IndexActivity.class);
			intent.putExtra("fragment", WebServiceFragment.class.getName());
			intent.putExtra("args", entity);
			context.startActivity(intent);
			break;
		// No args are passed here, so ServiceCommonActivity starts without the entity, whereas
		// jumpinnerFragment handles this same code by pushing a WebServiceFragment.
		case AppUtil.CITYSERVICE_TYPE:
			intent = new Intent(context, ServiceCommonActivity.class);
			context.startActivity(intent);
			break;
		case PHONERECHARGE_TYPE:
			intent = new Intent(context, IndexActivity.class);
			intent.putExtra("fragment", PhoneRechargeFragment.class.getName());
			intent.putExtra("args", entity);
			context.startActivity(intent);
			break;
		// SERVICE_LIST_TYPE and all fifteen SERVE_TO_* codes fall through to this one branch, so
		// every category opens ServiceslistFragment and differs only by the entity passed.
		case SERVICE_LIST_TYPE:
		case SERVE_TO_QICHE:
		case SERVE_TO_MEISHI:
		case SERVE_TO_JIANKANG:
		case SERVE_TO_WAIMAI:
		case SERVE_TO_LVYOU:
		case SERVE_TO_YULE:
		case SERVE_TO_JIAZHENG:
		case SERVE_TO_PIAOWU:
		case SERVE_TO_LIREN:
		case SERVE_TO_YIYAO:
		case SERVE_TO_SHENGXIAN:
		case SERVE_TO_SHUIGUO:
		case SERVE_TO_MUYIN:
		case SERVE_TO_ZHUANGXIU:
		case SERVE_TO_BAOJIAN:
			intent = new Intent(context, IndexActivity.class);
			intent.putExtra("fragment", ServiceslistFragment.class.getName());
			intent.putExtra("args", entity);
			context.startActivity(intent);
			break;
		// Water, electricity and gas (6, 7, 8) all open CityServiceFragment, and only the entity
		// in args differs between them.
		case SERVICE_CITYWATER_TYPE:
			intent = new Intent(context, IndexActivity.class);
			intent.putExtra("fragment", CityServiceFragment.class.getName());
			intent.putExtra("args", entity);
			context.startActivity(intent);
			break;
		case SERVICE_CITYELETIC_TYPE:
			intent = new Intent(context, IndexActivity.class);
			intent.putExtra("fragment", CityServiceFragment.class.getName());
			intent.putExtra("args", entity);
			context.startActivity(intent);

			break;
		case SERVICE_CITYGAS_TYPE:
			intent = new Intent(context, IndexActivity.class);
			intent.putExtra("fragment", CityServiceFragment.class.getName());
			intent.putExtra("args", entity);
			context.startActivity(intent);
			break;
		case USER_RECHARGE:
			intent = new Intent(context, IndexActivity.class);
			intent.putExtra("fragment", RechargeFragment.class.getName());
			intent.putExtra("args", entity);
			context.startActivity(intent);
			break;
		case USER_JIFEN:
			intent = new Intent(context, IndexActivity.class);
			intent.putExtra("fragment", MyJifenFragment.class.getName());
			intent.putExtra("args", entity);
			context.startActivity(intent);
			break;
		case USER_YOUXI:
			intent = new Intent(context, IndexActivity.class);
			intent.putExtra("fragment", MyYouxiFragment.class.getName());
			intent.putExtra("args", entity);
			context.startActivity(intent);
			break;
		case XIAOQU_CITY:
			intent = new Intent(context, IndexActivity.class);
			intent.putExtra("fragment", XiaoquCityFrament.class.getName());
			intent.putExtra("args", entity);
			context.startActivity(intent);
			break;
		case XIAOQU_ADD:
			intent = new Intent(context, IndexActivity.class);
			intent.putExtra("fragment", XiaoquAddFragment.class.getName());
			intent.putExtra("args", entity);
			context.startActivity(intent);
			break;
		case XIAOQU_MY:
			intent = new Intent(context, IndexActivity.class);
			intent.putExtra("fragment", XiaoquMyFragment.class.getName());
			intent.putExtra("args", entity);
			context.startActivity(intent);
			break;
		case XIAOQU_ZHOUBIAN:
			intent = new Intent(context, IndexActivity.class);
			intent.putExtra("fragment", XiaoquZhoubianFragment.class.getName());
			intent.putExtra("args", entity);
			context.startActivity(intent);
			break;
		}
	}

	/**
	 * 某个fragment内核心事件
	 * 
	 * @param context
	 * @param baseFragment
	 * @param entity
	 */
	public static void jumpinnerFragment(Context context, BaseFragment baseFragment, BaseEntity entity) {
		// Most cases here build the fragment in place and hand it to BaseFragment.pushFragement
		// with a Bundle holding the entity under "args" and a class name under "fragment", while
		// ACTIVITY_TYPE and USER_YOUXI still start an Activity. Codes with no case here, such as
		// SERVICE_LIST_TYPE or any SERVE_TO_* code, do nothing.
		int type = entity.getEntityType();
		switch (type) {
		case AppUtil.SERVICE_TYPE:
			{
				// The cast requires a ServiceEntity, and any other BaseEntity with this code
				// throws ClassCastException. The braces give each case its own scope so baseEntity
				// and bundle can be redeclared per case.
				ServiceEntity baseEntity = (ServiceEntity) entity;
				WebServiceFragment mWebServiceFragment = new WebServiceFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("args", baseEntity);
				bundle.putString("fragment", WebServiceFragment.class.getName());
				mWebServiceFragment.setArguments(bundle);
				BaseFragment.pushFragement(mWebServiceFragment);

			}
			break;
		case AppUtil.ACTIVITY_TYPE:
			if (entity instanceof HomeActivitysEntity) {
				Intent intent = new Intent(context, ActivityDetailsActionActivity.class);
				intent.putExtra("args", entity);
				context.startActivity(intent);
			}
			break;
		case AppUtil.PHONERECHARGE_TYPE:
			{
				ServiceEntity baseEntity = (ServiceEntity) entity;
				PhoneRechargeFragment mPhoneRechargeFragment = new PhoneRechargeFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("args", baseEntity);
				bundle.putString("fragment", PhoneRechargeFragment.class.getName());
				mPhoneRechargeFragment.setArguments(bundle);
				BaseFragment.pushFragement(mPhoneRechargeFragment);

			}
			break;
		case AppUtil.SERVICE_CITYWATER_TYPE:// 自来水
			{
				ServiceEntity baseEntity = (ServiceEntity) entity;
				CityServiceFragment mCityServiceFragment = new CityServiceFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("args", baseEntity);
				bundle.putString("fragment", CityServiceFragment.class.getName());
				mCityServiceFragment.setArguments(bundle);
				BaseFragment.pushFragement(mCityServiceFragment);

			}
			break;
		case AppUtil.SERVICE_CITYELETIC_TYPE:// 电
			{
				ServiceEntity baseEntity = (ServiceEntity) entity;
				CityServiceFragment mCityServiceFragment = new CityServiceFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("args", baseEntity);
				bundle.putString("fragment", CityServiceFragment.class.getName());
				mCityServiceFragment.setArguments(bundle);
				BaseFragment.pushFragement(mCityServiceFragment);

			}
			break;
		case AppUtil.SERVICE_CITYGAS_TYPE:// 燃气
			{
				ServiceEntity baseEntity = (ServiceEntity) entity;
				CityServiceFragment mCityServiceFragment = new CityServiceFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("args", baseEntity);
				bundle.putString("fragment", CityServiceFragment.class.getName());
				mCityServiceFragment.setArguments(bundle);
				BaseFragment.pushFragement(mCityServiceFragment);

			}
			break;
		// Here CITYSERVICE_TYPE pushes a WebServiceFragment with the entity, while
		// jumpFragmentToType opens ServiceCommonActivity for the same code.
		case AppUtil.CITYSERVICE_TYPE:// 社区服务
			{
				ServiceEntity baseEntity = (ServiceEntity) entity;
				WebServiceFragment mWebServiceFragment = new WebServiceFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("args", baseEntity);
				bundle.putString("fragment", WebServiceFragment.class.getName());
				mWebServiceFragment.setArguments(bundle);
				BaseFragment.pushFragement(mWebServiceFragment);

			}
			break;
		case AppUtil.USER_YOUXI:
			Intent urIntent = new Intent(context, IndexActivity.class);
			urIntent.putExtra("fragment", MyYouxiFragment.class.getName());
			urIntent.putExtra("args", entity);
			context.startActivity(urIntent);
			break;
		case XIAOQU_CITY:
			// Declared without braces, these locals share the scope of the whole switch, so a
			// later case that redeclares baseEntity or bundle will not compile unless it is
			// braced.
			ServiceEntity baseEntity = (ServiceEntity) entity;
			XiaoquCityFrament mXiaoquCityFrament = new XiaoquCityFrament();
			Bundle bundle = new Bundle();
			bundle.putSerializable("args", baseEntity);
			bundle.putString("fragment", PhoneRechargeFragment.class.getName());
			mXiaoquCityFrament.setArguments(bundle);
			BaseFragment.pushFragement(mXiaoquCityFrament);
			break;
		}
	}

	/**
	 * A non-null tag wins over tpl_name, and the chosen string is matched exactly against the
	 * known names. No match, or both null, returns 0, which equals SERVICE_TYPE, so unknown
	 * content is routed like a web service. For example, tag "SERVE_TO_YULE" gives 24, and a null
	 * tag with tpl_name "SERVE_UTILITY_GAS" gives 8.
	 */
	public static int getMytag(ContentJson contentJson) {
		int MTag = 0;
		String oldTag = contentJson.getTpl_name();
		String tag = contentJson.getTag();
		if (tag != null) {
			oldTag = tag;
		}
		if (SERVE.equals(oldTag)) {
			MTag = SERVICE_TYPE;
		} else if (SERVE_ACTIVITY_EXTERNAL.equals(oldTag)) {
			MTag = ACTIVITY_TYPE;
		} else if (SERVE_COMMUNITY.equals(oldTag)) {
			MTag = SERVICE_COMMUNITY_TYPE;
		} else if (SERVE_TEL_FLOW.equals(oldTag)) {
			MTag = PHONERECHARGE_TYPE;
		} else if (SERVE_TOLIST.equals(oldTag)) {
			MTag = SERVICE_LIST_TYPE;
		} else if (SERVE_UTILITY_GAS.equals(oldTag)) {
			MTag = SERVICE_CITYGAS_TYPE;
		} else if (SERVE_UTILITY_WATER.equals(oldTag)) {
			MTag = SERVICE_CITYWATER_TYPE;
		} else if (SERVE_UTILITY_ELECTRICITY.equals(oldTag)) {
			MTag = SERVICE_CITYELETIC_TYPE;
		} else if (SERVE_UTILITY.equals(oldTag)) {
			MTag = CITYSERVICE_TYPE;

		} else if ("SERVE_TO_QICHE".equals(oldTag)) {
			// From here on, category tags are compared as literals rather than through the private
			// String constants used for the first nine.
			MTag = SERVE_TO_QICHE;
		} else if ("SERVE_TO_MEISHI".equals(oldTag)) {
			MTag = SERVE_TO_MEISHI;
		} else if ("SERVE_TO_JIANKANG".equals(oldTag)) {
			MTag = SERVE_TO_JIANKANG;
		} else if ("SERVE_TO_WAIMAI".equals(oldTag)) {
			MTag = SERVE_TO_WAIMAI;
		} else if ("SERVE_TO_LVYOU".equals(oldTag)) {
			MTag = SERVE_TO_LVYOU;
		} else if ("SERVE_TO_YULE".equals(oldTag)) {
			MTag = SERVE_TO_YULE;
		} else if ("SERVE_TO_JIAZHENG".equals(oldTag)) {
			MTag = SERVE_TO_JIAZHENG;
		} else if ("SERVE_TO_PIAOWU".equals(oldTag)) {
			MTag = SERVE_TO_PIAOWU;
		} else if ("SERVE_TO_LIREN".equals(oldTag)) {
			MTag = SERVE_TO_LIREN;
		} else if ("SERVE_TO_YIYAO".equals(oldTag)) {
			MTag = SERVE_TO_YIYAO;
		} else if ("SERVE_TO_SHENGXIAN".equals(oldTag)) {
			MTag = SERVE_TO_SHENGXIAN;
		} else if ("SERVE_TO_SHUIGUO".equals(oldTag)) {
			MTag = SERVE_TO_SHUIGUO;
		} else if ("SERVE_TO_MUYIN".equals(oldTag)) {
			MTag = SERVE_TO_MUYIN;
		} else if ("SERVE_TO_ZHUANGXIU".equals(oldTag)) {
			MTag = SERVE_TO_ZHUANGXIU;
		} else if ("SERVE_TO_BAOJIAN".equals(oldTag)) {
			MTag = SERVE_TO_BAOJIAN;
		}
		return MTag;
	}

	/**
	 * Same mapping as getMytag but it reads only tpl_name, ignores tag and knows none of the
	 * SERVE_TO_* categories. For example, tpl_name "SERVE_TO_YULE" returns 0 (SERVICE_TYPE) here
	 * but 24 from getMytag.
	 */
	public static int getMytag2(ContentJson contentJson) {
		int MTag = 0;
		String oldTag = contentJson.getTpl_name();
		if (SERVE.equals(oldTag)) {
			MTag = SERVICE_TYPE;
		} else if (SERVE_ACTIVITY_EXTERNAL.equals(oldTag)) {
			MTag = ACTIVITY_TYPE;
		} else if (SERVE_COMMUNITY.equals(oldTag)) {
			MTag = SERVICE_COMMUNITY_TYPE;
		} else if (SERVE_TEL_FLOW.equals(oldTag)) {
			MTag = PHONERECHARGE_TYPE;
		} else if (SERVE_TOLIST.equals(oldTag)) {
			MTag = SERVICE_LIST_TYPE;
		} else if (SERVE_UTILITY_GAS.equals(oldTag)) {
			MTag = SERVICE_CITYGAS_TYPE;
		} else if (SERVE_UTILITY_WATER.equals(oldTag)) {
			MTag = SERVICE_CITYWATER_TYPE;
		} else if (SERVE_UTILITY_ELECTRICITY.equals(oldTag)) {
			MTag = SERVICE_CITYELETIC_TYPE;
		} else if (SERVE_UTILITY.equals(oldTag)) {
			MTag = CITYSERVICE_TYPE;

		}

		return MTag;
	}

	public static void jumpOrderInfo(Context context, OrderEntity info) {
		// getSkuType and getOrderStatus must be non-null, since equals is called on them directly.
		Intent intent = new Intent(context, IndexActivity.class);
		if (info.getSkuType().equals(AppUtil.ORDER_SKUTYPE_MOBILE)) {
			// Status "1" selects the Order*DetailsFragment, and any other status, including an
			// empty one, selects the Unpaid* variant. The same split repeats for each sku type.
			if (info.getOrderStatus().equals("1")) {
				intent.putExtra("fragment", OrderPhoneDetailsFragment.class.getName());
			} else {
				intent.putExtra("fragment", UnpaidOrderPhoneDetailsFragment.class.getName());
			}
			intent.putExtra("args", info);
		} else if (info.getSkuType().equals(AppUtil.ORDER_SKUTYPE_SERVICE)) {
			if (info.getOrderStatus().equals("1")) {
				intent.putExtra("fragment", OrderServiceDetailsFragment.class.getName());
			} else {
				intent.putExtra("fragment", UnpaidOrderServiceDetailsFragment.class.getName());
			}
			intent.putExtra("args", info);
		} else if (info.getSkuType().equals(AppUtil.ORDER_SKUTYPE_VIRTUAL)) {
			if (info.getOrderStatus().equals("1")) {
				intent.putExtra("fragment", OrderVirtualDetailsFragment.class.getName());
			} else {
				intent.putExtra("fragment", UnpaidOrderVirtualDetailsFragment.class.getName());
			}
			intent.putExtra("args", info);
		} else if (info.getSkuType().equals(AppUtil.ORDER_SKUTYPE_MERCHANDISE)) {
			if (info.getOrderStatus().equals("1")) {
				intent.putExtra("fragment", OrderProductDetailsFragment.class.getName());
			} else {
				intent.putExtra("fragment", UnpaidOrderProductDetailsFragment.class.getName());
			}
			intent.putExtra("args", info);
		} else {
			// An unrecognised sku type returns before startActivity, so nothing opens.
			return;
		}
		context.startActivity(intent);
	}
}
