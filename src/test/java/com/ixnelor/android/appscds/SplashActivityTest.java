/*
 * Follows SplashActivity through its permission flow. It asks for storage and phone-state
 * permission under request code 1024, opens MainActivity once both are granted, and asks again for
 * a denied permission while the system still allows that. After a denial the system won't ask
 * about again, it offers the app's settings page. When online it first explains the request in
 * SplashPermissionDialog.
 */
package com.ixnelor.android.appscds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Requested together in this order; every results array in these tests follows it.
     */
    private static final String[] ASKED = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };

    @Before
    public void setUp() {
        AppHost.freshDevice();
    }

    @Test
    public void onlineAsksThroughItsDialogThenOpensMainWhenGranted() {
        // Wifi on counts as online, and the splash then shows SplashPermissionDialog before any
        // request.
        AppHost.setWifi(true);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SplashPermissionDialog);
        assertEquals(splash.getString(R.string.lang25), ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());

        dialog.findViewById(R.id.confirm_button).performClick();
        // Confirm asks for both permissions in one request.
        assertArrayEquals(ASKED, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // Code 1024 with both granted starts MainActivity and closes the splash.
        splash.onRequestPermissionsResult(1024, ASKED, new int[] {0, 0});
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mobileDataWithoutExtraInfoCountsAsOnline() {
        // A connected mobile network with subtype 0; the dialog still appears, so this counts as
        // online too.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.setupActivity(SplashActivity.class);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SplashPermissionDialog);
    }

    @Test
    public void alreadyGrantedOpensMainAfterTheSplashDelay() {
        // With both already granted nothing is asked, and MainActivity starts within 200 ms of
        // main-looper time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void denialAsksAgainUnlessNeverAskAgainThenOffersTheSettingsPage() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The rationale flag marks storage as denied but askable again; phone state is granted.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[0], true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED[1]);
        splash.onRequestPermissionsResult(1024, ASKED, new int[] {-1, 0});
        // Only the still-denied storage permission is asked for again.
        assertArrayEquals(new String[] {ASKED[0]}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        // Without the rationale flag the same denial leads to SplashSettingsDialog instead of
        // another request.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[0], false);
        splash.onRequestPermissionsResult(1024, ASKED, new int[] {-1, 0});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SplashSettingsDialog);
        dialog.findViewById(R.id.confirm_button).performClick();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        // Confirm opens this app's details page in system settings and closes the splash.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.ixnelor.android.appscds", settings.getDataString());
        assertTrue(splash.isFinishing());
    }
}
