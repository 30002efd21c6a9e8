/*
 * Binds each integer device-type code in the list to one row of a BaseQuickAdapter list. convert
 * picks a branch by code and writes the name string. It then sets four image views so that only
 * one, which also gets its own background, is passed true. Codes 0 to 6 are handled; any other
 * code falls through the switch and leaves the recycled row as its last bind set it.
 */
package com.xa.heard.device.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;

import java.util.List;

/**
 * 设备类型适配器
 */

public class DeviceTypeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * The base adapter inflates the layout resource for every row, and data holds the type codes
     * to show.
     */
    public DeviceTypeAdapter(int layoutResId, List<Integer> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // Each branch sets all four image views because rows are recycled; a view left unset would
        // keep the visibility it had for the type it showed before.
        switch (item){
            // Codes 0 and 1 use the same image and the same model text and differ only in the name
            // string; only these two branches write tv_device_type, and the rest leave it as it
            // was.
            case 0:
                helper.setBackgroundRes(R.id.img_device, R.mipmap.img_tingxueji_non)
                        .setGone(R.id.img_device,true)
                        .setText(R.id.tv_device_name, R.string.hl_box_001)
                        .setText(R.id.tv_device_type,"HL-BOX-001")
                        .setGone(R.id.img_rda,false)
                        .setGone(R.id.img_hlb_bk,false)
                        .setGone(R.id.img_hlb,false)
                        ;
                break;

            case 1:
                helper.setBackgroundRes(R.id.img_device, R.mipmap.img_tingxueji_non)
                        .setGone(R.id.img_device,true)
                        .setText(R.id.tv_device_name, R.string.hl_box_002)
                        .setText(R.id.tv_device_type,"HL-BOX-001")
                        .setGone(R.id.img_rda,false)
                .setGone(R.id.img_hlb,false)
                .setGone(R.id.img_hlb_bk,false)
                ;
                break;

            // Codes 2 and 3 both show img_rda, each with its own background and name string.
            case 2:
                helper.setGone(R.id.img_device,false)
                        .setText(R.id.tv_device_name,R.string.lite_q)
                        .setGone(R.id.img_rda,true)
                        .setGone(R.id.img_hlb_bk,false)
                        .setBackgroundRes(R.id.img_rda,R.drawable.img_xiaoq_item)
                        .setGone(R.id.img_hlb,false);
                break;

            case 3:
                helper.setGone(R.id.img_device,false)
                        .setText(R.id.tv_device_name,R.string.a8r_device)
                        .setGone(R.id.img_rda,true)
                        .setGone(R.id.img_hlb_bk,false)
                        .setBackgroundRes(R.id.img_rda,R.mipmap.img_rda_non)
                        .setGone(R.id.img_hlb,false);
                break;

            // Code 4 is the only one that shows img_hlb_bk.
            case 4:
                helper.setGone(R.id.img_device,false)
                        .setText(R.id.tv_device_name,R.string.bk_listen_box)
                        .setGone(R.id.img_rda,false)
                        .setGone(R.id.img_hlb_bk,true)
                        .setBackgroundRes(R.id.img_hlb_bk,R.mipmap.icon_hl_box_bk)
                        .setGone(R.id.img_hlb,false);
                helper.getView(R.id.img_hlb);
                break;

            // Codes 5 and 6 both show img_hlb and differ only in its background and in the name
            // string.
            case 5:
                helper.setGone(R.id.img_device, false)
                        .setText(R.id.tv_device_name, R.string.rda_listen_box)
                        .setGone(R.id.img_rda, false)
                        .setGone(R.id.img_hlb_bk, false)
                        .setBackgroundRes(R.id.img_hlb, R.mipmap.img_listenbox_item)
                        .setGone(R.id.img_hlb, true);
                break;

            case 6:
                helper.setGone(R.id.img_device, false)
                        .setText(R.id.tv_device_name, R.string.ntt_listen_box)
                        .setGone(R.id.img_rda, false)
                        .setGone(R.id.img_hlb_bk, false)
                        .setBackgroundRes(R.id.img_hlb, R.mipmap.icon_hl_box_bk)
                        .setGone(R.id.img_hlb, true);
                break;
        }
    }
}
