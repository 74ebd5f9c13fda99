/*
 * Describes the stored model for the one SearchGoodsBean entity and passes it, with
 * SearchGoodsBean_'s entity info, to a BoxStoreBuilder; builder() is where opening the store
 * starts.
 */
package com.bb.zhzx.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(SearchGoodsBean_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(2, 3354616850936169544L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        // SearchGoodsBean
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SearchGoodsBean");
        // The ids and uids here must match SearchGoodsBean_: entity id 2 and property ids 1 to 3,
        // with lastPropertyId naming the highest one, id 3.
        entityBuilder.id(2, 3354616850936169544L).lastPropertyId(3, 2587177386325386232L);
        entityBuilder.property("searchContent", 9).id(1, 274851805135801603L);
        entityBuilder.property("date", 10).id(2, 4854461101383192004L);
        entityBuilder.property("id", 6).id(3, 2587177386325386232L).flags(1);
        entityBuilder.entityDone();

        return modelBuilder.build();
    }

}
