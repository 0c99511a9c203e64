/*
 * Holds one server endpoint: a configured host and port and a cached resolved address with its
 * connect time and the time it was stored. acquire returns the cached address while it is valid
 * and otherwise falls back to the host. Failure and retry counters decide when a cached address is
 * dropped and when the endpoint counts as unavailable. The public state methods are synchronized
 * on the instance.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerAddress
{
  private static final String empty = "";
  private final int version = 1;
  public String address;
  private int failCount;
  private String host;
  private int retryCount;
  /**
   * Integer.MAX_VALUE marks that no connect time has been measured; toJson leaves it out then.
   */
  public long timeout = 2147483647L;
  /**
   * -1 marks that no address has been stored; toJson leaves it out then.
   */
  public long timestamp = -1L;
  public boolean fresh = true;
public int port;
  
  public ServerAddress() {}
  
  public ServerAddress(String host, int port)
  {
    this.host = host;
    this.port = port;
  }
  
  private void setPort(int port)
  {
    this.port = port;
  }
  
  private void setTimeout(long timeout)
  {
    this.timeout = timeout;
  }
  
  private void setTimestamp(long timestamp)
  {
    this.timestamp = timestamp;
  }
  
  private void setAddress(String address)
  {
    this.address = address;
  }
  
  private void setFresh(boolean isFresh)
  {
    this.fresh = isFresh;
  }
  
  private String getAddress()
  {
    return this.address;
  }
  
  private int getPort()
  {
    return this.port;
  }
  
  private void reset()
  {
    this.address = null;
    this.failCount = 0;
    this.fresh = true;
  }
  
  private boolean isValid()
  {
    // Valid only with an address, an age of at most addressTtl ms and no failure recorded since
    // the last update.
    return (this.address != null) && (System.currentTimeMillis() - this.timestamp <= XfrConfig.addressTtl) && (this.failCount <= 0);
  }
  
  public final synchronized String getHost()
  {
    return this.host;
  }
  
  public final synchronized String acquire(boolean second)
  {
    if (isValid())
    {
      // A second attempt on a cached address records a failure, so the next acquire finds it
      // invalid: acquire(true) returns the address with failCount 1, and the following acquire
      // returns the host.
      if (second) {
        this.failCount += 1;
      }
      this.fresh = false;
      
      return this.address;
    }
    // An invalid cache is dropped here and the host is returned instead; a second attempt counts
    // one retry.
    this.address = null;
    this.failCount = 0;
    this.fresh = true;
    
    LogUtil.log(StringDecoder.decodeString("").intern() + this.host);
    if (second) {
      this.retryCount += 1;
    }
    return this.host;
  }
  
  public final synchronized void setHost(String host)
  {
    this.host = host;
  }
  
  public final synchronized void update(String address, long timeout, long timestamp)
  {
    this.address = address;
    this.timeout = timeout;
    this.timestamp = timestamp;
    this.failCount = 0;
    this.retryCount = 0;
    this.fresh = false;
  }
  
  public final synchronized void clear()
  {
    this.address = null;
    this.timeout = 2147483647L;
    this.timestamp = -1L;
    this.fresh = true;
    this.failCount = 0;
  }
  
  public final synchronized long getTimeout()
  {
    return this.timeout;
  }
  
  public final synchronized boolean isAvailable()
  {
    if (isValid()) {
      return true;
    }
    // An endpoint with no pending retry still counts as available.
    if (this.retryCount <= 0) {
      return true;
    }
    // A retry is reported as unavailable once and then cleared, so the next call with no new retry
    // returns true.
    this.retryCount = 0;
    
    return false;
  }
  
  public final synchronized void resetCounters()
  {
    this.failCount = 0;
    this.retryCount = 0;
  }
  
  public final JSONObject toJson()
  {
    // Returns null when either the host or the address is missing, and also on a JSONException.
    if ((this.host == null) || (this.address == null)) {
      return null;
    }
    try
    {
      JSONObject json = new JSONObject();
      json.put(StringDecoder.decodeString("").intern(), this.host);
      json.put(StringDecoder.decodeString("").intern(), this.address);
      if (this.timeout != 2147483647L) {
        json.put(StringDecoder.decodeString("").intern(), this.timeout);
      }
      json.put(StringDecoder.decodeString("").intern(), this.port);
      if (this.timestamp != -1L) {
        json.put(StringDecoder.decodeString("").intern(), this.timestamp);
      }
      json.put(StringDecoder.decodeString("").intern(), this.fresh);
      // Writes a fixed value of 1 alongside the endpoint fields.
      json.put(StringDecoder.decodeString("").intern(), 1);
      return json;
    }
    catch (JSONException e) {}
    return null;
  }
}
