package com.zalveno.appbase.protocol.api.model;

/**
 * 批量检查更新的开关配置
 */
public class UpdateCheckData {
    private Object configItem;

    public Object getConfigItem() {
        return configItem;
    }
}
