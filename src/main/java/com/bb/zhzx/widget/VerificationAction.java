/*
 * Setter contract for a verification-code input view: digit count, spacing, bottom-line height and
 * colours, selected background, and a change listener. The colour setters take colour resource
 * ids, per @ColorRes, not ARGB values.
 */
package com.bb.zhzx.widget;

import androidx.annotation.ColorRes;

/**
 * 验证码校验点和颜色 设置
 */
public interface VerificationAction {

    void setVerCodeMargin(int verCodeMargin);

    void setFigures(int number);

    void setBottomLineHeight(int bottomLineHeight);

    void setBottomSelectedColor(@ColorRes int bottomSelectedColor);

    void setBottomNormalColor(@ColorRes int bottomNormalColor);

    void setSelectedBackgroundColor(@ColorRes int selectedBackgroundColor);

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    interface OnVerificationCodeChangedListener {

        void onInputCompleted(CharSequence charSequence);

        void onVerCodeChanged(CharSequence charSequence, int start, int before, int count);

    }

}
