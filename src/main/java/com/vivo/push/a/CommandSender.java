/*
 * Delivers a PushCommand to another package by one of two routes. send tries the ServiceManager
 * channel with the command packed into a Bundle, and falls back to an explicit service intent.
 * sendSigned builds an intent that carries the packed command plus an encrypted tag, a signature
 * and an encoded public key. Both routes end in startServiceOrBroadcast, and both fill an empty
 * default target with the caller's own package before packing.
 */
package com.vivo.push.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketSerializer;
import com.vivo.push.PushCommand;
import com.vivo.push.security.SignerHolder;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.PublicKeyEncoder;
import com.vivo.push.util.ServiceManager;
import com.vivo.push.util.TextEncryptor;

import java.util.List;

public final class CommandSender {
    
    /**
     * True when at least one receiver in the package answers the action; any exception from the
     * package manager counts as false.
     */
    private static boolean hasReceiver(Context context, String action, String packageName) {
        String TAG = StringDecoder._se_v1("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        try {
            List<ResolveInfo> queryBroadcastReceivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
            if (queryBroadcastReceivers != null && queryBroadcastReceivers.size() > 0) {
                return true;
            }
            LogLine: {
                LogUtil.debug(TAG, StringDecoder._se_v1("").intern() + action + StringDecoder._se_v1("").intern() + packageName);
            }
            return false;
        } catch (Exception unused) {
            LogUtil.debug(TAG, StringDecoder._se_v1("").intern());
            return false;
        }
    }
    
    private static void startServiceOrBroadcast(Context context, Intent intent) throws Exception {
        String TAG = StringDecoder._se_v1("").intern();
        if (context == null) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern());
            throw new Exception(StringDecoder._se_v1("").intern());
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            // Fall back to a broadcast when the service cannot be started
            LogUtil.error(TAG, StringDecoder._se_v1("").intern(), e);
            // Clearing the component leaves the intent targeted only by action and package, so a
            // matching receiver, rather than the named service class, can pick it up.
            intent.setComponent(null);
            context.sendBroadcast(intent);
        }
    }
    
    /**
     * str is the target package; whether it hosts the push service decides both the action and the
     * class name. An empty package is reported to the client and aborts the send, and a non-host
     * package without a matching receiver is skipped without a log.
     */
    public static void sendSigned(Context context, PushCommand pushCommand, String str) {
        String TAG = StringDecoder._se_v1("").intern();
        String emptyPackageMessage = StringDecoder._se_v1("").intern();
        try {
            boolean isDirect = PackageUtil.isPushServiceHost(context, str);
            String action;
            if (isDirect) {
                action = StringDecoder._se_v1("").intern();
            } else {
                action = StringDecoder._se_v1("").intern();
            }
            if (TextUtils.isEmpty(str)) {
                LogUtil.errorToClient(context, emptyPackageMessage);
                throw new Exception(emptyPackageMessage);
            } else if (isDirect || hasReceiver(context, action, str)) {
                // The default target must be set before writeToIntent, because pack writes it
                // under the client-package key.
                if (TextUtils.isEmpty(pushCommand.getDefaultTarget())) {
                    pushCommand.setDefaultTarget(context.getPackageName());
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
                intent.putExtra(StringDecoder._se_v1("").intern(), TextEncryptor.getInstance(context).encrypt(TAG));
                pushCommand.writeToIntent(intent);
                intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                intent.putExtra(StringDecoder._se_v1("").intern(), SignerHolder.getInstance(context).getSigner().sign(TAG));
                intent.putExtra(StringDecoder._se_v1("").intern(), PublicKeyEncoder.encode(SignerHolder.getInstance(context).getSigner().getPublicKey()));
                startServiceOrBroadcast(context, intent);
            }
            // Every failure, including the empty-package exception, ends in the catch below and is
            // only logged; the caller never sees an exception.
            return;
        } catch (Exception e) {
            LogUtil.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    public static void send(Context context, String str, PushCommand pushCommand) {
        PacketSerializer packetSerializer;

        // A result command selects the other channel name and, for the fallback intent, the other
        // service class.
        boolean alternate = pushCommand.isResultCommand();
        ServiceManager channel = ServiceManager.getInstance(context, alternate ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        boolean enabled = channel.isAvailable();
        if (TextUtils.isEmpty(pushCommand.getDefaultTarget())) {
            pushCommand.setDefaultTarget(context.getPackageName());
        }
        String TAG = StringDecoder._se_v1("").intern();
        // The channel is skipped when it is unavailable or when this app's package equals the
        // decoded name. When channel.send returns false, the error is logged and sent to the
        // client, and control falls through to the intent route.
        if (enabled && !StringDecoder._se_v1("").intern().equals(context.getPackageName())) {
            // Unlike sendSigned, this path stamps both the client and target packages into the
            // Bundle before pack adds the command number and fields.
            packetSerializer = new PacketSerializer(pushCommand.getDefaultTarget(), str, new Bundle());
            pushCommand.pack(packetSerializer);
            if (channel.send(packetSerializer.getBundle())) {
                return;
            }
            String COME_FORM_ERROR_MSG = StringDecoder._se_v1("").intern();
            LogUtil.debug(TAG, COME_FORM_ERROR_MSG);
            LogUtil.errorToClient(context, COME_FORM_ERROR_MSG);
        }
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(str);
        String className = alternate
                ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern();
        intent.setClassName(str, className);
        // This fallback intent carries only the packed command, with none of the signature extras
        // that sendSigned adds.
        pushCommand.writeToIntent(intent);
        try {
            startServiceOrBroadcast(context, intent);
        } catch (Exception e) {
            LogUtil.error(TAG, StringDecoder._se_v1("").intern(), e);
        }
    }
}
