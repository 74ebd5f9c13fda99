package com.bb.zhzx.module.group

/**
 * A singleton () -> Unit whose invoke body is empty, so calling it does nothing.
 */
object PayDialogAction:()->Unit{
    override fun invoke() {
    }

}
