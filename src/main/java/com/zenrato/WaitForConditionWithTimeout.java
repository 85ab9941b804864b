/*
 * Polls a supplied probe roughly every 42 ms until it returns true or the timeout, in
 * milliseconds, runs out, and reports whether it succeeded. An optional special task runs once at
 * the start and again after a poll whenever its interval has passed since its last run.
 */
package com.zenrato;

class WaitForConditionWithTimeout {

	interface Probe {
		boolean probe();
	}

	interface SpecialTask {
		void doIt();
	}

	private int timeout;
	private Probe probe;
	private SpecialTask specialTask;
	private Long lastSpecialTask;
	private int specialTaskInterval;

	public WaitForConditionWithTimeout(Probe probe, int timeout) {
		this.timeout = timeout;
		this.probe = probe;
	}

	public WaitForConditionWithTimeout(Probe probe, int timeout, SpecialTask specialTask, int specialTaskInterval) {
		this(probe, timeout);
		this.specialTask = specialTask;
		this.specialTaskInterval = specialTaskInterval;
	}

	private void doSpecialTaskIfThereIsOne() {
		if (specialTask != null) {
			lastSpecialTask = System.currentTimeMillis();
			specialTask.doIt();
		}
	}

	private static final int SLEEP_INTERVAL = 42;

	public boolean doWait() {
		long startTime = System.currentTimeMillis();

		doSpecialTaskIfThereIsOne();

		// With a timeout of zero or less, the probe is never called and false is returned.
		while ((timeout + startTime) > System.currentTimeMillis()) {

			if (probe.probe()) {
				return true;
			}
			try {
				Thread.sleep(SLEEP_INTERVAL);
			} catch (InterruptedException e) {
			}
			if (specialTask != null)
				if (System.currentTimeMillis() > lastSpecialTask + specialTaskInterval)
					doSpecialTaskIfThereIsOne();
		}

		return false;
	}

}
