package com.talbenix.sdk.internal.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;

import com.talbenix.sdk.internal.adserver.AdServerAdEntity;
import com.talbenix.sdk.internal.adserver.Offer;
import com.talbenix.sdk.internal.adserver.store.AdEntityStore;
import com.talbenix.sdk.internal.http.HttpHelper;
import com.talbenix.sdk.internal.util.SdkConfig;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppInstallReceiverTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Reports are skipped when ANDROID_ID is empty, so each test starts with a non-empty one.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    /**
     * Installs a package at version 3, which is where the report's version=3 comes from. A null
     * pkg gives an intent with no data.
     */
    private void receive(String action, String pkg) {
        Intent intent = new Intent(action);
        if (pkg != null) {
            intent.setData(Uri.parse("package:" + pkg));
            PackageInfo installed = new PackageInfo();
            installed.packageName = pkg;
            installed.versionCode = 3;
            shadowOf(context.getPackageManager()).installPackage(installed);
        }
        new AppInstallReceiver().onReceive(context, intent);
    }

    /**
     * Each report appears as a log line under HttpHelper.TAG. The tests read the URL from there.
     */
    private static List<ShadowLog.LogItem> reports() {
        return ShadowLog.getLogsForTag(HttpHelper.TAG);
    }

    private static String lastReport() {
        List<ShadowLog.LogItem> logs = reports();
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Stores an entity with two offers, of which only the second succeeded, so the receiver finds
     * it by package name.
     */
    private static AdServerAdEntity entity(String pkg, int clickStatus, String uuid, String transactionId) {
        AdServerAdEntity entity = new AdServerAdEntity();
        entity.setPackage_name(pkg);
        entity.setClick_status(clickStatus);
        entity.setUuid(uuid);
        entity.setTransactionId(transactionId);
        entity.setApp_info_id(42);
        Offer first = new Offer();
        first.offerId = "of-first";
        Offer won = new Offer();
        won.offerId = "of-won";
        won.success = true;
        entity.setOffers(Arrays.asList(first, won));
        AdEntityStore.getInstance().insert(entity);
        return entity;
    }

    @Test
    public void installWithoutClickedAdIsNatural() {
        receive(Intent.ACTION_PACKAGE_ADDED, "com.example.natural");
        String report = lastReport();
        // The URL is logged as "not sent:" and not requested.
        assertTrue(report, report.startsWith("not sent: https://"));
        assertTrue(report, report.contains("pkg_name=com.example.natural"));
        // event=0 marks an install, natural=0 an install with no clicked ad.
        assertTrue(report, report.contains("event=0"));
        assertTrue(report, report.contains("natural=0"));
        assertTrue(report, report.contains("version=3"));
        assertFalse(report, report.contains("offerId"));
    }

    @Test
    public void installAfterClickReportsOfferAndTransactionAndForgetsTheEntity() {
        AdServerAdEntity clicked = entity("com.example.clicked", 1, "tx-uuid", "tx-other");
        // Also held in memory, to check that the receiver drops it there too.
        SdkConfig.adEntities.add(clicked);

        receive(Intent.ACTION_PACKAGE_ADDED, "com.example.clicked");

        String report = lastReport();
        // click_status 1: the install follows a click and counts as natural=-1.
        assertTrue(report, report.contains("natural=-1"));
        assertTrue(report, report.contains("offerId=of-won"));
        // When both are set, the uuid is reported as transactionId.
        assertTrue(report, report.contains("transactionId=tx-uuid"));
        assertTrue(report, report.contains("app_info_id=42"));
        // A clicked entity is removed from both the store and SdkConfig.adEntities once reported.
        assertNull(AdEntityStore.getInstance().query("package_name", "com.example.clicked"));
        assertFalse(SdkConfig.adEntities.contains(clicked));
    }

    @Test
    public void uninstallReportsEventOne() {
        receive(Intent.ACTION_PACKAGE_REMOVED, "com.example.gone");
        String report = lastReport();
        assertTrue(report, report.contains("event=1"));
        // An uninstall is event=1 and has no natural parameter.
        assertFalse(report, report.contains("natural"));
    }

    @Test
    public void intentWithoutPackageDoesNothing() {
        receive(Intent.ACTION_PACKAGE_ADDED, null);
        // No package in the intent means no report at all.
        assertTrue(reports().isEmpty());
    }

    // The rules the reports rest on.

    @Test
    public void entityNotClickedCountsAsNaturalAndStays() {
        // click_status 0 counts as natural, and the entity stays stored.
        entity("com.example.shown", 0, "tx-uuid", null);
        receive(Intent.ACTION_PACKAGE_ADDED, "com.example.shown");
        assertTrue(lastReport().contains("natural=0"));
        assertNotNull(AdEntityStore.getInstance().query("package_name", "com.example.shown"));
    }

    @Test
    public void withoutUuidTheTransactionIdIsReported() {
        // A null uuid falls back to the transactionId.
        entity("com.example.tx", 1, null, "tx-plain");
        receive(Intent.ACTION_PACKAGE_ADDED, "com.example.tx");
        assertTrue(lastReport().contains("transactionId=tx-plain"));
    }

    @Test
    public void withoutAndroidIdNothingIsReported() {
        // An empty ANDROID_ID blocks even an uninstall report.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        receive(Intent.ACTION_PACKAGE_REMOVED, "com.example.gone");
        assertTrue(reports().isEmpty());
    }

    @Test
    public void successOfferIsPreferredElseTheFirst() {
        AdServerAdEntity entity = entity("com.example.offers", 1, null, null);
        // A successful offer wins. If none succeeded, the first is used.
        assertEquals("of-won", entity.getSuccessOffer().offerId);
        entity.getOffers().get(1).success = false;
        assertEquals("of-first", entity.getSuccessOffer().offerId);
    }
}
