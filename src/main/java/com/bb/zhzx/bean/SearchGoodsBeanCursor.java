/*
 * Writes SearchGoodsBean objects into the store. put() reads each field and passes the non-null
 * ones, with their property ids from SearchGoodsBean_, to one native collect call. It then stores
 * the returned id back on the entity. SearchGoodsBean_ hands out the nested Factory, which creates
 * these cursors.
 */
package com.bb.zhzx.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class SearchGoodsBeanCursor extends Cursor<SearchGoodsBean> {
    private static final SearchGoodsBean_.SearchGoodsBeanIdGetter ID_GETTER = SearchGoodsBean_.__ID_GETTER;

    private static final int __ID_searchContent = SearchGoodsBean_.searchContent.id;
    private static final int __ID_date = SearchGoodsBean_.date.id;

    public SearchGoodsBeanCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, SearchGoodsBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SearchGoodsBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(SearchGoodsBean entity) {
        String searchContent = entity.getSearchContent();
        // A property id of 0 marks a slot as unused, so a null searchContent or date is left out
        // of the write rather than stored.
        int __id1 = searchContent != null ? __ID_searchContent : 0;
        Date date = entity.getDate();
        int __id2 = date != null ? __ID_date : 0;

        // The date goes in as epoch milliseconds from getTime(). It is read only when __id2 is
        // non-zero, which keeps a null date from being dereferenced.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, searchContent, 0, null, 0, null, 0, null,
                __id2, __id2 != 0 ? date.getTime() : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<SearchGoodsBean> {
        @Override
        public Cursor<SearchGoodsBean> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new SearchGoodsBeanCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
