package com.vivo.push.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.a_2;
import com.vivo.push.b_2;
import com.vivo.push.security.d;
import com.vivo.push.o;
import com.vivo.push.util.p;
import com.vivo.push.util.t;
import com.vivo.push.util.u;

import java.util.List;

public final class a {
    
    private static boolean a(Context context, String action, String packageName) {
        String TAG = StringDecoder._se_v1("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        try {
            List<ResolveInfo> queryBroadcastReceivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
            if (queryBroadcastReceivers != null && queryBroadcastReceivers.size() > 0) {
                return true;
            }
            LogLine: {
                p.b(TAG, StringDecoder._se_v1("").intern() + action + StringDecoder._se_v1("").intern() + packageName);
            }
            return false;
        } catch (Exception unused) {
            p.b(TAG, StringDecoder._se_v1("").intern());
            return false;
        }
    }
    
    private static void a(Context context, Intent intent) throws Exception {
        String TAG = StringDecoder._se_v1("").intern();
        if (context == null) {
            p.d(TAG, StringDecoder._se_v1("").intern());
            throw new Exception(StringDecoder._se_v1("").intern());
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            // Fall back to a broadcast when the service cannot be started
            p.a(TAG, StringDecoder._se_v1("").intern(), e);
            intent.setComponent(null);
            context.sendBroadcast(intent);
        }
    }
    
    public static void a(Context context, o pushCommand, String str) {
        String TAG = StringDecoder._se_v1("").intern();
        String emptyPackageMessage = StringDecoder._se_v1("").intern();
        try {
            boolean isDirect = t.d(context, str);
            String action;
            if (isDirect) {
                action = StringDecoder._se_v1("").intern();
            } else {
                action = StringDecoder._se_v1("").intern();
            }
            if (TextUtils.isEmpty(str)) {
                p.c(context, emptyPackageMessage);
                throw new Exception(emptyPackageMessage);
            } else if (isDirect || a(context, action, str)) {
                if (TextUtils.isEmpty(pushCommand.a())) {
                    pushCommand.a(context.getPackageName());
                }
                Intent intent = new Intent();
                intent.setFlags(1048576);
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                intent.setPackage(str);
                String className = isDirect
                        ? StringDecoder._se_v1("").intern()
                        : StringDecoder._se_v1("").intern();
                intent.setClassName(str, className);
                intent.putExtra(StringDecoder._se_v1("").intern(), com.vivo.push.util.a.a(context).a(TAG));
                pushCommand.b(intent);
                intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                intent.putExtra(StringDecoder._se_v1("").intern(), d.a(context).a().a(TAG));
                intent.putExtra(StringDecoder._se_v1("").intern(), u.a(d.a(context).a().a()));
                a(context, intent);
            }
            return;
        } catch (Exception e) {
            p.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    public static void a(Context context, String str, o pushCommand) {
        a_2 packetSerializer;

        boolean alternate = pushCommand.c();
        b_2 channel = b_2.a(context, alternate ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        boolean enabled = channel.a();
        if (TextUtils.isEmpty(pushCommand.a())) {
            pushCommand.a(context.getPackageName());
        }
        String TAG = StringDecoder._se_v1("").intern();
        if (enabled && !StringDecoder._se_v1("").intern().equals(context.getPackageName())) {
            packetSerializer = new a_2(pushCommand.a(), str, new Bundle());
            pushCommand.a(packetSerializer);
            if (channel.a(packetSerializer.b())) {
                return;
            }
            String COME_FORM_ERROR_MSG = StringDecoder._se_v1("").intern();
            p.b(TAG, COME_FORM_ERROR_MSG);
            p.c(context, COME_FORM_ERROR_MSG);
        }
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(str);
        String className = alternate
                ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern();
        intent.setClassName(str, className);
        pushCommand.a(intent);
        try {
            a(context, intent);
        } catch (Exception e) {
            p.a(TAG, StringDecoder._se_v1("").intern(), e);
        }
    }
}
