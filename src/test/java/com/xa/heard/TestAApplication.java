package com.xa.heard;

import android.content.res.AssetFileDescriptor;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The application Robolectric starts in place of AApplication (it looks for this name) in every
 * test and in LauncherScreen: AApplication, with Robolectric's media player told about the app's
 * own raw sounds (R.raw), which screens play from their file descriptors (the scan screen's beep),
 * and with no player left by an earlier test: one still playing spins the bottom bar's poster
 * without end, and Robolectric's frames never run out while an endless animation is on screen;
 * nor with the speaker an earlier test opened on the listen tab: that test's open-device observer,
 * still on the shared device bus, would send its list screen back and forth without end; nor with
 * the speakers an earlier test's sign-in listed as the ones to push to (DeviceCache's dis list),
 * which the push screen's speaker row would show from this test's own cache entries; and with
 * utilcode's Utils on this application (on a device its file provider does so at start), not on
 * the first test's, whose left-over activity ActivityUtils would take for the top one; and on
 * a fresh EventBus, without an earlier test's listen tab still subscribed: on this test's sign-in
 * (DeviceCache's group update) it opened its one speaker again, and its open-device observer
 * closed it, without end; and with ButterKnife's tap guard open: a test whose last bound tap had
 * no looper run after it left the guard shut (its re-opening post went with that test's looper),
 * and every bound tap of the tests after it was dropped (SpeakerStatusJobTest's push); and with
 * AntiShake's guard fresh: it drops a tap within a second of an earlier one of the same method,
 * an earlier test's included (the home's goods, tapped by two tests in a row); and with the album's
 * tap guard (DoubleUtils) as on a device, its last tap long past: it measures from the clock's
 * start, which a device's is long before, and Robolectric's clock starts again in each test.
 */
public class TestAApplication extends AApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            com.xa.heard.activity.PlayJobTest.freshPlayer();
            com.xa.heard.ui.mainlisten.fragment.ListenBlankFragment.Companion.setMCurrentOpenedDevice(null);
            com.xa.heard.model.cache.DeviceCache.setDevicesDis(java.util.Collections.emptyList());
            com.blankj.utilcode.util.Utils.init(this);
            Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field tapGuard = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            tapGuard.setAccessible(true);
            tapGuard.setBoolean(null, true);
            Field antiShake = com.xa.heard.utils.rxjava.util.AntiShake.class.getDeclaredField("antiShake");
            antiShake.setAccessible(true);
            antiShake.set(null, null);
            Field albumGuard = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
            albumGuard.setAccessible(true);
            albumGuard.setLong(null, Long.MIN_VALUE / 2);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // A descriptor is known by the file it reads and where in it the sound starts.
        DataSource.setFileDescriptorTransform((fd, offset) -> fileOf(fd) + "@" + offset);
        for (Field raw : R.raw.class.getFields()) {
            try (AssetFileDescriptor sound = getResources().openRawResourceFd(raw.getInt(null))) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getFileDescriptor(),
                        sound.getStartOffset(), sound.getLength()), new ShadowMediaPlayer.MediaInfo());
            } catch (Exception e) {
                throw new IllegalStateException(raw.getName(), e);
            }
        }
    }

    /** The file a descriptor reads (reading its number needs surefire's --add-opens java.base/java.io). */
    private static String fileOf(FileDescriptor fd) {
        try {
            Field number = FileDescriptor.class.getDeclaredField("fd");
            number.setAccessible(true);
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number.getInt(fd))).toString();
        } catch (Exception e) {
            return fd.toString();
        }
    }
}
