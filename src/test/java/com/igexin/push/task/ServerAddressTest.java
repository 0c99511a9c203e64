/*
 * Tests ServerAddress, which hands out either its host URL or a probed address set by update. A
 * probed address is returned by acquire(false), and once more by acquire(true), after which the
 * host is returned and address is null. An address older than XfrConfig.addressTtl falls back to
 * the host and sets fresh. isAvailable turns false once after acquire(true) on the host, then true
 * again.
 */
package com.igexin.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServerAddressTest {

    @Test
    public void probedAddressIsUsedUntilItFailsOnce() {
        ServerAddress server = new ServerAddress("tcp://push.example:5224", 5224);
        assertEquals("tcp://push.example:5224", server.acquire(false));

        server.update("tcp://edge.example:5224", 40, System.currentTimeMillis());
        assertEquals("tcp://edge.example:5224", server.acquire(false));
        assertEquals("tcp://edge.example:5224", server.acquire(true));

        assertEquals("tcp://push.example:5224", server.acquire(false));
        assertEquals(null, server.address);
    }

    @Test
    public void addressOlderThanItsLifetimeFallsBackToTheHost() {
        ServerAddress server = new ServerAddress("tcp://push.example:5224", 5224);
        // Timed 1 s past the lifetime, so the probed address counts as expired on the next
        // acquire.
        server.update("tcp://edge.example:5224", 40, System.currentTimeMillis() - XfrConfig.addressTtl - 1000);

        assertEquals("tcp://push.example:5224", server.acquire(false));
        assertTrue(server.fresh);
    }

    @Test
    public void hostRetriedWithoutProbeIsReportedUnavailableOnce() {
        ServerAddress server = new ServerAddress("tcp://push.example:5224", 5224);
        assertTrue(server.isAvailable());

        server.acquire(true);
        assertFalse(server.isAvailable());
        assertTrue(server.isAvailable());
    }
}
