package com.huawei.updatesdk.framework.support.task.model;

import com.huawei.updatesdk.service.otaupdate.UpdateConfig;
import com.huawei.updatesdk.text.mapping.ReflectionUtils;
import com.huawei.updatesdk.text.mapping.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A request to the update server: its fields are the request body.
 */
public abstract class TaskRequest {

    /**
     * @return the BeanFactory key of the response bean
     */
    public abstract String getBeanType();

    public String getUrl() {
        return UpdateConfig.getInstance().getServerUrl();
    }

    /**
     * @return the request body: url-encoded name=value pairs of the request's fields
     */
    public String getParams() {
        StringBuilder body = new StringBuilder();
        for (Field field : ReflectionUtils.getAllFields(getClass())) {
            if (!TaskResponse.isDataField(field)) {
                continue;
            }
            Object value;
            try {
                field.setAccessible(true);
                value = field.get(this);
            } catch (IllegalAccessException e) {
                continue;
            }
            if (value == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(field.getName()).append('=').append(StringUtils.urlEncode(String.valueOf(value)));
        }
        return body.toString();
    }
}
