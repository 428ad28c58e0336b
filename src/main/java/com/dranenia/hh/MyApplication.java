/*
 * Holds process-wide state that screens read and write through static fields, and sets it up once
 * when the process starts. onCreate records the screen width, loads the saved user from
 * preferences and configures the shared ImageLoader singleton before any screen can ask for an
 * image. The three option builders return a new DisplayImageOptions on each call. optons() is also
 * the loader's default, so a display call without options gets memory and disk caching with
 * RGB_565 bitmaps.
 */
package com.dranenia.hh;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.dranenia.hh.entity.UserEntity;
import com.dranenia.hh.util.Constants;
import com.dranenia.hh.util.MyPreference;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.message.IUmengRegisterCallback;

/**
 * 全局状态：当前用户、屏幕宽度、图片加载配置
 */
public class MyApplication extends Application {

    /** 当前用户，启动时从本地读取，未登录为 null */
    public static UserEntity uEntity;
    /** 友盟推送注册回调 */
    public static IUmengRegisterCallback mRegisterCallback;
    /** 用户信息已变（如支付后余额），需重新获取 */
    public static boolean isChangeUserInfo;
    /** 订单详情由订单列表打开 */
    public static boolean isOrderListJump;
    /** 余额页显示的类型：VOUCHER、CASH、POINT */
    public static String balanceType;
    /** 屏幕宽度(px) */
    public static int mWidth;

    @Override
    public void onCreate() {
        super.onCreate();
        // Pixel width in the orientation the device had when the process started.
        mWidth = getResources().getDisplayMetrics().widthPixels;
        uEntity = MyPreference.getInstance(this).getUserInfo();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this, Constants.IMG_FILE)))
                .defaultDisplayImageOptions(optons())
                .build();
        // init must run before any ImageLoader display call. The disk cache has no size limit, so
        // cached images are never evicted because of size.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns the app's versionCode, or 0 if the package lookup fails. The request URLs in these
     * screens send it as the version parameter.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 活动、入口图片 */
    public static DisplayImageOptions optons() {
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap memory
        // but drops transparency.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /** 商品图片 */
    public static DisplayImageOptions gouwuOptons() {
        // No bitmapConfig is set, so the library's default config applies, unlike in optons().
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** 用户头像（相机照片按 EXIF 方向显示） */
    public static DisplayImageOptions userOptons() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }
}
