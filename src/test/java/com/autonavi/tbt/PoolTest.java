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

		// Ended, the task has left the pool's map: handed again, it runs anew.
		pool.a(task);
		assertTrue(waitFor(task, 2));
	}

	private static boolean waitFor(Task task, int runs) throws InterruptedException {
		for (int i = 0; i < 100 && task.runs.get() < runs; i++) {
			Thread.sleep(20);
		}
		return task.runs.get() == runs;
	}

	@Test
	public void releaseCancelsRunningTasksAndNextCallMakesNewPool() throws Exception {
		ad pool = ad.a(1);
		Task task = new Task();
		pool.a(task);
		assertTrue(task.started.await(5, TimeUnit.SECONDS));
		ad.a();
		Thread.sleep(200);
		assertTrue(task.interrupted);
		assertNotSame(pool, ad.a(1));
	}
}
