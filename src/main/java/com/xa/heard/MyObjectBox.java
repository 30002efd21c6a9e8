/*
 * Describes to ObjectBox the fourteen entities the app stores and opens a store builder for them.
 * getModel writes each entity, its properties and their types, flags and id pairs into a
 * ModelBuilder and returns the built bytes. builder passes those bytes to a BoxStoreBuilder and
 * then registers the matching "_" entity info of each entity. The model bytes and the registered
 * classes must describe the same entities with the same ids, so an entity that is added or changed
 * needs both its block in getModel and its line in builder.
 */
package com.xa.heard;

import com.xa.heard.model.network.QuickPhrase_;
import com.xa.heard.model.network.HomeDataBean_;
import com.xa.heard.model.network.HomeDataRes_;
import com.xa.heard.model.network.ResBean_;
import com.xa.heard.model.network.DataBean_;
import com.xa.heard.model.network.SeriesRecord_;
import com.xa.heard.utils.rxjava.util.PlayRecords_;
import com.xa.heard.model.network.OrgResData_;
import com.xa.heard.model.network.SchoolResResponse_;
import com.xa.heard.utils.rxjava.response.SchoolDetailListResponse_;
import com.xa.heard.utils.rxjava.response.CollectListResponse_;
import com.xa.heard.utils.rxjava.response.SchoolTypeResponse_;
import com.xa.heard.model.network.ChannelResData_;
import com.xa.heard.utils.remotecontrol.source.AudioSource_;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * The ObjectBox model of the app's stored entities, in the form ObjectBox's build step writes it:
 * one entity for each "_" class, with the entity and property ids that class and its cursor use.
 * BoxFactory opens the stores with it.
 */
public class MyObjectBox {

