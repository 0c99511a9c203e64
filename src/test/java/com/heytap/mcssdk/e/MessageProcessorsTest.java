/*
 * Feeds command and data messages to their processors in a Robolectric app and records what
 * reaches the app's callback. A register answer with code 0 calls onRegister and stores its id in
 * the PushService singleton. Command 12287 with code 7 reaches onError, and a register answer with
 * a nonzero code leaves the stored id as it was. Results are awaited through latches, and through
 * a task queued on BackgroundExecutor, rather than read right after each call.
 */
package com.heytap.mcssdk.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.c.CommandMessage;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.mode.DataMessage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageProcessorsTest {

  @Test
  public void registerAnswerStoresTheIdAndReachesTheAppOnlyWhenSuccessful() throws Exception {
    // A thread-safe list, because the callbacks may run on a thread other than the test's.
    List<String> calls = new CopyOnWriteArrayList<>();
    // Two callbacks are expected: the successful register and the error.
    CountDownLatch done = new CountDownLatch(2);
    // Clears the id held by the shared singleton, so a value left by an earlier test cannot
    // satisfy the checks below.
    PushService.getInstance().setRegisterID(null);
    PushService.getInstance().setPushCallback(new ICallBackResultService() {
      @Override public void onRegister(int code, String id) { calls.add("register " + code + " " + id); done.countDown(); }
      @Override public void onUnRegister(int code) {}
      @Override public void onSetPushTime(int code, String time) {}
      @Override public void onGetPushStatus(int code, int status) {}
      @Override public void onGetNotificationStatus(int code, int status) {}
      @Override public void onError(int code, String message) { calls.add("error " + code); done.countDown(); }
    });
    Context context = RuntimeEnvironment.getApplication();
    new CommandMessageProcessor().process(context, new CommandMessage(12289, 0, "reg-1"), null);
    new CommandMessageProcessor().process(context, new CommandMessage(12287, 7, "bad"), null);
    assertTrue(done.await(5, TimeUnit.SECONDS));
    // Index 0 before index 1 asserts that the two answers reach the app in the order they were
    // processed.
    assertEquals("register 0 reg-1", calls.get(0));
    assertEquals("error 7", calls.get(1));
    assertEquals("reg-1", PushService.getInstance().getRegisterID());

    // A register answer with code 5 must not overwrite the id stored from the successful one.
    new CommandMessageProcessor().process(context, new CommandMessage(12289, 5, "other"), null);
    // No callback is expected here, so the test queues a no-op on BackgroundExecutor and waits for
    // it; the id check then runs after the work queued ahead of it.
    CountDownLatch flushed = new CountDownLatch(1);
    com.heytap.mcssdk.utils.BackgroundExecutor.execute(flushed::countDown);
    assertTrue(flushed.await(5, TimeUnit.SECONDS));
    assertEquals("reg-1", PushService.getInstance().getRegisterID());
  }

  @Test
  public void appMessageGoesToTheAppsProcessor() throws Exception {
    DataMessage message = new DataMessage();
    message.setMsgCommand(0);
    CountDownLatch received = new CountDownLatch(1);
    // The latch counts down only for the very same message instance, so the app processor must
    // receive the object itself, not a copy.
    new DataMessageProcessor().process(RuntimeEnvironment.getApplication(), message, (context, m) -> {
      if (m == message) received.countDown();
    });
    assertTrue(received.await(5, TimeUnit.SECONDS));
  }
}
