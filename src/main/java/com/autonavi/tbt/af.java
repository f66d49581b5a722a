package com.autonavi.tbt;

/**
 * A task that ad's pool runs. It tells its callback k as it starts and as it ends.
 */
public abstract class af implements Runnable {

	a k;

	/**
	 * 回调接口
	 */
	interface a {
		void a(af task);

		void b(af task);
	}

	@Override
	public final void run() {
		try {
			if (k != null) {
				k.a(this);
			}
			a();
		} finally {
			if (k != null) {
				k.b(this);
			}
		}
	}

	/**
	 * 任务内容
	 */
	public abstract void a();
}
