/*
 * Holds the string constants that name the app's media-pick actions, split into an image group and
 * a video group. The class has only public static final Strings and no methods or state, so
 * callers read them without an instance. Each upload destination has its own constant, so two
 * flows never share a value, and code that matches on equality can tell the destinations apart.
 */
package net.cylalix.app.eyu.ui.loacl.media;

public class Action {
    /**
     * Every constant in the image group starts with the package name, then the action name, and
     * all but ACTION_SELECT_VIDEO add the same trailing suffix.
     */
    public static final String ACTION_PICK = "net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_zhangjiakou";//图库选择图片
    public static final String ACTION_MULTIPLE_PICK = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_JIAXIAOBANG_zhangjiakou";//根据传递的参数选择单个相册或者视频

    public static final String ACTION_MULTIPLE_PICK_DEFAULT = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_DEFAULT_JIAXIAOBANG_zhangjiakou";//默认进入的批量图库照片选择页面
    /**
     * Each image destination from here to the feedback entry has a video constant below with the
     * same destination name, built by putting VIDEO_PICK in place of MULTIPLE_PICK.
     */
    public static final String ACTION_MULTIPLE_PICK_TO_AMS = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_AMS_JIAXIAOBANG_zhangjiakou";//AMS选取图片附件
    public static final String ACTION_MULTIPLE_PICK_TO_RESOURCES = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_zhangjiakou";//资源库上传图片
    public static final String ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_zhangjiakou";//网盘上传图片
    public static final String ACTION_MULTIPLE_PICK_TO_UNIVERSAL = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_UNIVERSAL_JIAXIAOBANG_zhangjiakou";//通用上传图片
    /**
     * The five work-related destinations are split by role, student or teacher, and by task, so a
     * re-upload and a first upload never share a value.
     */
    public static final String ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_zhangjiakou";//作业-重新上传
    public static final String ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_zhangjiakou";//作业指导【学生端】-重新上传
    public static final String ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_zhangjiakou";//作业-答案上传
    public static final String ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_zhangjiakou";//作业-作业上传
    public static final String ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_zhangjiakou";//作业指导【老师端】-作业指导上传
    /**
     * The only image destination that has no VIDEO_PICK counterpart in the video group.
     */
    public static final String ACTION_MULTIPLE_PICK_TO_FEEDBACK_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_FEEDBACK_UPLOAD_JIAXIAOBANG_zhangjiakou";//反馈-上传


    /**
     * Unlike every other constant, this value has no suffix, and it is a leading substring of each
     * ACTION_VIDEO_PICK_* value below, so a prefix test on it would match them all, while an
     * equality test matches only itself.
     */
    public static final String ACTION_SELECT_VIDEO = "net.cylalix.app.eyu.ACTION_VIDEO_PICK";
    public static final String ACTION_VIDEO_PICK_DEFAULT = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_DEFAULT_JIAXIAOBANG_zhangjiakou";//默认进入的批量图库视频频选择页面
    /**
     * Video counterpart of the AMS image action.
     */
    public static final String ACTION_VIDEO_PICK_TO_AMS = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_AMS_JIAXIAOBANG_zhangjiakou";
    /**
     * Video counterpart of the resource-library image action.
     */
    public static final String ACTION_VIDEO_PICK_TO_RESOURCES = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_JIAXIAOBANG_zhangjiakou";
    /**
     * Video counterpart of the net-disk image action.
     */
    public static final String ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_zhangjiakou";
    public static final String ACTION_VIDEO_PICK_TO_UNIVERSAL = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_UNIVERSAL_JIAXIAOBANG_zhangjiakou";//通用上传视频
    /**
     * The student and teacher work entries here mirror the five image ones above, one for one, in
     * the same order.
     */
    public static final String ACTION_VIDEO_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_zhangjiakou";//作业-重新上传视频
    public static final String ACTION_VIDEO_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_zhangjiakou";//作业指导【学生端】-重新上传视频
    public static final String ACTION_VIDEO_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_zhangjiakou";//作业-答案上传视频
    public static final String ACTION_VIDEO_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_zhangjiakou";//作业-作业上传视频
    public static final String ACTION_VIDEO_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_zhangjiakou";//作业指导【老师端】-作业指导上传视频
}
