/*
 * Static metadata for SearchGoodsBean that ObjectBox reads through the EntityInfo methods: names,
 * entity id 2, the three properties, the id property, the cursor factory and the id getter.
 * MyObjectBox registers __INSTANCE, and SearchGoodsBeanCursor takes its property ids and id getter
 * from here. These ids must therefore stay in step with MyObjectBox's model.
 */
package com.bb.zhzx.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class SearchGoodsBean_ implements EntityInfo<SearchGoodsBean> {
    public static final String __DB_NAME = "SearchGoodsBean";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "SearchGoodsBean";

    public static final Class<SearchGoodsBean> __ENTITY_CLASS = SearchGoodsBean.class;

    public static final CursorFactory<SearchGoodsBean> __CURSOR_FACTORY = new SearchGoodsBeanCursor.Factory();

    @Internal
    static final SearchGoodsBeanIdGetter __ID_GETTER = new SearchGoodsBeanIdGetter();

    /**
     * Declared before the Property fields because each of them passes __INSTANCE to its
     * constructor. Static fields initialise in textual order, so moving this below them would hand
     * them null.
     */
    public static final SearchGoodsBean_ __INSTANCE = new SearchGoodsBean_();

    /**
     * The second argument is the ordinal, 0 to 2 in __ALL_PROPERTIES order. The third is the
     * property id, 1 to 3, which MyObjectBox and the cursor use.
     */
    public static final Property<SearchGoodsBean> searchContent = new Property<>(__INSTANCE, 0, 1, String.class, "searchContent");

    public static final Property<SearchGoodsBean> date = new Property<>(__INSTANCE, 1, 2, Date.class, "date");

    /**
     * The extra true marks id as the primary key property.
     */
    public static final Property<SearchGoodsBean> id = new Property<>(__INSTANCE, 2, 3, long.class, "id", true, "id");

    public static final Property<SearchGoodsBean>[] __ALL_PROPERTIES = new Property[]{
            searchContent,
            date,
            id
    };

    public static final Property<SearchGoodsBean> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<SearchGoodsBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<SearchGoodsBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SearchGoodsBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<SearchGoodsBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<SearchGoodsBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Internal
    static final class SearchGoodsBeanIdGetter implements IdGetter<SearchGoodsBean> {
        @Override
        public long getId(SearchGoodsBean object) {
            return object.getId();
        }
    }
}
