// Stand-in for FastBle (com.clj.fastble, not served): callback of BleManager, see there.
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import java.util.List;

public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();
    public abstract void onNotifyFailure(BleException exception);
    public abstract void onCharacteristicChanged(byte[] data);
}
