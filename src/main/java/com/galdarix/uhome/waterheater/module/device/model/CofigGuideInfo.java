/*
 * Holds one guide text, readable only through getText.
 */
package com.galdarix.uhome.waterheater.module.device.model;

/**
 * 配置引导信息
 */
public class CofigGuideInfo {

    /**
     * 引导文字
     */
    private String text;

    public String getText() {
        return text;
    }
}
