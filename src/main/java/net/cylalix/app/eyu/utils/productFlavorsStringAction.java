/*
 * Sets build-variant values by comparing "zhangjiakou" with HeadCode constants in turn and
 * applying the first match. The share-image URL is kept here as mutable static state. One branch
 * also overwrites HttpActions endpoint fields. init() therefore has to run before these values are
 * read, or callers see the defaults.
 */
package net.cylalix.app.eyu.utils;

public class productFlavorsStringAction {

    /**
     * Default share image, kept when no HeadCode comparison in init() matches.
     */
    public static String shareImageurl = "http://static.eduportal.example/edu_messenger/styles/images/icon/ic_launcher.png";
    public static void init() {
        // This branch is the only one that also redirects the sound and IM service addresses;
        // every other branch changes just the image URL.
        if ("zhangjiakou".equals(HeadCode.HEADCODE_NINGXIA)) {
            shareImageurl = "http://static.eduportal.example/edu_messenger/styles/images/icon/ycz_logo.png";
            HttpActions.SOUND = "http://203.0.113.14:21002/";
            HttpActions.IM_AUTHORITY = "http://203.0.113.14:23001/";
            HttpActions.IM_RELATION = "http://203.0.113.14:23001/";
            HttpActions.IM_STATISTICS = "http://203.0.113.14:23002/";

        } else if ("zhangjiakou".equals(HeadCode.HEADCODE_ZHEJIANG)) {
            shareImageurl = "http://static.eduportal.example/edu_messenger/styles/images/icon/zjedutimage.png";
        } else if ("zhangjiakou".equals(HeadCode.HEADCODE_ZHEJIANG_STU)) {
            shareImageurl = "http://static.eduportal.example/edu_messenger/styles/images/icon/zjedusimage.png";
        } else if ("zhangjiakou".equals(HeadCode.HEADCODE_NEIMENG)) {
            shareImageurl = "http://static.eduportal.example/edu_messenger/styles/images/icon/neimeng.png";
        } else if ("zhangjiakou".equals(HeadCode.HEADCODE_XILING)) {
            shareImageurl = "http://static.eduportal.example/edu_messenger/styles/images/icon/xiling108.png";
        } else if ("zhangjiakou".equals(HeadCode.HEADCODE_HENAN)) {
            shareImageurl = "http://static.eduportal.example/edu_messenger/styles/images/icon/henanLogo.jpg";
        } else if ("zhangjiakou".equals(HeadCode.HEADCODE_ZHANGJIAKOU)) {
            shareImageurl = "http://static.eduportal.example/edu_messenger/styles/images/icon/zhangjiakouLogo.png";
        }else if ("zhangjiakou".equals(HeadCode.HEADCODE_XIANGYANG)) {
            shareImageurl = "http://static.eduportal.example/edu_messenger/styles/images/icon/xiangyang108.png";
        } else if ("zhangjiakou".equals(HeadCode.HEADCODE_KEQIAO)) {
            shareImageurl = "http://static.eduportal.example/edu_messenger/styles/images/icon/keqiao120.png";
        }
    }
}
