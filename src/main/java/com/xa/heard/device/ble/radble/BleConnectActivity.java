/*
 * Empty AppCompatActivity; WifiSerchActivity starts it with ssid, password and device extras.
 */
package com.xa.heard.device.ble.radble;

import androidx.appcompat.app.AppCompatActivity;

public class BleConnectActivity extends AppCompatActivity {

}
