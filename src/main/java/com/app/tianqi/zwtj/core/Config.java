/*
 * Central mutable configuration in three nested classes. App holds the server roots, a flag for
 * whether the config reply has arrived, and the channel id. Url holds one string per API endpoint
 * or H5 page, built from App.HttpRoot and App.HttpH5Root by iniConfig. Common holds drawable id
 * tables. Data flows one way, from the App roots into the Url strings, and only when iniConfig
 * runs: once automatically when Url is initialized, and again whenever code calls it.
 * CommonLoadNet passes UrlSharecallback into NetPackageParams, and NetHelper.getH5Url reads
 * App.HttpH5ShareRoot directly.
 */
package com.app.tianqi.zwtj.core;

import com.app.tianqi.zwtj.R;

/**
 * 全局配置：服务器根地址、接口地址、公用资源
 */
public class Config {

    /**
     * Plain mutable statics. Changing HttpRoot or HttpH5Root does not update any Url string until
     * Url.iniConfig() runs again. HttpH5ShareRoot is read by NetHelper.getH5Url on every call, so
     * a change to it takes effect at once.
     */
    public static class App {
        /** 接口根地址。启动时取自设置 R.string.http_root，配置接口返回后换成服务器给的地址 */
        public static String HttpRoot = "";
        /** H5 页面根地址 */
        public static String HttpH5Root = "";
        /** 图片、音频等资源根地址 */
        public static String HttpResourceRoot = "";
        /** 分享页根地址 */
        public static String HttpH5ShareRoot = "";
        /** 配置接口是否已返回 */
        public static boolean Config = false;
        /** 渠道号 */
        public static String CHANNELED_ID = "official";
    }

    /**
     * 接口地址，由 iniConfig() 按当前根地址拼出
     */
    public static class Url {
        /** 寺庙（s3）：首页列表、殿堂、祈福灯与许愿牌、念佛与放生排行、实景分析 */
        public static String UrlTemplehome, UrlTempledetail, UrlWishlist, UrlWishbless,
                UrlBeadrank, UrlFreerank, Urlluopanshijing;
        /**
         * Every field here that is not UrlXieyi or named UrlH5 joins HttpRoot with a lowercase
         * endpoint name. UrlXieyi and the UrlH5 fields join HttpH5Root with a page name ending in
         * .html. Each holds whatever root was current at the last iniConfig call.
         */
        public static String UrlActive, UrlActivestatus, UrlAddCollectuser, UrlAddGuestbooklist,
                UrlAddPersioninfo, UrlAddRemoveBook, UrlAddUserpersioninfo, UrlAddlistennum,
                UrlAllbook, UrlAppmyfriend, UrlArrentionactive, UrlBeadNum, UrlBeadSaveNum,
                UrlBeadsshop, UrlBless, UrlBookdelete, UrlBookhome, UrlBookiconlist, UrlBookrecord,
                UrlBooksave, UrlBurn, UrlBuybeads, UrlBuyquestion, UrlBuyservice,
                UrlCalculateprice, UrlCheckquestion, UrlClifford, UrlCollectlist, UrlConfig,
                UrlConvertcoupon, UrlConvertorder, UrlConvertshop, UrlDefaultAddress, UrlDipper,
                UrlFatehome, UrlFateshopdetail, UrlFindlist, UrlGetusablecoupon, UrlGetvipmoney,
                UrlGuanggaoimg, UrlHitclock, UrlHome, UrlHuixiang, UrlLampcircle, UrlLogin,
                UrlMConfigure, UrlMasterQuestion, UrlMasterinfo, UrlMasterlist, UrlModifyPw,
                UrlMyBookBox, UrlMycoupon, UrlOrderdetail, UrlQuickLogin, UrlRandlist, UrlReceiver,
                UrlRecharge, UrlRededmm, UrlReg, UrlSendCode, UrlShareOrderdetail, UrlSharehome,
                UrlShopDetail, UrlShopcatlist, UrlShoplist, UrlShoporder, UrlUpdateapp,
                UrlUpgradevip, UrlUsequestioncoupon, UrlUserGetYuanFen, UrlUserName,
                UrlUserSuggest, UrlUseraccount, UrlUserfree, UrlWritePersMsg, UrlYuyShop,
                Urlgetbesttime, Urljiuxingbuju, Urljujiafengshui, Urlluopanbazhaifenbu,
                Urlluopanbujudetail, Urlluopanfangweidetail, Urlluopangetrecord, Urlluopanhome,
                Urlluopanoprecord, Urlluopansaverecord, Urlpayculture, Urlzhifubao,
                UrlSharecallback, UrlH5Chouqianmsg, UrlH5Descard, UrlH5Descj, UrlH5Desearn,
                UrlH5Desxiuxing, UrlH5Deszhuangz, UrlH5LEFT, UrlH5ProductDetail, UrlH5ShopDaoGuan,
                UrlH5ShopDaoZhang, UrlH5TodayDesc, UrlH5Vip, UrlH5VipHelp, UrlH5Zodiac,
                UrlH5_About, UrlH5_Calendar, UrlH5_Desguize, UrlH5_Desuse, UrlH5_SetFree,
                UrlH5_Share, UrlH5_Status, UrlH5_ZX, UrlH5deslingdou, UrlH5destianyu,
                UrlH5fengshui, UrlXieyi,
                UrlListenlist, UrlMyquestion, UrlMeasurepersonlist, UrlAddmeasureperson,
                UrlEightcharacters, UrlMeasuredetail;
        /** 组合下单、收货地址、写留言、邀请奖励、找回密码 */
        public static String UrlRecomorder, UrlComorder, UrlAddresslist, UrlAddaddress, UrlAddGuestbook,
                UrlInvitefriend, UrlInvitereward, UrlForgetPw;

