/*
 * Gives other code one place to get Android resource identifiers. Each static method returns one
 * int constant from a generated R class, covering strings, a mipmap, a drawable, layouts and view
 * ids. The class holds no state, and the methods can be called in any order.
 */
package org.cocos2dx.res;

import com.bun.miitmdid.R;

/**
 * The class is final and has only static methods, so it is used through the class name and cannot
 * be subclassed.
 */
public final class Resource {
    /**
     * Unlike every other method here, this one reads its id from the imported R class, not from
     * the fully qualified one.
     */
    public final static int GetAppName() {
        return R.string.app_name;
    }

    public final static int GetGameType() {
        // From here through getCSJAdId, apart from the mipmap and drawable getters, each method
        // returns a string resource id. The caller must resolve it through Android resources to
        // get the text.
        return com.xiaockj.cxblt.R.string.game_type;
    }

    public final static int GetGameUrl() {
        return com.xiaockj.cxblt.R.string.game_url;
    }

    public final static int GetWXAppID() {
        return com.xiaockj.cxblt.R.string.wx_app_id;
    }

    public final static int GetWXSecret() {
        return com.xiaockj.cxblt.R.string.wx_app_secret;
    }

    /**
     * Returns a mipmap id, so it must be resolved as an image, not as a string.
     */
    public final static int GetLogo144x144() {
        return com.xiaockj.cxblt.R.mipmap.logo_144_144;
    }

    public final static int getSplashScreenImg() {
        return com.xiaockj.cxblt.R.drawable.splash_screen;
    }

    public final static int getCSJAdSplashId() {
        return com.xiaockj.cxblt.R.string.csj_ad_splash_id;
    }

    public final static int getCSJAdId() {
        return com.xiaockj.cxblt.R.string.csj_ad_appid;
    }

    /* Any coupling code or reflect code need pay attention to R class obfuscate!!! */
    public static int app_bg() {
        // The lowercase methods mix view ids, which look up a view inside an inflated layout, with
        // layout ids, which are used for inflation.
        return com.xiaockj.cxblt.R.id.app_bg;
    }

    /**
     * This is a layout id, so it goes to inflation or setContentView, not to a view lookup.
     */
    public static int activity_splash() {
        return com.xiaockj.cxblt.R.layout.activity_splash;
    }

    public static int activity_native_express() {
        return com.xiaockj.cxblt.R.layout.activity_native_express;
    }

    public static int activity_native_express_btn() {
        return com.xiaockj.cxblt.R.layout.activity_native_express_btn;
    }

    public static int activity_native_express_diamond() {
        return com.xiaockj.cxblt.R.layout.activity_native_express_diamond;
    }

    public static int activity_native_express_btn_diamond() {
        return com.xiaockj.cxblt.R.layout.activity_native_express_btn_diamond;
    }

    public static int express_container() {
        return com.xiaockj.cxblt.R.id.express_container;
    }

    public static int splash_container() {
        return com.xiaockj.cxblt.R.id.splash_container;
    }

    public static int labCountTime() {
        return com.xiaockj.cxblt.R.id.labCountTime;
    }

    public static int labNum() {
        return com.xiaockj.cxblt.R.id.labNum;
    }

    public static int imgRunLight() {
        return com.xiaockj.cxblt.R.id.imgRunLight;
    }

    public static int buttonVideo() {
        return com.xiaockj.cxblt.R.id.buttonVideo;
    }

    public static int btnClose() {
        return com.xiaockj.cxblt.R.id.btnClose;
    }

    public static int dlg_dislike_custom() {
        return com.xiaockj.cxblt.R.layout.dlg_dislike_custom;
    }

    public static int icon_btn_cancel() {
        return com.xiaockj.cxblt.R.id.icon_btn_cancel;
    }

    public static int icon_btn_select() {
        return com.xiaockj.cxblt.R.id.icon_btn_select;
    }

    public static int icon_btn_camera() {
        return com.xiaockj.cxblt.R.id.icon_btn_camera;
    }

    public static int ll_pop() {
        return com.xiaockj.cxblt.R.id.ll_pop;
    }

    public static int pop_item() {
        return com.xiaockj.cxblt.R.layout.pop_item;
    }

    public static int img_light() {
        return com.xiaockj.cxblt.R.id.img_light;
    }

    /**
     * Each getter only forwards a constant, so renaming a resource means changing its matching
     * method here.
     */
    public static int lv_dislike_custom() {
        return com.xiaockj.cxblt.R.id.lv_dislike_custom;
    }
}
