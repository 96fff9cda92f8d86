/*
 * Runs MainActivity and the QR scanner against standIn.server to check device features: app
 * updates, intercom numbers in the phone book, ads and their reports, door QR codes, the
 * expandable key list and a Bluetooth LE door. Before each test the stored keys are removed,
 * FileProvider's static folder cache is cleared and a user logs in. main() starts the screen and
 * waits for its config, which most later steps depend on. Robolectric shadows supply the system
 * side: package manager entries, a registered Contacts provider, dialogs, toasts and the Bluetooth
 * adapter and GATT.
 */
package com.seltevik.smartzyy.ui.main;

import static com.seltevik.smartzyy.Screens.click;
import static com.seltevik.smartzyy.Screens.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.StandIn;
import com.seltevik.smartzyy.blue.BleClientManager;
import com.seltevik.smartzyy.util.CommonSpUtil;
import com.seltevik.smartzyy.util.ConfigUtil;
import com.seltevik.smartzyy.util.qrcode.QrcodeScannerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainDevicesTest {

    @Rule public StandIn standIn = new StandIn();

    /** The phone book: records what is written to it. */
    public static class Contacts extends ContentProvider {
        static final List<ContentValues> rows = new ArrayList<>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { rows.add(values); return Uri.withAppendedPath(uri, String.valueOf(rows.size())); }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before public void logIn() throws Exception {
        // Keys left by an earlier test would otherwise show in the list.
        new KeyOrderManager().removeAllKey();
        // FileProvider keeps its folders in a static cache, and each test has other folders
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        standIn.login();
    }

    private MainActivity main() {
        MainActivity main = start(MainActivity.class, null);
        // Waits for the config fetch that the update, ad and contact steps read.
        StandIn.await(() -> ConfigUtil.getConfigInfo() != null);
        return main;
    }

    @Test public void aNewerAppIsDownloadedAndHandedToTheInstaller() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo installed = shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Gives the installed package a signature. The archive at the download path gets the same
        // name and signature, so the package manager reports the downloaded file as this package.
        installed.signatures = new Signature[]{new Signature("0102")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = installed.packageName;
        archive.signatures = installed.signatures;
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), installed.packageName + "/heyzhima.apk");
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // A higher server version makes the update dialog appear.
        standIn.server.appVersion = "9.0.0";
        MainActivity main = main();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn_tv).performClick();
        StandIn.await(() -> {
            // Drains every started activity until one carries the APK MIME type, skipping any
            // others.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if ("application/vnd.android.package-archive".equals(next.getType())) {
                    return true;
                }
            }
            return false;
        });
        // The download must have written a non-empty file.
        assertTrue(apk.length() > 0);
    }

    @Test public void theRunningVersionIsNotOfferedAgainAfterAnUpdate() {
        // the config was stored by the version before this one
        com.seltevik.smartzyy.common.ConfigInfoResult.ConfigInfo stored = new com.seltevik.smartzyy.common.ConfigInfoResult.ConfigInfo();
        stored.setApp_ver("0.9.0");
        ConfigUtil.saveConfigInfo(stored);
        start(MainActivity.class, null);
        // Waits until a fresh config replaces the stored one, then idles so any dialog has time to
        // appear.
        StandIn.await(() -> ConfigUtil.getConfigInfo().getCfg_ver() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // No dialog still showing may offer the update button.
            assertTrue(!dialog.isShowing() || dialog.findViewById(R.id.right_btn_tv) == null);
        }
    }

    @Test public void aPackageOfAnotherAppIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9.0";
        standIn.server.appVersion = "1.10.0";
        main();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn_tv).performClick();
        // No archive info is registered for the download path here, so the download ends with the
        // failure toast.
        StandIn.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test public void intercomNumbersGoIntoThePhoneBook() {
        // The provider must be registered before main() starts, so the contact sync writes into
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Contacts.rows.clear();
        main();
        // The stored sync version becomes 1 once the numbers are written.
        StandIn.await(() -> CommonSpUtil.getSyncPhoneVersion(RuntimeEnvironment.getApplication()) == 1);
        boolean number = false;
        for (ContentValues row : Contacts.rows) {
            number |= "4000000000".equals(row.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        assertTrue(number);
    }

    @Test public void ownBannerAndPopUpAdsAreShownAndReported() throws Exception {
        // The controller is kept so the screen can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.await(() -> ConfigUtil.getConfigInfo() != null && "1".equals(ConfigUtil.getBannerAdConfigPlatform()));
        android.support.v7.widget.RecyclerView keys = controller.get().findViewById(R.id.key_list_rv);
        // The screen loads four keys from the server.
        StandIn.await(() -> keys.getAdapter().getItemCount() == 4);
        // the pop-up is skipped within a second of the last one (the clock starts again each test)
        java.lang.reflect.Field lastAd = com.seltevik.smartzyy.util.FastClickCheckUtil.class.getDeclaredField("lastClickTime02");
        lastAd.setAccessible(true);
        // The time is zeroed and then one second of looper time passes, so the next click is
        // outside the skip window.
        lastAd.set(null, 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clicking the first key opens its door, which shows the pop-up ad.
        keys.getChildAt(0).findViewById(R.id.key_status_root).performClick();
        // the pop-up's report once the door has answered, then the banner's on the next resume
        StandIn.await(() -> standIn.server.adReports().stream().anyMatch(r -> "6".equals(r.get("position_type"))));
        // Pausing and resuming makes the screen report the banner.
        controller.pause().resume();
        StandIn.await(() -> standIn.server.adReports().stream().anyMatch(r -> "4".equals(r.get("position_type"))));
    }

    private String scan(String gateUid) throws Exception {
        QrcodeScannerActivity scanner = start(QrcodeScannerActivity.class, null);
        // Encodes the gate id as a 200 by 200 QR code and copies it pixel by pixel into black and
        // white.
        BitMatrix matrix = new QRCodeWriter().encode(gateUid, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap code = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                code.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // The picture is written before the camera result is delivered, so the scanner finds it
        // when it reads the file.
        try (FileOutputStream out = new FileOutputStream(new File(scanner.getCacheDir(), "qrcode.jpg"))) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent camera = shadowOf(scanner).getNextStartedActivityForResult().intent;
        // Answers the camera request that the scanner started, with RESULT_OK and no data.
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, null);
        StandIn.await(scanner::isFinishing);
        // The scanner reports the door's answer as a toast, then finishes.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test public void aDoorQrCodeOpensTheDoorUnlessItAsksForAFaceCheck() throws Exception {
        assertEquals("开门成功", scan("GATE0001"));
        // The second gate asks for a face check instead of opening.
        assertEquals("请在门禁前进行人脸检测", scan("GATE0003"));
    }

    /**
     * A fixed screen size makes the on-screen positions checked below meaningful.
     */
    @Test @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
    public void theKeyListExpandsOnTheScreenAndCollapses() {
        MainActivity main = main();
        View list = main.findViewById(R.id.expandLayout);
        // Height before expanding, to compare after each click.
        int collapsed = list.getHeight();
        click(main, R.id.more_keys_rl);
        // One second of looper time lets the expand animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((com.seltevik.smartzyy.view.ExpandLayout) list).isExpand());
        assertEquals(R.drawable.mine_content_style, shadowOf(list.getBackground()).getCreatedFromResId());
        // the expanded list, its arrow and the bottom row stay on the screen
        int[] arrow = new int[2], row = new int[2];
        main.findViewById(R.id.more_keys_rl).getLocationOnScreen(arrow);
        main.findViewById(R.id.ble_btn).getLocationOnScreen(row);
        int screen = main.getWindow().getDecorView().getHeight();
        // Checks that the list grew, the arrow is not above the top, the bottom row fits on the
        // screen, and the arrow ends above the row.
        assertTrue(list.getHeight() > collapsed && arrow[1] >= 0 && row[1] + main.findViewById(R.id.ble_btn).getHeight() <= screen
                && arrow[1] + main.findViewById(R.id.more_keys_rl).getHeight() <= row[1]);
        click(main, R.id.more_keys_rl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!((com.seltevik.smartzyy.view.ExpandLayout) list).isExpand());
        assertEquals(collapsed, list.getHeight());
    }

    @Test public void bluetoothFindsTheDoorAndSendsTheOpenCommand() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permissions and the BLE feature let ble_btn start a scan.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        MainActivity main = main();
        click(main, R.id.ble_btn);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice door = adapter.getRemoteDevice("00:11:22:33:44:55");
        byte[] advert = advertising(BleClientManager.UUID_SERVICE);
        // parseFromBytes is not public API, so it is called through reflection.
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, advert);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            // Hands the advertisement, at RSSI -50, to every scan callback the app registered,
            // which makes it connect.
            callback.onScanResult(1, new ScanResult(door, record, -50, 0));
        }
        // The first GATT the app opened to the door.
        BluetoothGatt gatt = shadowOf(door).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(BleClientManager.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleClientManager.UUID_CHAR_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // A discoverable service with a writable characteristic is added. The connection change
        // then triggers discovery and the write.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(door).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_CONNECTED);
        StandIn.await(() -> shadowOf(gatt).getLatestWrittenBytes() != null);
        // The written bytes must match exactly.
        assertArrayEquals("ms=123321".getBytes(), shadowOf(gatt).getLatestWrittenBytes());
    }

    /** An advertisement that names one 128-bit service. */
    private static byte[] advertising(java.util.UUID uuid) {
        // 18 bytes hold one length byte plus 17. The length 17 counts one type byte plus the 16
        // UUID bytes.
        ByteBuffer data = ByteBuffer.allocate(18).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        data.put((byte) 17).put((byte) 0x07);
        // Little-endian with the low half first puts the UUID's bytes in reverse order, the order
        // an advertisement carries them.
        data.putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits());
        return data.array();
    }
}
