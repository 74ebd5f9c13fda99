/*
 * Serializable base for selectable key/value items. Subclasses supply absKey, absValue and
 * absCheck, and the public getters prefer those over the stored fields.
 */
package com.bb.zhzx.bean

import java.io.Serializable

abstract class KeyAndValueBean : Serializable {
    private var key = ""
    private var value = ""
    private var isCheck = false //其实就是用于实现选中或者不选中

    fun setKey(key: String) {
        this.key = key
    }

    fun getKey(): String {
        // An empty absKey falls back to the key set through setKey; for example, absKey "" with
        // key "7" yields "7".
        if (this.absKey().isEmpty()) {
            return this.key
        }
        return this.absKey()
    }

    fun setValue(value: String) {
        this.value = value
    }

    fun getValue(): String {
        if (this.absValue().isEmpty()) {
            return this.value
        }
        return this.absValue()
    }

    fun setCheck(isCheck: Boolean) {
        this.isCheck = isCheck
    }

    /**
     * Returns absCheck only, and the value stored by setCheck is not read here.
     */
    fun isCheck(): Boolean {
        return this.absCheck()
    }

    abstract fun absKey(): String
    abstract fun absValue(): String
    abstract fun absCheck(): Boolean
}
