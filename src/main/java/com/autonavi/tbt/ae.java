/*
 * Callback for ad tasks; b removes the task from ad's map without cancelling.
 */
package com.autonavi.tbt;

/**
 * 回调方法
 */
class ae implements af.a {

	final ad a;
	ae(ad manager) {
		this.a = manager;
	}

	@Override
	public void a(af task) {
	}

	@Override
	public void b(af task) {
		a.a(task, false);
	}

}
