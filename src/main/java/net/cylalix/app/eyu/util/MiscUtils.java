/*
 * Helpers that build file URIs, notification builders and APK install intents, each switching
 * behaviour on the Android version. getCameraUri picks a FileProvider content URI or a plain file
 * URI, and installApk reuses it for the package installer intent. On Android 8.0 and later,
 * installApk first sends the user to the unknown-sources setting when installs are not allowed.
 * getNotificationBuilder is an instance method that caches a NotificationManager in the object and
 * registers a channel before handing back a builder.
 */
package net.cylalix.app.eyu.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

import net.cylalix.app.eyu.R;

/**
 * 杂项工具类，杂项的东西放这里
 * 
 */
public class MiscUtils {
	public static Uri getCameraUri(Context context, File file) {
		// The authority string has to match a FileProvider declared in the app manifest, or
		// getUriForFile throws IllegalArgumentException.
		return getCameraUri(context, "net.cylalix.app.eyu.zhangjiakou.fileprovider",
				file);
	}

	private static Uri getCameraUri(Context context, String authority,
			File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, authority, file);
		} else
			return Uri.fromFile(file);
	}

	private NotificationManager manager;

	public NotificationCompat.Builder getNotificationBuilder(Context context) {
		NotificationCompat.Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The manager is looked up once per MiscUtils instance and reused on later calls.
			if(manager==null){
				manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			builder = new NotificationCompat.Builder(context,
					getChannelId(context, manager));
		} else {
			// Below 8.0 notification channels do not exist, so a null channel id is passed.
			builder = new NotificationCompat.Builder(context, null);
		}
		return builder;
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private String getChannelId(Context context,
			NotificationManager mNotificationManager) {
		// The fixed id "624" makes repeated calls refer to the same channel; recreating an
		// existing channel does not reset the settings the user has changed.
		String mChannelId = String.valueOf(624);
		String mChannelName = context.getResources().getString(
				R.string.notification_channel_name);
		String mChannelDescription = context.getResources().getString(
				R.string.notification_channel_description);
		NotificationChannel mChannel = new NotificationChannel(mChannelId,
				mChannelName, NotificationManager.IMPORTANCE_DEFAULT);
		mChannel.setDescription(mChannelDescription);
		mChannel.enableLights(true);
		mChannel.setLightColor(Color.RED);
		mChannel.setShowBadge(true);// 角标
		mChannel.enableVibration(false);
		mChannel.setSound(null, null);
		mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		mNotificationManager.createNotificationChannel(mChannel);
		return mChannel.getId();
	}

	public static void installApk(Context mContext,String fileName) {
		try {
			if(fileName!=null){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				File file = new File(fileName);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
					Uri apkUri = MiscUtils.getCameraUri(mContext, "net.cylalix.app.eyu.zhangjiakou.fileprovider", file);
					// Read access to the content URI is granted to the installer that receives the
					// intent; setFlags replaces any flags set earlier.
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
					// 兼容8.0
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						boolean hasInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
						if (!hasInstallPermission) {
							// When unknown-source installs are not allowed, the user is sent to
							// settings and the method returns without installing, so installApk
							// has to be called again once permission is granted.
							startInstallPermissionSettingActivity(mContext);
							return;
						}
					}
				}else{
					intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				// The intent is started only if at least one activity can handle it; with no match
				// nothing happens.
				List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, 0);
				if (list.size() > 0) {
					mContext.startActivity(intent);
				}
			}
		} catch (Throwable e) {
			// Any failure, such as an unmatched provider authority or a refused activity start, is
			// only printed and never reaches the caller.
			e.printStackTrace();
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private static void startInstallPermissionSettingActivity(Context context) {
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
		// NEW_TASK lets this start from a non-Activity context such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
