package com.xa.heard.device.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xa.heard.BleSpeaker;
import com.xa.heard.MainLooper;
import com.xa.heard.R;
import com.xa.heard.device.network.DeviceTipActivity;
import com.xa.heard.device.network.HearBleReadyActivity;
import com.xa.heard.device.network.NetworkSuccessActivity;
import com.xa.heard.device.network.OneHearConnectActivity;
import com.xa.heard.device.network.RdaConnectActivity;
import com.xa.heard.device.network.TwoHearConnectActivity;
import com.xa.heard.device.network.WifiInputActivity;
import com.xa.heard.ui.certification.activity.UFamilyChoiceActivity;
import com.xa.heard.ui.listenbox.activity.distribution.DeviceRenameActivity;
import com.xa.heard.utils.SmartBroadCastUtils;
import com.xa.heard.utils.shared.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import standin.device.AirKissDevice;
import standin.server.StandInServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Wi-Fi settings over Bluetooth LE (ListenBoxConnectActivity's ListenBoxBleUtil): of the
 * devices a scan finds, the listen box (by its name) is taken, and once connected it gets the SSID
 * and the password in the box's packets. A second-generation speaker (TwoHearConnectActivity) is
 * asked its status and takes the Wi-Fi typed on the set-up screen (HearBleReadyActivity) the same way,
 * or, in its wired mode, the static network typed there. A first-generation speaker
 * (OneHearConnectActivity) hears the Wi-Fi by AirKiss and answers once it has it, which the
 * family's choice screen below learns.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ListenBoxBleUtilTest {

    private static final String MAC = "A1:B2:C3:D4:E5:F6";
    private final List<String> events = new ArrayList<>();
    private Context context;
    private ListenBoxBleUtil util;
    private BluetoothDevice found;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        util = new ListenBoxBleUtil();
        util.setBleCallBack(new ListenBoxBleUtil.BleConnectCallBack() {
            @Override public void getBleMessage(String wifiState) { events.add("message " + wifiState); }
            @Override public void connectSuccess() { events.add("connectSuccess"); }
            @Override public void connectFail() { events.add("connectFail"); }
            @Override public void writeStart() { events.add("writeStart"); }
            @Override public void writeSuccess() { events.add("writeSuccess"); }
            @Override public void closeConnect() { events.add("closeConnect"); }
            @Override public void reconnect() { events.add("reconnect"); }
            @Override public void sendLog(String logString) { }
        });
        util.getDeviceList(context, devices -> found = devices.get(0));
        BluetoothDevice other = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(other).setName("headset");
        BluetoothDevice box = ShadowBluetoothDevice.newInstance(MAC);
        shadowOf(box).setName("cchip-stroy-01");
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        scan.onLeScan(other, -40, new byte[0]);
        scan.onLeScan(box, -50, new byte[0]);
    }

    private BluetoothGatt connect(BluetoothGattService service) {
        util.connectBleDevice(found, context);
        BluetoothGatt gatt = shadowOf(found).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(MAC);
        return gatt;
    }

    @Test
    public void sendsWifiSettingsToTheListenBox() {
        DeviceConstant.WIFI_SSID = "HomeWiFi";
        DeviceConstant.WIFI_PASSWORD = "pa55word";
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
        BluetoothGatt gatt = connect(service);

        List<String> packets = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            byte[] written = shadowOf(gatt).getLatestWrittenBytes();
            String packet = written == null ? null : SmartBroadCastUtils.bytesToHexString(written);
            if (packet != null && (packets.isEmpty() || !packets.get(packets.size() - 1).equals(packet))) {
                packets.add(packet);
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals("found the box, not the headset", MAC, found.getAddress());
        assertTrue(events.toString(), events.contains("connectSuccess") && events.contains("writeStart"));
        // a001: SSID, one packet, number 1, 8 bytes, then the bytes and a checksum making the sum 0.
        String ssid = "a001000108" + SmartBroadCastUtils.str2HexStrUtf8("HomeWiFi");
        String password = "a002000108" + SmartBroadCastUtils.str2HexStrUtf8("pa55word");
        assertEquals(ssid + SmartBroadCastUtils.checkSum(ssid), packets.get(0));
        assertEquals(password + SmartBroadCastUtils.checkSum(password), packets.get(1));
    }

    @Test
    public void theSecondGenerationSpeakerTakesTheWifiAndTheSetUpGoesOn() throws Exception {
        BleSpeaker speaker = BleSpeaker.advertise("HLBLE-E5F8", "A1:B2:C3:D4:E5:F8");
        // The set-up screen takes the phone's Wi-Fi and its typed password; a finger on 下一步 goes on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeWiFi");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        HearBleReadyActivity ready = Robolectric.buildActivity(HearBleReadyActivity.class).setup().get();
        ((EditText) ready.findViewById(R.id.wifi_password)).setText("pa55word");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView onward = ready.findViewById(R.id.hearble_next);
        assertEquals(ready.getString(R.string.btn_next), onward.getText().toString());
        MainLooper.touch(onward);
        DeviceConstant.DEVICE_NAME = "twoHear"; // as the device list's 二代听学机 sets it
        Intent toTip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceTipActivity.class.getName(), toTip.getComponent().getClassName());
        // the tip: the tick by its word (the tone heard), then 下一步
        DeviceTipActivity tip = Robolectric.buildActivity(DeviceTipActivity.class, toTip).setup().get();
        TextView heard = tip.findViewById(R.id.tv_heard_select);
        assertEquals(tip.getString(R.string.heard_the_tone), heard.getText().toString());
        MainLooper.touch(heard);
        MainLooper.touch(tip.findViewById(R.id.wifi_device_next));
        Intent toConnect = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TwoHearConnectActivity.class.getName(), toConnect.getComponent().getClassName());
        Robolectric.buildActivity(TwoHearConnectActivity.class, toConnect).setup();
        MainLooper.await(Duration.ofSeconds(1), () -> speaker.password != null); // the scan lasts 20 s
        assertEquals("HomeWiFi", speaker.ssid);
        assertEquals("pa55word", speaker.password);
        MainLooper.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NetworkSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A1B2C3D4E5F8", next.getStringExtra("Mac"));
    }

    @Test
    public void theFirstGenerationSpeakerHearsTheWifiByAirKissAndItsAnswerShowsSuccess() throws Exception {
        StandInServer server = StandInServer.start(0);
        User.editHost(server.url());
        AirKissDevice speaker = AirKissDevice.start("127.0.0.1");
        try {
            // the family's choice screen, whose 添加设备 leads to the device list and this set-up, stays below it
            UFamilyChoiceActivity family = Robolectric.buildActivity(UFamilyChoiceActivity.class).setup().get();
            // 一代听学机 (the device list sets "oneHear")
            Robolectric.buildActivity(OneHearConnectActivity.class, airKissSetUpTo("oneHear", OneHearConnectActivity.class)).setup();
            MainLooper.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertEquals(NetworkSuccessActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            assertEquals("HomeWiFi", speaker.ssid());
            assertEquals("pa55word", speaker.password());
            // and the family's screen learns of the device: its guide now starts from the added device
            TextView guide = family.findViewById(R.id.imgClose);
            MainLooper.await(() -> family.getString(R.string.by_add_device_tips).contentEquals(guide.getText()));
        } finally {
            speaker.stop();
            server.stop();
        }
    }

    @Test
    public void aLiteQHearsTheWifiByAirKissAndItsAnswerLeadsToNamingIt() throws Exception {
        AirKissDevice speaker = AirKissDevice.start("127.0.0.1");
        try {
            // Lite Q (the device list sets "qq")
            Robolectric.buildActivity(RdaConnectActivity.class, airKissSetUpTo("qq", RdaConnectActivity.class)).setup();
            // its scan finds the Lite Q nearby, which takes the Wi-Fi by AirKiss (not over Bluetooth)
            BluetoothDevice liteQ = ShadowBluetoothDevice.newInstance("A1:B2:C3:D4:E5:FA");
            shadowOf(liteQ).setName("HLBLE-E5FA");
            scanFinds(liteQ);
            MainLooper.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DeviceRenameActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("A1B2C3D4E5FA", next.getStringExtra("Mac"));
            assertEquals("HomeWiFi", speaker.ssid());
        } finally {
            speaker.stop();
        }
    }

    @Test
    public void aLiteQLeftBeforeItAnswersShowsNoFailureAndATryAfterLeadsToNamingIt() throws Exception {
        // Lite Q (the device list sets "qq"), whose Bluetooth the phone cannot reach, so only AirKiss is left to wait for
        Intent toConnect = airKissSetUpTo("qq", RdaConnectActivity.class);
        BluetoothDevice liteQ = ShadowBluetoothDevice.newInstance("A1:B2:C3:D4:E5:FA");
        shadowOf(liteQ).setName("HLBLE-E5FA");
        // the user goes back once while the Wi-Fi is still being sent (it lasts about two seconds), once while the answer
        // is awaited (the screen's AirKiss listens on its port)
        for (boolean awaitingAnswer : new boolean[]{false, true}) {
            ActivityController<RdaConnectActivity> screen = Robolectric.buildActivity(RdaConnectActivity.class, toConnect).setup();
            scanFinds(liteQ);
            List<BluetoothGatt> gatts = shadowOf(liteQ).getBluetoothGatts();
            BluetoothGatt gatt = gatts.get(gatts.size() - 1);
            shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED); // the attempt failed
            AirKissUtil airKiss = ReflectionHelpers.getField(screen.get(), "mAirKissUtil");
            MainLooper.await(() -> !awaitingAnswer || airKiss.udpServerSocket != null);
            screen.get().onBackPressed();
            screen.pause().stop().destroy();
        }
        // and tries once more, the Lite Q now listening (once the port that the left screen listened on is let go, which
        // comes a moment after the close, when its thread leaves its wait): its answer leads to naming it, no failure
        // screen before
        AirKissDevice[] listening = new AirKissDevice[1];
        MainLooper.await(() -> {
            try {
                if (listening[0] == null) listening[0] = AirKissDevice.start("127.0.0.1");
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        AirKissDevice speaker = listening[0];
        try {
            Robolectric.buildActivity(RdaConnectActivity.class, toConnect).setup();
            scanFinds(liteQ);
            MainLooper.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertEquals(DeviceRenameActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            speaker.stop();
        }
    }

    /** The scans running see device nearby. */
    private void scanFinds(BluetoothDevice device) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, -50, new byte[0]);
        }
    }

    @Test
    public void liteQsTipSaysWhatToDo() {
        // Lite Q (the device list sets "qq") goes from its Wi-Fi screen's 下一步 to the tip, which reads the instruction above the tick
        Intent toTip = wifiTypedFor("qq");
        assertEquals(DeviceTipActivity.class.getName(), toTip.getComponent().getClassName());
        TextView info = Robolectric.buildActivity(DeviceTipActivity.class, toTip).setup().get().findViewById(R.id.heard_info);
        assertTrue(info.isShown());
        assertEquals(context.getString(R.string.hl_box_option_network_tips), info.getText().toString());
    }

    @Test
    public void aWiredSetUpTypedTopToBottomReachesTheSpeakerAsIpMaskGatewayDns() throws Exception {
        BleSpeaker speaker = BleSpeaker.advertise("HLBLE-E5F9", "A1:B2:C3:D4:E5:F9");
        HearBleReadyActivity ready = Robolectric.buildActivity(HearBleReadyActivity.class).setup().get();
        assertEquals(List.of(ready.findViewById(R.id.wifi_password)), fieldsShown(ready));
        MainLooper.touch(ready.findViewById(R.id.hearble_line_btn)); // 有线网络: its four fields in place of the Wi-Fi ones
        assertFalse(ready.findViewById(R.id.wifi_ssid).isShown());
        List<EditText> fields = fieldsShown(ready);
        String[] typed = {"192.168.1.20", "255.255.255.0", "192.168.1.1", "114.114.114.114"};
        int[] hints = {R.string.ip_address, R.string.subnet_mask, R.string.default_gateway, R.string.dns};
        assertEquals(typed.length, fields.size());
        for (int i = 0; i < typed.length; i++) {
            assertEquals(ready.getString(hints[i]), String.valueOf(fields.get(i).getHint()));
            MainLooper.touch(fields.get(i));
            fields.get(i).setText(typed[i]);
        }
        MainLooper.touch(ready.findViewById(R.id.hearble_next));
        assertEquals(DeviceTipActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(TwoHearConnectActivity.class).setup();
        MainLooper.await(Duration.ofSeconds(1), () -> speaker.wired != null);
        assertArrayEquals(typed, speaker.wired);
        MainLooper.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(NetworkSuccessActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The Wi-Fi screen's 下一步, HomeWiFi joined and pa55word typed, for the device kind the device list sets: the intent it starts. */
    private Intent wifiTypedFor(String deviceName) {
        DeviceConstant.DEVICE_NAME = deviceName;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeWiFi");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        WifiInputActivity input = Robolectric.buildActivity(WifiInputActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.wifi_password)).setText("pa55word");
        MainLooper.touch(input.findViewById(R.id.wifissid_next));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The Wi-Fi typed for the device kind given, then the tip's tick and 下一步: the intent that opens the AirKiss
     * screen, which must be the one given.
     */
    private Intent airKissSetUpTo(String deviceName, Class<? extends Activity> connectScreen) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718"); // a phone's own id, which the set-up's log reads
        DeviceTipActivity tip = Robolectric.buildActivity(DeviceTipActivity.class, wifiTypedFor(deviceName)).setup().get();
        MainLooper.touch(tip.findViewById(R.id.tv_heard_select));
        MainLooper.touch(tip.findViewById(R.id.wifi_device_next));
        Intent toConnect = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(connectScreen.getName(), toConnect.getComponent().getClassName());
        // as on a phone, whose earlier requests have left idle threads in the io pool (so a listener
        // started while the sending goes on would run beside it)
        Flowable.range(0, 2).flatMap(i -> Flowable.timer(100, TimeUnit.MILLISECONDS, Schedulers.io())).blockingLast();
        return toConnect;
    }

    /** The text fields on the screen, top to bottom. */
    private static List<EditText> fieldsShown(HearBleReadyActivity screen) {
        List<EditText> fields = new ArrayList<>();
        for (View view : screen.getWindow().getDecorView().getFocusables(View.FOCUS_FORWARD)) {
            if (view instanceof EditText && view.isShown()) fields.add((EditText) view);
        }
        fields.sort(Comparator.comparingInt(field -> { int[] at = new int[2]; field.getLocationInWindow(at); return at[1]; }));
        return fields;
    }

    @Test
    public void theSetUpOpenedWithWifiOffListsTheNetworksOnceItsPromptHasTurnedWifiOn() {
        // The set-up screen opened with the phone's Wi-Fi off asks for it; the user turns it on in the settings its
        // prompt opens and comes back, and a finger on the toggle lists the networks the phone finds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        shadowOf(wifi).setScanResults(List.of(ShadowScanResult.newInstance("HomeWiFi", "00:11:22:33:44:66", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
        ActivityController<HearBleReadyActivity> screen = Robolectric.buildActivity(HearBleReadyActivity.class).setup();
        HearBleReadyActivity ready = screen.get();
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(ready.getString(R.string.dialog_wifiitps_context3), ((TextView) prompt.findViewById(R.id.tv_info)).getText().toString());
        MainLooper.touch(prompt.findViewById(R.id.tv_submit));
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        screen.pause().stop();
        wifi.setWifiEnabled(true);
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        screen.restart().resume();
        ShadowLooper.idleMainLooper();
        MainLooper.touch(ready.findViewById(R.id.img_change));
        ListView networks = ready.findViewById(R.id.wifissid_list);
        assertTrue(networks.isShown());
        assertEquals("HomeWiFi", networks.getAdapter().getItem(0));
    }
}
