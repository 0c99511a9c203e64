package com.igexin.push.task;

/** Told the outcome of each server probe. */
public interface XfrProtocol {
    void onProbeResult(XfrConfig.ProbeResult result, ServerAddress server);
}
