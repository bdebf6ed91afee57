/*
 * Checks the main activity's static helpers and the web chrome client's file-chooser bridge under
 * Robolectric, with the platform state faked. setUp builds a fresh, fully set-up activity before
 * each test. The static methods are given no activity, so the assertions compare their answers
 * with that activity's window, telephony service and context. The chooser test drives each picker
 * round trip through answerChooser, which takes the pending chooser intent and feeds a result back
 * to the activity. The zip test writes only inside the per-test TemporaryFolder.
 */
package com.raldalix.main_activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.raldalix.webview.MyWebChromeClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RaldaLixMainActivityTest {
    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards. The zip test puts its
     * destination one level below the root, so an escaping entry would land in the root, where the
     * test looks for it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private RaldaLixMainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(RaldaLixMainActivity.class).setup().get();
    }

    /** Answers the chooser the activity started last, as the picker would. */
    private void answerChooser(int requestCode, int resultCode, Intent data) {
        // Takes and removes the next activity started for a result, so each call answers exactly
        // one chooser. If none is pending, the result is null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // The answer goes to the activity's onActivityResult, which must pass it on to the
        // callback the chrome client stored.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    @Test
    public void fileChooserResultReachesWebView() {
        WebView webView = new WebView(activity);
        webView.setWebChromeClient(new MyWebChromeClient());
        MyWebChromeClient client = (MyWebChromeClient) shadowOf(webView).getWebChromeClient();
        Uri picked = Uri.parse("content://files/1");

        final List<Uri[]> arrays = new ArrayList<>();
        ValueCallback<Uri[]> array = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                arrays.add(value);
            }
        };
        // The first round answers OK with one picked Uri and the second cancels with no data; both
        // use request code 2.
        client.onShowFileChooser(webView, array, null);
        answerChooser(2, Activity.RESULT_OK, new Intent().setData(picked));
        client.onShowFileChooser(webView, array, null);
        answerChooser(2, Activity.RESULT_CANCELED, null);
        assertEquals(2, arrays.size());
        assertArrayEquals(new Uri[] {picked}, arrays.get(0));
        // A cancel still answers the callback, with null rather than an empty array.
        assertNull(arrays.get(1));
        assertNull(MyWebChromeClient.mUploadMessageArray);

        final List<Uri> singles = new ArrayList<>();
        ValueCallback<Uri> single = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                singles.add(value);
            }
        };
        // The older single-Uri entry point uses request code 1. The same OK-then-cancel sequence
        // must give the picked Uri and then null, in that order.
        client.openFileChooser(single, "image/*", "");
        answerChooser(1, Activity.RESULT_OK, new Intent().setData(picked));
        client.openFileChooser(single, "image/*", "");
        answerChooser(1, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(picked, null), singles);
        assertNull(MyWebChromeClient.mUploadMessage);
    }

    @Test
    public void screenBrightnessIsSetAndReadBack() {
        // Brightness is given on a 0 to 255 scale: 128 becomes the window fraction 128/255, about
        // 0.50196. The getter must return that same fraction, not 128, and the 0.0001 tolerance
        // absorbs float rounding.
        RaldaLixMainActivity.setScreenBrightness(128);
        assertEquals(128 / 255F, activity.getWindow().getAttributes().screenBrightness, 0.0001F);
        assertEquals(128 / 255F, RaldaLixMainActivity.getScreenBrightness(), 0.0001F);
    }

    @Test
    public void imeiIsTheDeviceId() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        assertEquals("356938035643809", RaldaLixMainActivity.getIMEI());
    }

    @Test
    public void unZipWritesEntriesInFoldersAndSkipsThoseEscapingDestination() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Two names use ".." to climb out of the destination. "sub/" is a directory entry with
            // an empty body, and "deep/d.txt" has no directory entry, so its parent folder must be
            // made while writing.
            for (String name : new String[] {"../escape.txt", "a.txt", "sub/", "sub/c.txt", "deep/d.txt", "../out2/b.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.endsWith("/") ? new byte[0] : ("content of " + name).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        File destination = folder.newFolder("out");
        // The sibling folder out2 already exists, so an unskipped ../out2/b.txt would be written
        // successfully and the last assertion would catch it.
        folder.newFolder("out2");

        RaldaLixMainActivity.UnZipFiles(new ByteArrayInputStream(zip.toByteArray()), destination);

        for (String name : new String[] {"a.txt", "sub/c.txt", "deep/d.txt"}) {
            assertEquals("content of " + name, new String(Files.readAllBytes(new File(destination, name).toPath()), StandardCharsets.UTF_8));
        }
        assertFalse(new File(folder.getRoot(), "escape.txt").exists());
        assertFalse(new File(folder.getRoot(), "out2/b.txt").exists());
    }

    @Test
    public void storageFreeSizeIsAvailableBytesWhileMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 1,000,000 blocks of 4096 bytes: beyond the int range.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 1_000_000, 1_000_000);
        // 1,000,000 available blocks times the 4096-byte block ShadowStatFs reports gives
        // 4,096,000,000, so the result must be computed and returned as a long.
        assertEquals(4_096_000_000L, RaldaLixMainActivity.GetStorageFreeSize());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, the method returns -1 instead of a size.
        assertEquals(-1L, RaldaLixMainActivity.GetStorageFreeSize());
    }

    @Test
    public void packageResourcePathIsTheApps() {
        assertEquals(activity.getApplicationContext().getPackageResourcePath(), RaldaLixMainActivity.GetPackageResourcePath());
        assertTrue(RaldaLixMainActivity.GetPackageResourcePath().length() > 0);
    }
}
