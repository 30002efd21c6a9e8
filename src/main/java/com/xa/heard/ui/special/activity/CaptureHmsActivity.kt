package com.xa.heard.ui.special.activity

import com.xa.heard.utils.zxing.activity.CaptureActivity

/**
 * 扫一扫: the scan screen the device, family, teacher and organisation screens open (the "name"
 * extra tells which). Preview, decoding and what the scanned text leads to are CaptureActivity's.
 */
class CaptureHmsActivity : CaptureActivity()
