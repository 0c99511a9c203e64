/*
 * Probes a server by opening a TCP socket to it on a shared thread pool. On success the measured
 * connect time and the address are stored in the server and reported to the listener. On failure
 * the stored values are cleared and a failure is reported. The listener is set and read under the
 * XfrProtocol class lock, so clearing it stops a probe that is still running from reporting. abort
 * and disconnect cancel the pending probe by interrupting its thread.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.UrlParser;
import com.igexin.log.LogUtil;
import com.igexin.push.config.SDKUrlConfig;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ConnectChecker
{
  private static final String empty = "";
  private static final long keepAliveSeconds = 60L;
  /**
   * Shared by every checker and created lazily on first submit; once shut down and set to null,
   * the next probe builds a new one.
   */
  public static ThreadPoolExecutor executor;
  /**
   * Holds the last submitted probe so cancelProbe can interrupt it.
   */
  public Future<ServerAddress> probeFuture;
  public ServerAddress server;
  public boolean connected;
  public XfrProtocol listener;

  public ConnectChecker() {}

    private static ThreadPoolExecutor getExecutor()
    {
        return executor;
    }

    private ServerAddress getServer()
    {
        return server;
    }

    private static boolean isConnectedOf(ConnectChecker checker)
    {
        return checker.connected;
    }

    private static ServerAddress getServerOf(ConnectChecker checker)
    {
        return checker.server;
    }

    private static XfrProtocol getListenerOf(ConnectChecker checker)
    {
        return checker.listener;
    }

    private static String describeOf(ConnectChecker checker) {
        return checker.describe();
    }

    /**
     * Shuts the pool down only when exactly one server address is configured.
     */
    private static void shutdownExecutor() {

      if (SDKUrlConfig.getXfrAddress().length == 1) {
          try {
              if (executor != null) {
                  executor.shutdownNow();
                  executor = null;
              }
          } catch (Throwable e) {
              // shutdown failures are ignored
          }
      }
  }

    private void setConnected(boolean connected)
    {
        this.connected = connected;
    }

    private void setServer(ServerAddress server)
    {
        this.server = server;
    }

    /**
     * Submits a probe only while a listener is set; the check and the submit run under the same
     * lock that setListener takes.
     */
    private void startProbe()
    {
     synchronized (XfrProtocol.class)  {

      if (this.listener != null)
      {
        if (executor == null) {
          // No core threads, at most 12, idle threads end after 60 seconds; a SynchronousQueue
          // holds no tasks, so a submit while all 12 threads are busy is rejected.
          executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }
        this.probeFuture = executor.submit(new Callable<ServerAddress>()
        {
          @Override
          public final ServerAddress call()
          {
            Class<XfrProtocol> lock = XfrProtocol.class;
            Thread.currentThread().hashCode();
            ConnectChecker.executor.getActiveCount();
            // An interrupt that arrives before the probe starts makes it skip the connect and
            // return the server unchanged.
            if (!Thread.currentThread().isInterrupted())
              {
                Socket socket = null;
                try
                {

                  if (!Thread.currentThread().isInterrupted())  {
                      // waits until a pending listener change has finished
                      synchronized (lock) {}

                      long startTime = System.currentTimeMillis();
                      String url = ConnectChecker.this.server.getHost();

                      // The connect uses the second entry from the parsed host together with the
                      // server port, with a 2500 ms timeout.
                      String[] addrs = UrlParser.parse(url);

                      socket = new Socket();
                      socket.connect(new InetSocketAddress(addrs[1], ConnectChecker.this.server.port), 2500);

                      long endTime = System.currentTimeMillis();
                      // Stores an address built from the resolved IP and the port, the connect
                      // time in ms as timeout, and the end time as timestamp; for example, a start
                      // at 1000 and an end at 1120 store timeout 120.
                      ConnectChecker.this.server.update(StringDecoder.decodeString("").intern() + socket.getInetAddress().getHostAddress() + StringDecoder.decodeString("").intern() + ConnectChecker.this.server.port, endTime - startTime, endTime);

                      ConnectChecker.this.describe();
                      LogUtil.log(StringDecoder.decodeString("").intern() + ConnectChecker.this.describe() + StringDecoder.decodeString("").intern() + ConnectChecker.this.server.getTimeout());

                      synchronized (lock) {
                          // Success is not reported if the listener was cleared or the probe was
                          // cancelled while it connected.
                          if ((ConnectChecker.this.listener != null) && (!Thread.currentThread().isInterrupted()))
                              ConnectChecker.this.listener.onProbeResult(XfrConfig.ProbeResult.SUCCESS, ConnectChecker.this.server);
                      }
                  } else {
                      Thread.currentThread().getName();
                      return null;
                  }

                }
                catch (Exception e) {
                  ConnectChecker.this.describe();
                  LogUtil.log(StringDecoder.decodeString("").intern() + ConnectChecker.this.describe() + StringDecoder.decodeString("").intern() + e.toString());
                  synchronized (lock)
                  {
                    if (ConnectChecker.this.listener != null)
                    {
                      // Clears the cached address and timing before reporting failure, so the
                      // server falls back to its host.
                      ConnectChecker.this.server.clear();
                      ConnectChecker.this.listener.onProbeResult(XfrConfig.ProbeResult.FAILURE, ConnectChecker.this.server);
                    }
                  }
                }
                finally
                {
                  // Closing here covers both outcomes; errors on close are ignored because the
                  // result has already been reported.
                  if ((socket != null) && (!socket.isClosed())) try
                  {
                    socket.close();
                  }
                  catch (Exception ignored) {}

                  Thread.currentThread().hashCode();
                  ConnectChecker.executor.getActiveCount();
                }

              }

              // Returns the server object itself; the future yields null only when an interrupt is
              // seen right before the connect.
              return ConnectChecker.this.server;
          }
        });
      }
    }
  }

  /**
   * Does the same probe as startProbe, but without holding the class lock or requiring a listener;
   * the listener is still checked before each report.
   */
  public void startProbeNow()
  {
    if (executor == null) {
      executor = new ThreadPoolExecutor(0, 12, keepAliveSeconds, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }
    this.probeFuture = executor.submit(new Callable<ServerAddress>()
    {
      @Override
      public final ServerAddress call()
      {
        Class<XfrProtocol> lock = XfrProtocol.class;
        Thread.currentThread().hashCode();
        ConnectChecker.executor.getActiveCount();
        if (!Thread.currentThread().isInterrupted()) {
            Socket socket = null;
            try {
                if (!Thread.currentThread().isInterrupted()) {
                    // waits until a pending listener change has finished
                    synchronized (lock) {}

                    long startTime = System.currentTimeMillis();

                    String url = ConnectChecker.this.server.getHost();
                    String[] ar = UrlParser.parse(url);

                    socket = new Socket();
                    socket.connect(new InetSocketAddress(ar[1], ConnectChecker.this.server.port), 2500);

                    long endTime = System.currentTimeMillis();
                    ConnectChecker.this.server.update(StringDecoder.decodeString("").intern() + socket.getInetAddress().getHostAddress() + StringDecoder.decodeString("").intern() + ConnectChecker.this.server.port, endTime - startTime, endTime);

                    ConnectChecker.this.describe();
                    LogUtil.log(StringDecoder.decodeString("").intern() + ConnectChecker.this.describe() + StringDecoder.decodeString("").intern() + ConnectChecker.this.server.getTimeout());

                    synchronized (lock) {
                        if ((ConnectChecker.this.listener != null) && (!Thread.currentThread().isInterrupted()))
                            ConnectChecker.this.listener.onProbeResult(XfrConfig.ProbeResult.SUCCESS, ConnectChecker.this.server);
                    }
                } else {
                    Thread.currentThread().getName();
                    return null;
                }
            }
            catch (Exception e) {
                ConnectChecker.this.describe();
                LogUtil.log(StringDecoder.decodeString("").intern() + ConnectChecker.this.describe() + StringDecoder.decodeString("").intern() + e.toString());
                synchronized (lock) {
                    if (ConnectChecker.this.listener != null) {
                        ConnectChecker.this.server.clear();
                        ConnectChecker.this.listener.onProbeResult(XfrConfig.ProbeResult.FAILURE, ConnectChecker.this.server);
                    }
                }
            } finally {
              if ((socket != null) && (!socket.isClosed())) try {
                socket.close();
              } catch (Exception ignored) {
              }
              Thread.currentThread().hashCode();
              ConnectChecker.executor.getActiveCount();
            }
          }

        return ConnectChecker.this.server;
      }
    });
  }

  private void cancelProbe() {
    try {
      // Cancels only a probe that is still pending, and interrupts its thread; a finished or
      // already cancelled future is left in place.
      if ((this.probeFuture != null) && (!this.probeFuture.isCancelled()) && (!this.probeFuture.isDone()))
      {
        this.probeFuture.cancel(true);
        this.probeFuture = null;
      }
    }
    catch (Exception e)
    {
    }
  }

  public final void abort()
  {
    describe();
    LogUtil.log(StringDecoder.decodeString("").intern() + describe() + StringDecoder.decodeString("").intern());
    cancelProbe();
  }

  public final void disconnect()
  {
    // Clears the listener first, so a probe still running sees no listener and reports nothing
    // before it is cancelled.
    setListener(null);
    cancelProbe();
  }

  public final String describe()
  {
    // Joins the host and the cached address; an address that has not been resolved yet appears as
    // "null".
    return this.server.getHost() + StringDecoder.decodeString("").intern() + this.server.address;
  }

public final void setListener(XfrProtocol protocol)
{
    // Takes the same class lock that the probe enters before it reports, so a probe never reports
    // to a listener that has just been replaced.
    synchronized (XfrProtocol.class) {
        this.listener = protocol;
    }
}
}
