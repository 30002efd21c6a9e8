/*
 * Each accessor asks one shared Retrofit for a new implementation of its service interface,
 * building that Retrofit on first use if init has not run. init and service lock the same class
 * monitor, so a service is never created while the Retrofit is being replaced. A service obtained
 * before an init stays bound to the host it was made with, so callers fetch a fresh one for each
 * call.
 */
package com.xa.heard.utils.rxjava;

import com.xa.heard.model.http.Client;
import com.xa.heard.model.service.AudioApi;
import com.xa.heard.model.service.BillApi;
import com.xa.heard.model.service.DeviceApi;
import com.xa.heard.model.service.DeviceGroupApi;
import com.xa.heard.model.service.DistributorApi;
import com.xa.heard.model.service.ExchangeApi;
import com.xa.heard.model.service.HelpApi;
import com.xa.heard.model.service.LogApi;
import com.xa.heard.model.service.OrgApi;
import com.xa.heard.model.service.QuestionBankApi;
import com.xa.heard.model.service.QuestionnaireApi;
import com.xa.heard.model.service.RecordApi;
import com.xa.heard.model.service.ResApi;
import com.xa.heard.model.service.ResourceApi;
import com.xa.heard.model.service.ShareApi;
import com.xa.heard.model.service.UpdateApi;
import com.xa.heard.model.service.UserApi;
import com.xa.heard.model.service.UserAuditApi;
import com.xa.heard.utils.shared.User;

import retrofit2.Retrofit;

/**
 * The app's server services, made by Client's Retrofit on the stored host (User.host()). init
 * builds them again, so a changed host takes effect for the calls made after it.
 */
public class HttpUtil {

    /**
     * Null until the first init or service call; each init replaces it whole.
     */
    private static Retrofit retrofit;

    /**
     * Being synchronized, a Retrofit built here is seen by later service calls on any thread.
     */
    public static synchronized void init() {
        retrofit = Client.newRetrofit(User.host());
    }

    private static synchronized <S> S service(Class<S> api) {
        // With no init yet, the host stored at this moment is used.
        if (retrofit == null) {
            init();
        }
        // A new proxy per call; nothing caches it here, so the next accessor call after an init
        // uses the new host.
        return retrofit.create(api);
    }

    /**
     * Every accessor below is this same lookup; a new service needs its interface and one more
     * such method.
     */
    public static UserApi user() {
        return service(UserApi.class);
    }

    public static ResourceApi resource() {
        return service(ResourceApi.class);
    }

    public static DeviceApi device() {
        return service(DeviceApi.class);
    }

    public static OrgApi org() {
        return service(OrgApi.class);
    }

    public static BillApi pay() {
        return service(BillApi.class);
    }

    public static ResApi res() {
        return service(ResApi.class);
    }

    public static DeviceGroupApi udg() {
        return service(DeviceGroupApi.class);
    }

    public static UserAuditApi userAuditApi() {
        return service(UserAuditApi.class);
    }

    public static QuestionBankApi questionBankApi() {
        return service(QuestionBankApi.class);
    }

    public static RecordApi record() {
        return service(RecordApi.class);
    }

    public static DistributorApi distributorApi() {
        return service(DistributorApi.class);
    }

    public static QuestionnaireApi questionnaireApi() {
        return service(QuestionnaireApi.class);
    }

    public static AudioApi audio() {
        return service(AudioApi.class);
    }

    public static ExchangeApi exchange() {
        return service(ExchangeApi.class);
    }

    public static ShareApi share() {
        return service(ShareApi.class);
    }

    public static LogApi log() {
        return service(LogApi.class);
    }

    public static UpdateApi update() {
        return service(UpdateApi.class);
    }

    public static HelpApi help() {
        return service(HelpApi.class);
    }
}
