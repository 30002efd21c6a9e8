/*
 * Fills each row of a device-type list from an Integer code from 0 to 4. Each code sets the device
 * name, a model label for two of the codes, and which of three image views is shown.
 * BaseQuickAdapter inflates the layout and calls convert for each item.
 */
package com.xa.heard.adapter.newadapter;

import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;

import java.util.List;

public class DeviceTypeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public DeviceTypeAdapter(int layoutResId, @Nullable List<Integer> data) {
        super(layoutResId, data);
    }

    /**
     * The annotation marks convert as needing API level 23 or higher for lint checks; it does not
     * change what happens at runtime.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // Switching on the Integer unboxes it, so a null item throws NullPointerException; a code
        // outside 0 to 4 matches no case and leaves the recycled row's views as they were.
        switch (item) {
            case 0:
                // In this holder, setGone with true shows the view and false hides it, so codes 0
                // and 1 show only img_device; the two differ only in the name text.
                helper.setGone(R.id.img_device, true)
                        .setBackgroundRes(R.id.img_device, R.mipmap.img_tingxueji_non)
                        .setText(R.id.tv_device_name, "一代听学机")
                        .setText(R.id.tv_device_type, "HL-BOX-001")
                        .setGone(R.id.img_rda, false)
                        .setGone(R.id.img_hlb, false);
                break;
            case 1:
                helper.setGone(R.id.img_device, true)
                        .setBackgroundRes(R.id.img_device, R.mipmap.img_tingxueji_non)
                        .setText(R.id.tv_device_name, "二代听学机/4G")
                        .setText(R.id.tv_device_type, "HL-BOX-001")
                        .setGone(R.id.img_rda, false)
                        .setGone(R.id.img_hlb, false);
                break;
            case 2:
                // Cases 2 to 4 hide img_device, show exactly one of img_rda or img_hlb, and never
                // set tv_device_type.
                helper.setGone(R.id.img_device, false)
                        .setText(R.id.tv_device_name, "小小Q")
                        .setGone(R.id.img_rda, true)
                        .setBackgroundRes(R.id.img_rda, R.drawable.img_xiaoq_item)
                        .setGone(R.id.img_hlb, false);
                break;
            case 3:
                helper.setGone(R.id.img_device, false)
                        .setText(R.id.tv_device_name, "A8R听学机")
                        .setGone(R.id.img_rda, true)
                        .setBackgroundRes(R.id.img_rda, R.mipmap.img_rda_non)
                        .setGone(R.id.img_hlb, false);
                break;
            case 4:
                helper.setGone(R.id.img_device, false)
                        .setText(R.id.tv_device_name, "听学盒子")
                        .setGone(R.id.img_rda, false)
                        .setBackgroundRes(R.id.img_hlb, R.mipmap.img_listenbox_item)
                        .setGone(R.id.img_hlb, true);
                break;

        }
    }
}
