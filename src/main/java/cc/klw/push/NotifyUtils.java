/*
 * Builds and posts a notification from a PushBean's title and message, with broadcast
 * PendingIntents that send taps and dismissals to NotificationBroadcastReceiver carrying the same
 * bean. Each call uses the static counter messageNotificationID as both the notification id and
 * the PendingIntent request code, then increments it, so later notifications do not replace
 * earlier ones. On Android O and later the notification is tied to the default channel, which is
 * created before every post. Any failure while building or posting is caught and logged.
 */
package cc.klw.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.ResourcesUtil;
import cc.klw.model.PushBean;

/**
 * 推送消息展示工具<br/>
 */
public class NotifyUtils {

    public static final String TAG = "NotifyUtils";
    /**
     * Static, so it is shared by every call in the process and starts again at 1000 when the
     * process restarts.
     */
    private static int messageNotificationID = 1000;//通知ID，每次发送后加1
    /**
     * The builder and the created channel must use this same id, or the notification has no
     * registered channel on O and later.
     */
    private static String channelId = "default";

    public static void sendNotification(Context ctx, PushBean pushBean) {

        if (ctx == null) {
            return;
        }
        try {
            String notiTitle = pushBean.getTitle();
            String contentText = pushBean.getMessage();

            // setLargeIcon receives null when getAppIcon cannot produce a bitmap.
            Notification.Builder builder = new Notification.Builder(ctx)
                    .setContentTitle(notiTitle)
                    .setContentText(contentText).setAutoCancel(true)
                    .setLargeIcon(getAppIcon(ctx));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(channelId);
            }

            Notification notification;
            // Builder.build only exists from API 16, so getNotification is used at API 15 and
            // below.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                notification = builder.getNotification();
            } else {
                notification = builder.build();
            }
            if (notification == null) {
                KlwLogUtil.e(TAG, "notification is null, SDK_INT = " + Build.VERSION.SDK_INT);
                return;
            } else {
                // When the app has a drawable named icon, it replaces both the small and the large
                // icon set through the builder.
                int id = ResourcesUtil.getDrawableId(ctx, "icon");
                if (id != 0) {
                    notification.icon = id;
                    notification.largeIcon = BitmapFactory.decodeResource(ctx.getResources(), id);
                    KlwLogUtil.d(TAG, "id = " + id);
                } else {
                    notification.icon = ResourcesUtil.getDrawableId(ctx, "icon");
                    notification.largeIcon = BitmapFactory.decodeResource(ctx.getResources(), ResourcesUtil.getDrawableId(ctx, "icon"));
                }
                notification.tickerText = notiTitle;
                notification.when = System.currentTimeMillis();
                // Assigning flags overwrites any the builder set, which leaves only auto-cancel.
                notification.flags = Notification.FLAG_AUTO_CANCEL;

                // Both intents are built before the counter is incremented, so they share the id
                // given to notify, e.g. 1000 for notification 1000.
                notification.contentIntent = getNotificationIntent(ctx, pushBean);
                notification.deleteIntent = getDeleteNotificationIntent(ctx, pushBean);

                NotificationManager nm = (NotificationManager) ctx
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    String channelName = "defNotify";
                    // Re-registering an existing channel id does not add a second channel, so this
                    // runs on every post.
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    nm.createNotificationChannel(notificationChannel);
                }
                nm.notify(messageNotificationID, notification);
                messageNotificationID++;
                // Logs the already-incremented value, the next id: posting 1000 logs 1001.
                KlwLogUtil.d(TAG, "notify messageNotificationID = " + messageNotificationID);
            }
        } catch (Throwable e) {
            KlwLogUtil.e(TAG, e.toString());
        }
    }

    /**
     * Returns null when the package lookup fails or the icon is not a BitmapDrawable, such as an
     * adaptive icon, because the ClassCastException is caught.
     */
    private static Bitmap getAppIcon(Context ctx) {
        Bitmap bitmap = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(), 0);
            BitmapDrawable bd = (BitmapDrawable) info.loadIcon(pm);
            bitmap = bd.getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 点击消息栏的响应意图方法
     *
     * @param context  上下文
     * @param pushBean 推送数据
     */
    private static PendingIntent getNotificationIntent(final Context context, final PushBean pushBean) {
        Intent intentClick = new Intent(context, NotificationBroadcastReceiver.class);
        intentClick.setAction("notification_clicked");
        intentClick.putExtra("pushbean", pushBean);
        // The request code is the id the notification is shown under, so each notification keeps
        // its own PendingIntent and pushBean extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, messageNotificationID, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * 删除消息通知的响应意图方法
     */
    private static PendingIntent getDeleteNotificationIntent(final Context context, final PushBean pushBean) {
        Intent intentCancel = new Intent(context, NotificationBroadcastReceiver.class);
        intentCancel.setAction("notification_cancelled");
        intentCancel.putExtra("pushbean", pushBean);
        // Shares the notification's request code with the click intent but differs by action, so
        // the two do not overwrite each other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, messageNotificationID, intentCancel, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
}
