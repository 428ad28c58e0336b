/*
 * Holds the server endpoints as public static, non-final strings. The base URL is read from the
 * system property "hh.url" when the class is first initialized, with a loopback default. Every
 * field built from URL copies that value at initialization, so setting the property or reassigning
 * URL afterwards leaves those fields unchanged.
 */
package com.dranenia.hh.util;

/**
 * 服务器地址。URL 以 "/" 结尾。大写的名字都是完整地址；小写的名字中 qiniuImg、update_addresses、
 * activitysH5、city_servervice、get_utilities、youhuiH5 也是完整地址，其余是相对路径（调用处在前面加 URL）。
 */
public class StringURL {

	/**
	 * The property must be set before anything touches this class. Sut.server sets it so that the
	 * app points at the test server.
	 */
	public static String URL = System.getProperty("hh.url", "http://127.0.0.1:8080/");

	// 七牛图片前缀
	public static String qiniuImg = URL + "img/";

	// 用户
	public static String users_login = "users/login";
	public static String GET_USERINFO = URL + "users/info";
	public static String update_user = "users/update";
	public static String user_upload_img = "users/uploadToken";
	public static String users_phoneNumber = "users/registerCode";
	public static String user_wangjimima_phone = "users/resetCode";
	public static String register = "users/register";
	public static String update_password = "users/password";
	public static String home_qiandao = "users/signIn";
	public static String feedback = "feedback";
	public static String RECHARGE = URL + "users/recharge";
	public static String GET_LIUSHUI = URL + "users/ledger";
	public static String GET_HONGBAO = URL + "users/vouchers";
	public static String GET_TONGZHI = URL + "users/notices";
	public static String GET_YOUXI = URL + "users/games";

	// 收货地址
	public static String GET_ADDRESS = URL + "users/addresses";
	public static String update_addresses = URL + "users/addresses/update";

	// 小区
	public static String GET_CITY = URL + "cities";
	public static String GET_XIAOQU = URL + "users/communities";
	public static String ADD_XIAOQU = URL + "users/communities/add";
	public static String SET_XIAOQU = URL + "users/communities/default";
	public static String DELETE_XIAOQU = URL + "users/communities/delete";

	// 首页
	public static String GET_HOME = URL + "home";

	// 活动
	public static String home_fenye = "activities";
	/**
	 * xiangqing and baoming hold the same prefix ending in "/", so the caller appends the rest of
	 * the path.
	 */
	public static String xiangqing = "activities/";
	public static String baoming = "activities/";
	public static String ACTIVITES_ORDER = URL + "users/activities";
	public static String activitysH5 = URL + "h5/activities/";
	public static String zhouzhoufeng = "h5/game/";

	// 服务
	public static String SERVICES = URL + "services";
	public static String city_servervice = URL + "utilities/config";
	public static String get_utilities = URL + "utilities/units";
	public static String GET_ORDER = URL + "utilities/bill";
	public static String GET_BASETELANDFLOW = URL + "topup/packages";

	// 优惠商品
	public static String CATEGORIES = URL + "merchandises/categories?version=";
	public static String MERCHANDISES = URL + "merchandises";
	/**
	 * Ends in "/", unlike MERCHANDISES, so the caller appends a path segment.
	 */
	public static String PRODUCT_DETAIL = URL + "merchandises/";
	public static String youhuiH5 = URL + "h5/merchandises/";

	// 订单
	public static String PUBLIC_ACQUIREORDER = URL + "orders";
	public static String PUBLIC_DETAILORDER = URL + "orders/detail";
	public static String PUBLIC_PLACEORDER = URL + "orders/place";
	public static String PUBLIC_PAYORDER = URL + "orders/pay";
	public static String CANCELORDER = URL + "orders/cancel";
}
