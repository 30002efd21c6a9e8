/*
 * Reports user actions on resources to the server's log endpoint. Each upLoadLocal* method builds
 * one LogBean from LogBean.iniDefault, sets the resource id and an action type, wraps it in a
 * one-element list and turns that list into JSON. Play and view events go through uploadLog, which
 * subscribes to the request itself. Collect and uncollect events go through collectLog, which uses
 * the shared Request helper. Both paths send the same device fields and only log the outcome.
 */
package com.xa.heard.model.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.google.gson.reflect.TypeToken;
import com.zennetra.utillib.log.EasyLog;
import com.xa.heard.AApplication;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.databasebean.LogBean;
import com.xa.heard.utils.ClassOrJsonUtils;
import com.xa.heard.utils.DeviceUtils;
import com.xa.heard.utils.SecurityUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LogManager {


    /**
     * Returns a new instance on every call; the class holds no fields, so instances share nothing.
     */
    public static LogManager initIntent() {
        return new LogManager();
    }

    public void uploadLog(Context context, String data) {

        // Sends the platform tag "AN", the manufacturer, the SDK level, the screen size as
        // "width*height" and the device id along with the JSON payload. The context parameter is
        // not used here; every device value comes from the application context. The request runs
        // on the io scheduler and its callbacks arrive on the main thread.
        HttpUtil.log().uploadLog("AN", Build.MANUFACTURER,String.valueOf(Build.VERSION.SDK_INT), DeviceUtils.getScreenWidth(AApplication.getContext())+"*"+DeviceUtils.getScreenHeight(AApplication.getContext()),
            SecurityUtils.getDeviceUNID(AApplication.getContext()), data
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<ResultBean<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(ResultBean<String> baseR) {
                    // Only a non-null data field is logged; a null result or null data is ignored
                    // without a message.
                    if (baseR != null && baseR.getData() != null) {
                        EasyLog.i("over: 上传日志结果" + baseR.getData());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failure is only logged: the event is dropped, with no retry and no local
                    // queue.
                    EasyLog.i("over: 上传日志失败");
                }

                @Override
                public void onComplete() {

                }
            });

    }

    public void upLoadLocalPlay(Context context, String id) {
        LogBean bean = LogBean.iniDefault(context);
        bean.setBhv_obj(id);
        bean.setBhv_type("use");
        bean.setObj_type("res");
        List<LogBean> list = new ArrayList<>();
        list.add(bean);

        // The anonymous TypeToken subclass keeps the generic type List<LogBean> at runtime, so the
        // list is written as a JSON array of log objects instead of losing its element type.
        Type type = new TypeToken<List<LogBean>>() {
        }.getType();
        String logData = ClassOrJsonUtils.Companion.toJson(list, type);
        this.uploadLog(context,logData);
    }
    public void upLoadLocalGet(Context context, String id) {
        LogBean bean = LogBean.iniDefault(context);
        bean.setBhv_obj(id);
        bean.setBhv_type("view");
        bean.setObj_type("res");
        List<LogBean> list = new ArrayList<>();
        list.add(bean);

        Type type = new TypeToken<List<LogBean>>() {
        }.getType();
        String logData = ClassOrJsonUtils.Companion.toJson(list, type);
        this.uploadLog(context,logData);
    }
    public void upLoadLocalCollect(Context context, String id) {
        LogBean bean = LogBean.iniDefault(context);
        bean.setBhv_obj(id);
        bean.setBhv_type("collect");
        bean.setObj_type("res");
        List<LogBean> list = new ArrayList<>();
        list.add(bean);

        Type type = new TypeToken<List<LogBean>>() {
        }.getType();
        String logData = ClassOrJsonUtils.Companion.toJson(list, type);
        // collectLog casts the context to Activity, so this catch keeps a non-Activity context, or
        // any other failure, from reaching the caller.
        try {
            this.collectLog(context,logData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void upLoadLocalUnCollect(Context context, String id) {
        LogBean bean = LogBean.iniDefault(context);
        bean.setBhv_obj(id);
        bean.setBhv_type("uncollect");
        bean.setObj_type("res");
        List<LogBean> list = new ArrayList<>();
        list.add(bean);

        Type type = new TypeToken<List<LogBean>>() {
        }.getType();
        String logData = ClassOrJsonUtils.Companion.toJson(list, type);
        try {
            this.collectLog(context,logData);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void collectLog(Context context, String data) {

        // Unlike uploadLog, this path reads the screen size from getRealScreenSize on the context
        // cast to Activity, so callers must pass an Activity. The empty label and the false flag
        // go to Request.request as given.
        Request.request(HttpUtil.log().uploadLog("AN", Build.MANUFACTURER,String.valueOf(Build.VERSION.SDK_INT), DeviceUtils.getRealScreenSize((Activity) context)[0]+"*"+DeviceUtils.getRealScreenSize((Activity) context)[1],
            SecurityUtils.getDeviceUNID(AApplication.getContext()),
            data
        ), "", false, new Result<ResultBean<String>>() {
            @Override
            public void get(ResultBean<String> myResultBean) {
                if (myResultBean != null) {
                    if (myResultBean.getData() != null) {
                        EasyLog.i("over: 上传日志结果" + myResultBean.getData());
                    }
                }
            }

            @Override
            public void over(boolean success) {
                // Logs only the success flag it receives; the data itself is logged in get.
                EasyLog.i("over: 上传日志" + (success ? "成功" : "失败"));
            }
        });


    }
}
