package com.prinerex.view;

public class OperaDlgLocalFontsItem {

    /**
     * Callback for the local-font menu. Only deletion is reported.
     */
    public interface OnLocalFontOperaMenuSelectedListener {
        /**
         * 删除字体
         * @param pos 字体所在列表的position
         * @param isCurrent 字体是否为当前字体
         */
        void onLocalFontDelete(int pos, boolean isCurrent);
    }
}
