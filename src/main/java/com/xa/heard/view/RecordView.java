/*
 * Recording screen that supplies a file path and receives upload and save results.
 */
package com.xa.heard.view;

import com.xa.heard.model.bean.IdStringBean;

public interface RecordView extends AppView {

    String getVodPath();

    void upLoadVodSuccess(String data);

    void upLoadVodFail(String msg);

    void saveResSuccess(IdStringBean data);

    void saveResFail(String msg);

    /**
     * Reports upload progress as the bytes sent so far and the total bytes.
     */
    void uploadProgress(Long currentByteCount, Long totalByteCount);
}
