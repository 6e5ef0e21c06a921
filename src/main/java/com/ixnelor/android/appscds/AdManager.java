/*
 * Decides whether ads may show from network state and a remote channel flag, builds and caches
 * banner views, and runs a version check over HTTP. Banners are cached in adViews by activity
 * class, unit id and layout id, so a layout keeps one banner, and AdViewCleanup drops the entry
 * when the host reports destruction. Both the channel check and the version check fetch small text
 * files on background threads through fetchText. The channel result lands in the static
 * channelAllowed flag, while the version result goes back as a message to a VersionCheckHandler.
 * checkingUpdate stops a second version check from starting until the fetch thread has posted its
 * result.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AdManager {
    /**
     * Keyed by activity class name, banner unit id and layout id; loadBanner adds entries and
     * AdViewCleanup removes them.
     */
    static Map<String, AdView> adViews = new HashMap<String, AdView>();
    /**
     * Set by ChannelCheckThread when the remote status text is exactly "1"; once it is true,
     * isChannelEnabled returns at once without starting another check.
     */
    static boolean channelAllowed = false;

    /**
     * Wi-Fi is code 1 in getNetworkType.
     */
    public static boolean isWifi(Context context) {
        return AdManager.getNetworkType(context) == 1;
    }

    /**
     * Before a fixed cutoff time, ads need both a network and an enabled channel; from the cutoff
     * on, any network is enough. If the cutoff fails to parse, date stays at the epoch, so now is
     * never before it and only the network is checked.
     */
    public static boolean isAdEnabled(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date(0);
        Date now = new Date();
        try {
            date = sdf.parse("20170729_180000");
        } catch (ParseException e) {
        }

        if (now.before(date)) {
            if (isNetworkAvailable(context)) {
                return isChannelEnabled(context);
            } else {
                return false;
            }
        } else {
            return isNetworkAvailable(context);
        }
    }

    /**
     * Maps the active network to 0 for no network, 1 for Wi-Fi and 2 for mobile; every other type,
     * such as Ethernet, also falls through to 0.
     */
    private static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info == null) {
            return 0;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return 0;
    }

    public static boolean isNetworkAvailable(Context context) {

        return getNetworkType(context) != 0;
    }

    /**
     * Returns the flag as it stands at call time, while the thread started here updates it later,
     * so the first call usually returns false and only later calls see the remote answer. The
     * channel name comes from the app's manifest meta-data, and every call made while the flag is
     * false starts another check thread.
     */
    public static boolean isChannelEnabled(Context context) {
        if (channelAllowed) {
            return true;
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            String channelName = appInfo.metaData.getString("UMENG_CHANNEL");
            new ChannelCheckThread(channelName).start();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return channelAllowed;
    }

    /**
     * Passes reload as false, so a layout that already has a cached banner for this activity class
     * and unit id keeps it untouched.
     */
    public static void loadBannerForActivity(MyAdActivity activity,
            String adBannerId, LinearLayout layout)
    {
        AdManager.loadBanner(activity, adBannerId, layout, false);
    }

    public static void loadBannerForFragmentActivity(MyAdFragmentActivity activity,
            String adBannerId, LinearLayout layout)
    {
        AdManager.loadBanner(activity, adBannerId, layout, false);
    }

    /**
     * Key example: activity class com.app.Main, unit id abc and layout id 7 give
     * com.app.Main_abc_7. An empty unit id loads nothing, and an existing key returns early unless
     * reload is true, in which case the old view is destroyed first.
     */
    private static void loadBanner(final Activity activity,
            final String adBannerId, final LinearLayout layout, boolean reload)
    {
        if (adBannerId.isEmpty()) {
            return;
        }

        final String key = activity.getClass().getName() + "_"
                + adBannerId + "_" + layout.getId();
        AdView existingAdView = adViews.get(key);

        if (existingAdView != null) {
            if (!reload) {
                return;
            } else {
                existingAdView.destroy();
            }
        }

        // Clearing the layout before adding keeps one banner per layout when a reload replaces the
        // old view.
        layout.removeAllViews();

        AdView adView = new AdView(activity);
        adViews.put(key, adView);

        // The activity must implement AdHost or this cast throws ClassCastException; the host
        // receives the view and a cleanup callback that removes this key from adViews on destroy.
        AdHost host = (AdHost) activity;

        host.addAdView(adView);
        host.addLifecycleListener(new AdViewCleanup(key));

        // Ad size and unit id have to be set before loadAd is called, which is why they come
        // first.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adBannerId);
        adView.setAdListener(new AdLogListener());

        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Set just before the fetch thread starts and cleared by that thread after it posts its
     * result, so overlapping checks return at once.
     */
    private static boolean checkingUpdate = false;

    /**
     * Runs the check only on Wi-Fi; off Wi-Fi it shows a tip dialog when showNoUpdate is true and
     * otherwise does nothing. A failure while reading the installed version code is swallowed,
     * leaving checkingUpdate false.
     */
    public void checkUpdate(Activity activity, boolean showNoUpdate) {

        if (checkingUpdate) {
            return;
        }

        if (AdManager.isWifi(activity)) {
            try {
                int version = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                VersionCheckHandler checkHandler = new VersionCheckHandler(this, version,
                        showNoUpdate, activity);
                checkingUpdate = true;
                // The thread fetches the version text and download url for this fixed channel
                // string and posts them to checkHandler, which runs on the thread that called
                // checkUpdate.
                new VersionFetchThread(checkHandler, "com.hima.android.google").start();
            } catch (Throwable e) {
            }
        } else {
            if (showNoUpdate) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.dialog_title_common_tip));
                builder.setMessage(activity.getResources().getString(R.string.update_wifi_tip));
                builder.setPositiveButton(activity.getResources().getString(R.string.confirm),
                        new NetworkErrorListener(this));
                builder.show();
            }
        }
    }

    void openUrl(Context ctx, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ctx.startActivity(intent);
    }

    private class VersionFetchThread extends Thread {

        private Handler handler;
        private String channel = "";

        public VersionFetchThread(Handler h, String c) {
            handler = h;
            channel = c;
        }

        @Override
        public void run() {
            // A failure on either fetch sets version to null, so the handler receives a null obj
            // and treats the check as finding no update.
            String version = null;
            String url = null;
            try {
                version = AdManager
                        .fetchText("https://www.updates.example/version/ver_" + channel + ".txt");
                url = AdManager.fetchText("https://www.updates.example/version/url_" + channel
                        + ".txt");
            } catch (Exception e) {
                version = null;
            }

            Message msg = new Message();
            if (version != null) {
                // Element 0 is the version text and element 1 the download url, the layout that
                // VersionCheckHandler and UpdateNegativeListener read.
                msg.obj = new String[] {
                        version, url
                };
            } else {
                msg.obj = null;
            }

            handler.sendMessage(msg);
            checkingUpdate = false;
        }
    }

    /**
     * Reads the whole response body in 512-byte chunks and decodes it as GBK. A connect timeout of
     * 0 means waiting without a limit, and an error HTTP status makes getInputStream throw an
     * IOException.
     */
    public static String fetchText(String url) throws IOException {
        URL u = new URL(url);

        HttpURLConnection conn = (HttpURLConnection) u.openConnection();

        conn.setConnectTimeout(0);
        conn.setDoInput(true);

        conn.connect();

        InputStream conIn = conn.getInputStream();
        byte[] buff = new byte[512];
        ByteArrayOutputStream body = new ByteArrayOutputStream();

        int len;
        while ((len = conIn.read(buff)) != -1) {
            body.write(buff, 0, len);
        }

        conIn.close();
        conn.disconnect();

        return new String(body.toByteArray(), "GBK");
    }
}
