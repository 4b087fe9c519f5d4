package net.cylalix.app.eyu.utils;

/**
 * The server's addresses, all built from one base address. The system property "eyu.server"
 * points it at a server; without it, the server on this machine's loopback port 18624.
 */
public class HttpActions {
    public static final String BASE = System.getProperty("eyu.server", "http://127.0.0.1:18624/");

    public static final String UPLOAD_BAIDU_CLOUD = BASE + "upload/baidu";
    public static final String UPLOAD_NETDISK_BAIDU_CLOUD = BASE + "upload/netdisk";
    public static final String UPLOAD_CMS = BASE + "upload/cms";
    public static final String UPLOAD_IMG = BASE + "upload/img";
    public static final String COMMIT_BLEND_HOMEWORK = BASE + "homework/commitBlend";
    public static final String POST_HOMEWORK_GUIDANCE_ADD_ANSWER = BASE + "homework/guidance/addAnswer";
    public static final String UPLOAD_RESOURCES = BASE + "resources/upload";
    public static final String NETDISK_CREATEDISK_RESOURCES = BASE + "netdisk/createDiskResources";

    public static String SOUND = BASE + "sound/";
    public static String IM_AUTHORITY = BASE + "im/authority/";
    public static String IM_RELATION = BASE + "im/relation/";
    public static String IM_STATISTICS = BASE + "im/statistics/";
}
