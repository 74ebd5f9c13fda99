/*
 * ObjectBox entity for a searched text and its date; an id of 0 lets ObjectBox assign a new key on
 * put.
 */
package com.bb.zhzx.bean

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.util.Date

@Entity
class SearchGoodsBean(var searchContent: String = ""/* primary key */,
                      var date: Date? = null,
                      @Id var id: Long = 0) {

    companion object {
        /**
         * The names come from property references, so they follow any rename of the properties.
         */
        val primaryKey = SearchGoodsBean::searchContent.name
        val DateKey=SearchGoodsBean::date.name
    }
}