    /**
     * Returns an unopened builder; opening the store is left to the caller, which calls build on
     * it.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Each __INSTANCE is the entity info of the "_" class named. The fourteen registered here
        // are exactly the fourteen entities getModel declares, and a missing line would leave that
        // entity without its info in the store.
        builder.entity(QuickPhrase_.__INSTANCE);
        builder.entity(HomeDataBean_.__INSTANCE);
        builder.entity(HomeDataRes_.__INSTANCE);
        builder.entity(ResBean_.__INSTANCE);
        builder.entity(DataBean_.__INSTANCE);
        builder.entity(SeriesRecord_.__INSTANCE);
        builder.entity(PlayRecords_.__INSTANCE);
        builder.entity(OrgResData_.__INSTANCE);
        builder.entity(SchoolResResponse_.__INSTANCE);
        builder.entity(SchoolDetailListResponse_.__INSTANCE);
        builder.entity(CollectListResponse_.__INSTANCE);
        builder.entity(SchoolTypeResponse_.__INSTANCE);
        builder.entity(ChannelResData_.__INSTANCE);
        builder.entity(AudioSource_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The id and uid here are AudioSource's (28), the highest entity id the model uses. Entity
        // ids below it are not contiguous (1, 2, 5, 8 ... 19, 27), so a new entity would need an
        // id above 28 and this call moved up to it.
        modelBuilder.lastEntityId(28, 178054887114926427L);
        // Both are zero because no property carries an index flag and no entity declares a
        // relation, so the model has neither.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        // Every entity block has the same shape: entity(name) opens it, id gives its id and uid,
        // lastPropertyId repeats the pair of its highest-numbered property (here phrase, 3), and
        // entityDone closes it before the next entity may begin.
        EntityBuilder eQuickPhrase = modelBuilder.entity("QuickPhrase");
        eQuickPhrase.id(1, 98004051004457696L).lastPropertyId(3, 782532804534401802L);
        // ID marks the key property. ID_SELF_ASSIGNABLE lets the object carry an id the app set
        // itself, which put then keeps instead of assigning a new one.
        eQuickPhrase.property("id", PropertyType.Long).id(1, 623486974695399175L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        // NOT_NULL marks a field that never holds null, as a primitive long cannot.
        eQuickPhrase.property("userId", PropertyType.Long).id(2, 76575307021731147L).flags(PropertyFlags.NOT_NULL);
        eQuickPhrase.property("phrase", PropertyType.String).id(3, 782532804534401802L);
        eQuickPhrase.entityDone();

        // The property calls need not follow their ids: data is declared last but has id 1.
        // HomeDataRes, OrgResData and ChannelResData share this same shape of data, timestampLast
        // and a self-assigned id, with the same numbering.
        EntityBuilder eHomeDataBean = modelBuilder.entity("HomeDataBean");
        eHomeDataBean.id(2, 290322878959438397L).lastPropertyId(3, 558486681000415729L);
        eHomeDataBean.property("timestampLast", PropertyType.String).id(2, 132484681850799301L);
        eHomeDataBean.property("id", PropertyType.Long).id(3, 558486681000415729L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        eHomeDataBean.property("data", PropertyType.String).id(1, 995862151466048896L);
        eHomeDataBean.entityDone();

        EntityBuilder eHomeDataRes = modelBuilder.entity("HomeDataRes");
        eHomeDataRes.id(5, 669460427443638063L).lastPropertyId(3, 332003208708572608L);
        eHomeDataRes.property("timestampLast", PropertyType.String).id(2, 320985194370214460L);
        eHomeDataRes.property("id", PropertyType.Long).id(3, 332003208708572608L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        eHomeDataRes.property("data", PropertyType.String).id(1, 309407267812781544L);
        eHomeDataRes.entityDone();

        // Same three properties as HomeDataBean, but numbered differently: data 1, id 2,
        // timestampLast 3. So lastPropertyId here names timestampLast's pair rather than the
        // key's.
        EntityBuilder eResBean = modelBuilder.entity("ResBean");
        eResBean.id(8, 264056435148597419L).lastPropertyId(3, 616144623002839801L);
        eResBean.property("data", PropertyType.String).id(1, 25093619142624845L);
        eResBean.property("id", PropertyType.Long).id(2, 457315748302501389L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        eResBean.property("timestampLast", PropertyType.String).id(3, 616144623002839801L);
        eResBean.entityDone();

        // The key is area_id, not a property named id. The other eight fields describe one area
        // row, and its three Int fields are the non-null ones.
        EntityBuilder eDataBean = modelBuilder.entity("DataBean");
        eDataBean.id(10, 508336888557815828L).lastPropertyId(9, 1011022616287601558L);
        eDataBean.property("area_id", PropertyType.Long).id(1, 309259968392839942L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        eDataBean.property("area_code", PropertyType.String).id(2, 1004290104064359543L);
        eDataBean.property("parent_code", PropertyType.String).id(3, 723442616236748064L);
        eDataBean.property("area_level", PropertyType.Int).id(4, 858768674191692745L).flags(PropertyFlags.NOT_NULL);
        eDataBean.property("area_path", PropertyType.String).id(5, 938609213448503787L);
        eDataBean.property("area_name", PropertyType.String).id(6, 136286209927022L);
        eDataBean.property("full_name", PropertyType.String).id(7, 629814437908789146L);
        eDataBean.property("sub_count", PropertyType.Int).id(8, 1119549829694243117L).flags(PropertyFlags.NOT_NULL);
        eDataBean.property("sort_order", PropertyType.Int).id(9, 1011022616287601558L).flags(PropertyFlags.NOT_NULL);
        eDataBean.entityDone();

        // Property ids start at 2 here, and no property of SeriesRecord uses id 1; lastPropertyId
        // is versionId's 4. The key is seriesId, so the box holds at most one record for each
        // series id.
        EntityBuilder eSeriesRecord = modelBuilder.entity("SeriesRecord");
        eSeriesRecord.id(12, 932870077791713655L).lastPropertyId(4, 305562801244995451L);
        eSeriesRecord.property("seriesId", PropertyType.Long).id(2, 97785615228650314L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        eSeriesRecord.property("versionId", PropertyType.Long).id(4, 305562801244995451L).flags(PropertyFlags.NOT_NULL);
        eSeriesRecord.property("channelId", PropertyType.Long).id(3, 407100242572782665L).flags(PropertyFlags.NOT_NULL);
        eSeriesRecord.entityDone();

        // The key is idd (property id 7, the last). The property named id is a String field like
        // resId, not the key.
        EntityBuilder ePlayRecords = modelBuilder.entity("PlayRecords");
        ePlayRecords.id(13, 489017595053701087L).lastPropertyId(7, 1103623488793339172L);
        ePlayRecords.property("idd", PropertyType.Long).id(7, 1103623488793339172L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        ePlayRecords.property("id", PropertyType.String).id(2, 812395887322183371L);
        ePlayRecords.property("resId", PropertyType.String).id(3, 338484714149546247L);
        ePlayRecords.property("pos", PropertyType.Int).id(4, 550754449214810722L).flags(PropertyFlags.NOT_NULL);
        ePlayRecords.property("resName", PropertyType.String).id(5, 590700361862538343L);
        ePlayRecords.property("data", PropertyType.String).id(6, 1130371459695162271L);
        ePlayRecords.entityDone();

        EntityBuilder eOrgResData = modelBuilder.entity("OrgResData");
        eOrgResData.id(14, 96120527925976880L).lastPropertyId(3, 903109757606835402L);
        eOrgResData.property("timestampLast", PropertyType.String).id(2, 178496758519628486L);
        eOrgResData.property("id", PropertyType.Long).id(3, 903109757606835402L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        eOrgResData.property("data", PropertyType.String).id(1, 94444224557024319L);
        eOrgResData.entityDone();

        // SchoolResResponse, SchoolDetailListResponse and CollectListResponse each hold only a key
        // and one jsonString field, storing a whole response as text.
        EntityBuilder eSchoolResResponse = modelBuilder.entity("SchoolResResponse");
        eSchoolResResponse.id(15, 631102791221480427L).lastPropertyId(2, 232837716052095439L);
        eSchoolResResponse.property("id", PropertyType.Long).id(1, 1108725267104109057L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        eSchoolResResponse.property("jsonString", PropertyType.String).id(2, 232837716052095439L);
        eSchoolResResponse.entityDone();

        EntityBuilder eSchoolDetailListResponse = modelBuilder.entity("SchoolDetailListResponse");
        eSchoolDetailListResponse.id(16, 365816476248215857L).lastPropertyId(2, 175733706638588852L);
        eSchoolDetailListResponse.property("id", PropertyType.Long).id(1, 706916266584465560L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        eSchoolDetailListResponse.property("jsonString", PropertyType.String).id(2, 175733706638588852L);
        eSchoolDetailListResponse.entityDone();

        EntityBuilder eCollectListResponse = modelBuilder.entity("CollectListResponse");
        eCollectListResponse.id(18, 824009044744327999L).lastPropertyId(2, 197352310103122154L);
        eCollectListResponse.property("id", PropertyType.Long).id(1, 822199705885606255L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        eCollectListResponse.property("jsonString", PropertyType.String).id(2, 197352310103122154L);
        eCollectListResponse.entityDone();

        // Same two-property shape as the three above, but the text field is named dataString.
        EntityBuilder eSchoolTypeResponse = modelBuilder.entity("SchoolTypeResponse");
        eSchoolTypeResponse.id(19, 750053929102202443L).lastPropertyId(2, 767860660556185314L);
        eSchoolTypeResponse.property("id", PropertyType.Long).id(1, 91006229226312550L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        eSchoolTypeResponse.property("dataString", PropertyType.String).id(2, 767860660556185314L);
        eSchoolTypeResponse.entityDone();

        // Entity id 27 follows SchoolTypeResponse's 19; no entity in this model uses the ids
        // between them.
        EntityBuilder eChannelResData = modelBuilder.entity("ChannelResData");
        eChannelResData.id(27, 138564654267285205L).lastPropertyId(3, 723382480174682270L);
        eChannelResData.property("timestampLast", PropertyType.String).id(2, 1063376150704258747L);
        eChannelResData.property("id", PropertyType.Long).id(3, 723382480174682270L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        eChannelResData.property("data", PropertyType.String).id(1, 1094421372406329537L);
        eChannelResData.entityDone();

        // AudioSource's id and uid are the pair lastEntityId names. Its key is ojId, while id,
        // url, md5, path and name are String fields.
        EntityBuilder eAudioSource = modelBuilder.entity("AudioSource");
        eAudioSource.id(28, 178054887114926427L).lastPropertyId(8, 508119279060362702L);
        eAudioSource.property("ojId", PropertyType.Long).id(1, 1061786519847817568L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        eAudioSource.property("id", PropertyType.String).id(2, 738001580556756517L);
        eAudioSource.property("url", PropertyType.String).id(3, 362064104204327037L);
        eAudioSource.property("md5", PropertyType.String).id(4, 1105947789123592905L);
        eAudioSource.property("path", PropertyType.String).id(5, 623683349676052432L);
        eAudioSource.property("name", PropertyType.String).id(6, 1138062007667703336L);
        // size and updateTime are the only non-null fields of AudioSource, both longs.
        eAudioSource.property("size", PropertyType.Long).id(7, 422095856852063737L).flags(PropertyFlags.NOT_NULL);
        eAudioSource.property("updateTime", PropertyType.Long).id(8, 508119279060362702L).flags(PropertyFlags.NOT_NULL);
        eAudioSource.entityDone();

        // The bytes returned are what builder hands to the BoxStoreBuilder constructor. Every
        // entity must already be closed with entityDone at this point.
        return modelBuilder.build();
    }
}
