/*
 * Turns a bean-type key string into a fresh response object. A fixed table filled once at class
 * load maps each key to a TaskResponse subclass, and createBean instantiates the matching class
 * through its no-argument constructor.
 */
package com.huawei.updatesdk.task;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.support.task.model.TaskResponse;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResponse;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeResponse;

import java.util.HashMap;
import java.util.Map;

public class BeanFactory {
    /**
     * Raw Class values, written only in the static block below and only read afterwards.
     */
    private static final Map<String, Class> beanTypes = new HashMap();

    static 
    {
        beanTypes.put(StringDecoder._se_v1("").intern(), AppInfoResponse.class);

        beanTypes.put(StringDecoder._se_v1("").intern(), UpgradeResponse.class);
    }

    public static TaskResponse createBean(String beanType)
            throws IllegalAccessException, InstantiationException
    {

        Class classForType = beanTypes.get(beanType);
        if (classForType == null) {
            // An unknown or null key ends here, with the key appended to the exception message.
            throw new InstantiationException(StringDecoder._se_v1("").intern() + beanType);
        }
        // Creates a new instance on each call; newInstance needs an accessible no-argument
        // constructor and otherwise throws one of the declared exceptions.
        return ((TaskResponse)classForType.newInstance());
    }
}
