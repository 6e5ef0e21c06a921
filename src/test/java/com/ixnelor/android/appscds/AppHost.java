package com.ixnelor.android.appscds;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The host's part, as a phone would do it: a few apps installed, storage mounted, the app started
 * offline from its launcher activity with the permissions it asks for granted. It prints what the
 * app list shows and saves a picture of that screen as target/main-screen.png. The tests share its
 * helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /** Installs an app whose APK is a copy of the app's own aapt output, modified at the given time. */
    static void installApp(String packageName, String label, long modified) throws Exception {
        File apk = new File("target/host/" + packageName + ".apk");
        apk.getParentFile().mkdirs();
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        apk.setLastModified(modified);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Sets the device's network: Wi-Fi when wifi, else none. */
    static void setWifi(boolean wifi) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** Storage mounted, no network, and the app's static state as at a fresh start. */
    static void freshDevice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setWifi(false);
        AdManager.adViews.clear();
        CustomApplication.selectedPaths.clear();
        FileTypeConfig.getInstance(true);
    }

    /**
     * Writes an APK as a packer would: binary XML from the app's own aapt output, two images of
     * one name, a larger image, a song, a text file, an empty file and a dex file.
     */
    static File makeApk(String name) throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ZipFile resources = new ZipFile("target/resources.ap_");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        for (String entry : new String[] {"AndroidManifest.xml", "res/layout/ldm_toast.xml"}) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(resources.getInputStream(resources.getEntry(entry)).readAllBytes());
        }
        resources.close();
        String[][] entries = {{"res/drawable/b.png", "12345"}, {"res/drawable-hdpi/b.png", "123"},
                {"assets/big.png", "123456789"}, {"assets/song.mp3", "ID3"}, {"assets/readme.txt", "hello"},
                {"assets/empty.txt", ""}, {"classes.dex", "dex"}};
        for (String[] entry : entries) {
            zip.putNextEntry(new ZipEntry(entry[0]));
            zip.write(entry[1].getBytes("UTF-8"));
        }
        zip.close();
        return apk;
    }

    /** Starts SplashActivity, grants what it asks for and returns the MainActivity it opens. */
    static MainActivity launch() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        splash.onRequestPermissionsResult(1024, asked, new int[asked.length]);
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        return main.get();
    }

    /** Runs the main looper, as the app's worker threads post to it, until done says so. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the app list has been filled by its scan thread. */
    static void waitForList(MainActivity activity) throws InterruptedException {
        TextView count = (TextView) activity.findViewById(R.id.count_summary);
        idleUntil(() -> count.getText().length() != 0);
    }

    @Test
    public void start() throws Exception {
        long now = System.currentTimeMillis();
        installApp("org.example.notes", "Notes", now - 3000000);
        installApp("org.example.camera", "Camera", now - 2000000);
        installApp("org.example.player", "Player", now - 1000000);
        freshDevice();
        MainActivity activity = launch();
        waitForList(activity);

        ListView list = (ListView) activity.findViewById(R.id.TopicalActivity_fileList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.name_text_fin)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.info_text_fin)).getText());
        }
        System.out.println(((TextView) activity.findViewById(R.id.count_summary)).getText());

        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/main-screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