        static {
            // Runs once, when the Url class is first initialized by access to any of its fields or
            // methods, using the roots as they stand at that moment. If that happens before the
            // roots are set, every string keeps the old roots until iniConfig is called again.
            iniConfig();
        }

        /**
         * 根地址变更后重新拼出全部接口地址
         */
        public static void iniConfig() {
            // Plain concatenation inserts no separator, so the root itself has to carry the
            // trailing slash. With a root ending in "/", this yields that root followed by
            // templehome.
            UrlTemplehome = App.HttpRoot + "templehome";
            UrlTempledetail = App.HttpRoot + "templedetail";
            UrlWishlist = App.HttpRoot + "wishlist";
            UrlWishbless = App.HttpRoot + "wishbless";
            UrlBeadrank = App.HttpRoot + "beadrank";
            UrlFreerank = App.HttpRoot + "freerank";
            Urlluopanshijing = App.HttpRoot + "luopanshijing";
            // Adding an endpoint means declaring its field above and assigning it in this method;
            // a field left out here stays null.
            UrlActive = App.HttpRoot + "active";
            UrlActivestatus = App.HttpRoot + "activestatus";
            UrlAddCollectuser = App.HttpRoot + "addcollectuser";
            UrlAddGuestbooklist = App.HttpRoot + "addguestbooklist";
            UrlAddPersioninfo = App.HttpRoot + "addpersioninfo";
            UrlAddRemoveBook = App.HttpRoot + "addremovebook";
            UrlAddUserpersioninfo = App.HttpRoot + "adduserpersioninfo";
            UrlAddlistennum = App.HttpRoot + "addlistennum";
            UrlAllbook = App.HttpRoot + "allbook";
            UrlAppmyfriend = App.HttpRoot + "appmyfriend";
            UrlArrentionactive = App.HttpRoot + "arrentionactive";
            UrlBeadNum = App.HttpRoot + "beadnum";
            UrlBeadSaveNum = App.HttpRoot + "beadsavenum";
            UrlBeadsshop = App.HttpRoot + "beadsshop";
            UrlBless = App.HttpRoot + "bless";
            UrlBookdelete = App.HttpRoot + "bookdelete";
            UrlBookhome = App.HttpRoot + "bookhome";
            UrlBookiconlist = App.HttpRoot + "bookiconlist";
            UrlBookrecord = App.HttpRoot + "bookrecord";
            UrlBooksave = App.HttpRoot + "booksave";
            UrlBurn = App.HttpRoot + "burn";
            UrlBuybeads = App.HttpRoot + "buybeads";
            UrlBuyquestion = App.HttpRoot + "buyquestion";
            UrlBuyservice = App.HttpRoot + "buyservice";
            UrlCalculateprice = App.HttpRoot + "calculateprice";
            UrlCheckquestion = App.HttpRoot + "checkquestion";
            UrlClifford = App.HttpRoot + "clifford";
            UrlCollectlist = App.HttpRoot + "collectlist";
            // The config endpoint follows HttpRoot like the rest. After the root is replaced and
            // iniConfig rerun, a repeated config request goes to the new root.
            UrlConfig = App.HttpRoot + "config";
            UrlConvertcoupon = App.HttpRoot + "convertcoupon";
            UrlConvertorder = App.HttpRoot + "convertorder";
            UrlConvertshop = App.HttpRoot + "convertshop";
            UrlDefaultAddress = App.HttpRoot + "defaultaddress";
            UrlDipper = App.HttpRoot + "dipper";
            UrlFatehome = App.HttpRoot + "fatehome";
            UrlFateshopdetail = App.HttpRoot + "fateshopdetail";
            UrlFindlist = App.HttpRoot + "findlist";
            UrlGetusablecoupon = App.HttpRoot + "getusablecoupon";
            UrlGetvipmoney = App.HttpRoot + "getvipmoney";
            UrlGuanggaoimg = App.HttpRoot + "guanggaoimg";
            UrlHitclock = App.HttpRoot + "hitclock";
            UrlHome = App.HttpRoot + "home";
            UrlHuixiang = App.HttpRoot + "huixiang";
            UrlLampcircle = App.HttpRoot + "lampcircle";
            // Login and registration addresses are rebuilt like every other, so they follow the
            // root current at the last iniConfig call.
            UrlLogin = App.HttpRoot + "login";
            UrlMConfigure = App.HttpRoot + "mconfigure";
            UrlMasterQuestion = App.HttpRoot + "masterquestion";
            UrlMasterinfo = App.HttpRoot + "masterinfo";
            UrlMasterlist = App.HttpRoot + "masterlist";
            UrlModifyPw = App.HttpRoot + "modifypw";
            UrlMyBookBox = App.HttpRoot + "mybookbox";
            UrlMycoupon = App.HttpRoot + "mycoupon";
            UrlOrderdetail = App.HttpRoot + "orderdetail";
            UrlQuickLogin = App.HttpRoot + "quicklogin";
            UrlRandlist = App.HttpRoot + "randlist";
            UrlReceiver = App.HttpRoot + "receiver";
            UrlRecharge = App.HttpRoot + "recharge";
            UrlRededmm = App.HttpRoot + "rededmm";
            UrlReg = App.HttpRoot + "reg";
            UrlSendCode = App.HttpRoot + "sendcode";
            UrlShareOrderdetail = App.HttpRoot + "shareorderdetail";
            UrlSharehome = App.HttpRoot + "sharehome";
            UrlShopDetail = App.HttpRoot + "shopdetail";
            UrlShopcatlist = App.HttpRoot + "shopcatlist";
            UrlShoplist = App.HttpRoot + "shoplist";
            UrlShoporder = App.HttpRoot + "shoporder";
            UrlUpdateapp = App.HttpRoot + "updateapp";
            UrlUpgradevip = App.HttpRoot + "upgradevip";
            UrlUsequestioncoupon = App.HttpRoot + "usequestioncoupon";
            UrlUserGetYuanFen = App.HttpRoot + "usergetyuanfen";
            UrlUserName = App.HttpRoot + "username";
            UrlUserSuggest = App.HttpRoot + "usersuggest";
            UrlUseraccount = App.HttpRoot + "useraccount";
            UrlUserfree = App.HttpRoot + "userfree";
            UrlWritePersMsg = App.HttpRoot + "writepersmsg";
            UrlYuyShop = App.HttpRoot + "yuyshop";
            Urlgetbesttime = App.HttpRoot + "getbesttime";
            Urljiuxingbuju = App.HttpRoot + "jiuxingbuju";
            Urljujiafengshui = App.HttpRoot + "jujiafengshui";
            Urlluopanbazhaifenbu = App.HttpRoot + "luopanbazhaifenbu";
            Urlluopanbujudetail = App.HttpRoot + "luopanbujudetail";
            Urlluopanfangweidetail = App.HttpRoot + "luopanfangweidetail";
            Urlluopangetrecord = App.HttpRoot + "luopangetrecord";
            Urlluopanhome = App.HttpRoot + "luopanhome";
            Urlluopanoprecord = App.HttpRoot + "luopanoprecord";
            Urlluopansaverecord = App.HttpRoot + "luopansaverecord";
            Urlpayculture = App.HttpRoot + "payculture";
            Urlzhifubao = App.HttpRoot + "zhifubao";
            // UrlSharecallback is the address CommonLoadNet.loadDataShareBack posts the share type
            // to.
            UrlSharecallback = App.HttpRoot + "sharecallback";
            // From here to UrlXieyi the base switches to HttpH5Root, and each value ends in a full
            // page file name instead of an endpoint name. Share pages are built elsewhere, by
            // NetHelper.getH5Url on HttpH5ShareRoot.
            UrlH5Chouqianmsg = App.HttpH5Root + "chouqianmsg.html";
            UrlH5Descard = App.HttpH5Root + "descard.html";
            UrlH5Descj = App.HttpH5Root + "descj.html";
            UrlH5Desearn = App.HttpH5Root + "desearn.html";
            UrlH5Desxiuxing = App.HttpH5Root + "desxiuxing.html";
            UrlH5Deszhuangz = App.HttpH5Root + "deszhuangz.html";
            UrlH5LEFT = App.HttpH5Root + "left.html";
            UrlH5ProductDetail = App.HttpH5Root + "productdetail.html";
            UrlH5ShopDaoGuan = App.HttpH5Root + "shopdaoguan.html";
            UrlH5ShopDaoZhang = App.HttpH5Root + "shopdaozhang.html";
            UrlH5TodayDesc = App.HttpH5Root + "todaydesc.html";
            UrlH5Vip = App.HttpH5Root + "vip.html";
            UrlH5VipHelp = App.HttpH5Root + "viphelp.html";
            UrlH5Zodiac = App.HttpH5Root + "zodiac.html";
            UrlH5_About = App.HttpH5Root + "about.html";
            UrlH5_Calendar = App.HttpH5Root + "calendar.html";
            UrlH5_Desguize = App.HttpH5Root + "desguize.html";
            UrlH5_Desuse = App.HttpH5Root + "desuse.html";
            UrlH5_SetFree = App.HttpH5Root + "setfree.html";
            UrlH5_Share = App.HttpH5Root + "share.html";
            // Only this H5 value already ends in "?", so query text can be appended directly, as
            // in UrlH5_Status + "id=5". The other H5 values carry no "?".
            UrlH5_Status = App.HttpH5Root + "status.html?";
            UrlH5_ZX = App.HttpH5Root + "zx.html";
            UrlH5deslingdou = App.HttpH5Root + "deslingdou.html";
            UrlH5destianyu = App.HttpH5Root + "destianyu.html";
            UrlH5fengshui = App.HttpH5Root + "fengshui.html";
            UrlXieyi = App.HttpH5Root + "xieyi.html";
            // Back to HttpRoot for the remaining API endpoints, assigned in the same declaration
            // order as the fields above.
            UrlListenlist = App.HttpRoot + "listenlist";
            UrlMyquestion = App.HttpRoot + "myquestion";
            UrlMeasurepersonlist = App.HttpRoot + "measurepersonlist";
            UrlAddmeasureperson = App.HttpRoot + "addmeasureperson";
            UrlEightcharacters = App.HttpRoot + "eightcharacters";
            UrlMeasuredetail = App.HttpRoot + "measuredetail";
            // These eight belong to the separately declared group and follow the same HttpRoot
            // pattern as the rest.
            UrlRecomorder = App.HttpRoot + "recomorder";
            UrlComorder = App.HttpRoot + "comorder";
            UrlAddresslist = App.HttpRoot + "addresslist";
            UrlAddaddress = App.HttpRoot + "addaddress";
            UrlAddGuestbook = App.HttpRoot + "addguestbook";
            UrlInvitefriend = App.HttpRoot + "invitefriend";
            UrlInvitereward = App.HttpRoot + "invitereward";
            // The last assignment; a field declared in Url but not assigned in iniConfig would
            // stay null.
            UrlForgetPw = App.HttpRoot + "forgetpw";
        }
    }

    /**
     * Resource id tables indexed by position. Imgs has six entries, so only levels 0 to 5 are
     * valid and any other index throws ArrayIndexOutOfBoundsException. StarTxtIds has fourteen
     * entries, indexed 0 to 13.
     */
    public static class Common {
        /** 老师等级图标，按等级取 */
        public static int[] Imgs = {R.drawable.icon_level0, R.drawable.icon_level1, R.drawable.icon_level2,
                R.drawable.icon_level3, R.drawable.icon_level4, R.drawable.icon_level5};
        /** 十四主星图标 */
        public static int[] StarTxtIds = {R.drawable.star_txt1, R.drawable.star_txt2, R.drawable.star_txt3,
                R.drawable.star_txt4, R.drawable.star_txt5, R.drawable.star_txt6, R.drawable.star_txt7,
                R.drawable.star_txt8, R.drawable.star_txt9, R.drawable.star_txt10, R.drawable.star_txt11,
                R.drawable.star_txt12, R.drawable.star_txt13, R.drawable.star_txt14};
    }
}
