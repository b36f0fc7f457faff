/*
 * Static helpers that read the shared mutable partnerCode to pick partner-specific values and to
 * post a support notification. getSupportPhone and applyNotificationIcon test the same eleven
 * codes in the same order, ignoring case. showCallNotification uses both: it sets the icon, and on
 * newer API levels it adds a dial action built from the support phone number. partnerCode must be
 * set before these helpers run; an unmatched code gives an empty phone number and the platform
 * default icon. clearStoredState resets two keys in the app's private preferences.
 */
package com.syvadex.ars.roadsideservices;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

public class RescueHelper {
    public static boolean enabled = false;
    /**
     * Empty by default, so no branch matches until a caller assigns a code. A null value would
     * throw NullPointerException, because equalsIgnoreCase is called on this field.
     */
    public static String partnerCode = "";

    /**
     * Returns the number as display text. The formats differ between branches, so a caller that
     * needs bare digits must normalise them. For example, "aar" and "AAR" both match the first
     * branch, and any unknown code returns "".
     */
    public static String getSupportPhone(){
        if (partnerCode.equalsIgnoreCase("AAR")){
            return "555-010-0001";
        }else if(partnerCode.equalsIgnoreCase("2803")){
            return "(555)-010-0002";
        }else if(partnerCode.equalsIgnoreCase("B44")){
            return "(555) 010-0003";
        }else if(partnerCode.equalsIgnoreCase("ENC")){
            return "(555) 010-0004";
        }else if(partnerCode.equalsIgnoreCase("FEM")){
            return "(555) 010-0005";
        }else if(partnerCode.equalsIgnoreCase("2744")){
            return "(555) 010-0006";
        }else if(partnerCode.equalsIgnoreCase("GDS")){
            return "(555) 010-0007";
        }else if(partnerCode.equalsIgnoreCase("M45")){
            return "(555) 010-0008";
        }else if(partnerCode.equalsIgnoreCase("M46")){
            return "(555) 010-0009";
        }else if(partnerCode.equalsIgnoreCase("2809")){
            return "(555) 010-0010";
        }else if(partnerCode.equalsIgnoreCase("VZW")){
            return "(555) 010-0011";
        } else {
            return "";
        }
    }

    /**
     * Only keys that already exist are touched. The availability flag is kept but set to false, so
     * a later contains() check still finds it, while the start time is removed entirely. Each
     * change is committed asynchronously with its own apply().
     */
    public static void clearStoredState(Context context){
        SharedPreferences prefs = context.getSharedPreferences("rescueAppPrefs",Context.MODE_PRIVATE);
        if (prefs.contains("isProviderAvailable")){
            prefs.edit().putBoolean("isProviderAvailable",false).apply();
        }
        if (prefs.contains("PollingServiceStartTime")){
            prefs.edit().remove("PollingServiceStartTime").apply();
        }
    }

    /**
     * When a partner is added, keep this chain in step with getSupportPhone. An unknown or empty
     * code falls back to the platform's default app icon.
     */
    public static void applyNotificationIcon(NotificationCompat.Builder builder){
        if (partnerCode.equalsIgnoreCase("AAR")){
            builder.setSmallIcon(R.mipmap.ic_aarp);
        }else if(partnerCode.equalsIgnoreCase("2803")){
            builder.setSmallIcon(R.mipmap.ic_amc);
        }else if(partnerCode.equalsIgnoreCase("B44")){
            builder.setSmallIcon(R.mipmap.ic_bmw);
        }else if(partnerCode.equalsIgnoreCase("ENC")){
            builder.setSmallIcon(R.mipmap.ic_encompass);
        }else if(partnerCode.equalsIgnoreCase("FEM")){
            builder.setSmallIcon(R.mipmap.ic_ferrari);
        }else if(partnerCode.equalsIgnoreCase("2744")){
            builder.setSmallIcon(R.mipmap.ic_ghr);
        }else if(partnerCode.equalsIgnoreCase("GDS")){
            builder.setSmallIcon(R.mipmap.ic_goodsam);
        }else if(partnerCode.equalsIgnoreCase("M45")){
            builder.setSmallIcon(R.mipmap.ic_maserati);
        }else if(partnerCode.equalsIgnoreCase("M46")){
            builder.setSmallIcon(R.mipmap.ic_mini);
        }else if(partnerCode.equalsIgnoreCase("2809")){
            builder.setSmallIcon(R.mipmap.ic_motorrad);
        }else if(partnerCode.equalsIgnoreCase("VZW")){
            builder.setSmallIcon(R.mipmap.ic_verizon);
        } else {
            builder.setSmallIcon(android.R.mipmap.sym_def_app_icon);
        }
    }

    /**
     * The fixed id is used for notify and as the request code of both PendingIntents, so posting
     * again replaces the earlier notification instead of adding another.
     */
    public static void showCallNotification(final String message, final Context context){
        final int notificationId = 8518;
        // Opens the app's launch activity when user taps notification
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context,notificationId, RescueHelper.getLaunchIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification once it is tapped. The defaults add sound and
        // vibration without any separate channel or pattern setup.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        applyNotificationIcon(builder);
        // The check is strictly greater than M (API 23), so the dial action appears only on API 24
        // and above.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
            final Intent callIntent = new Intent(Intent.ACTION_DIAL);
            // With an unmatched partner code this URI is just "tel:", which opens the dialer with
            // no number.
            final String phoneNumber = "tel:" + RescueHelper.getSupportPhone();
            callIntent.setData(Uri.parse(phoneNumber));
            // NEW_TASK is needed because the context may not be an Activity. CLEAR_TASK clears the
            // existing task before the dialer starts.
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Pending Intent to call Support
            PendingIntent callPendingIntent = PendingIntent.getActivity(
                    context, notificationId, callIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The action uses a fixed icon whatever the partner code, unlike the small icon set
            // above.
            builder.addAction(R.mipmap.ic_aarp, context.getString(R.string.notification_call), callPendingIntent);
        }
        NotificationManagerCompat nmc = NotificationManagerCompat.from(context);
        nmc.notify(notificationId, builder.build());
    }

    /**
     * Uses exact comparison, so (0.0, 12.5) returns false. Negative zero also counts as zero.
     */
    public static boolean bothNonZero(double first, double second){
        return (first != 0 && second != 0);
    }

    public static boolean isNonZero(int value){
        return (value != 0);
    }

    /**
     * Only the empty string is rejected, so whitespace such as " " passes. Both a non-zero value
     * and a non-null text are required.
     */
    public static boolean isValidEntry(int value, String text){
        return (value != 0 && text != null && !text.equalsIgnoreCase(""));
    }

    /**
     * PackageManager returns null when the package has no launcher activity.
     */
    public static Intent getLaunchIntent(Context context){
        PackageManager pm = context.getPackageManager();
        return pm.getLaunchIntentForPackage(context.getPackageName());
    }
}
