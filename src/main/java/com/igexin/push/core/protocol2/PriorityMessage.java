package com.igexin.push.core.protocol2;

/** Marks a message whose request task the scheduler puts ahead of all others. */
public interface PriorityMessage {
}
