/*
 * Threaded tests of ad driven by the blocking Task: a latch tells the test the task has started,
 * and a gate holds it until the test opens it. This lets the test hand over the same task again
 * while it is still running. The tests expect one run in that case and a second run once it has
 * ended. After ad.a(), a blocked task must be interrupted, and a later ad.a(1) must return a new
 * object.
 */
package com.autonavi.tbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

public class PoolTest {

	/** Counts its runs, and waits for the gate before it ends. */
	static class Task extends af {
		final AtomicInteger runs = new AtomicInteger();
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch gate = new CountDownLatch(1);
		/**
		 * Set when the gate wait is interrupted, which the release test polls for; volatile so
		 * that the test thread sees the write.
		 */
		volatile boolean interrupted;

		@Override
		public void a() {
			runs.incrementAndGet();
			started.countDown();
			try {
				gate.await();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
	}

	@After
	public void release() {
		ad.a();
	}

	@Test
	public void taskRunsOnceWhileRunningAndAgainOnceEnded() throws Exception {
		ad pool = ad.a(2);
		Task task = new Task();
		pool.a(task);
		assertTrue(task.started.await(5, TimeUnit.SECONDS));
		pool.a(task);
		task.gate.countDown();
		Thread.sleep(300);
		assertEquals(1, task.runs.get());

		// Ended, the task leaves the pool's map: handed again (until it has left), it runs anew.
		for (int i = 0; i < 250 && task.runs.get() < 2; i++) {
			pool.a(task);
			Thread.sleep(20);
		}
		assertEquals(2, task.runs.get());
	}

	@Test
	public void releaseCancelsRunningTasksAndNextCallMakesNewPool() throws Exception {
		ad pool = ad.a(1);
		Task task = new Task();
		pool.a(task);
		assertTrue(task.started.await(5, TimeUnit.SECONDS));
		ad.a();
		for (int i = 0; i < 250 && !task.interrupted; i++) Thread.sleep(20);
		assertTrue(task.interrupted);
		assertNotSame(pool, ad.a(1));
	}
}
