/*
 * Receives the QR code data after the teacher QR code request succeeds.
 */
package com.xa.heard.ui.ts_relation.view;

import com.xa.heard.utils.rxjava.response.TeacherQrCodeResponse;
import com.xa.heard.view.AppView;

public interface TeacherQrCodeView extends AppView {
    void queryTeacherQrCode(TeacherQrCodeResponse.QrCodeData qrCodeData);
}
