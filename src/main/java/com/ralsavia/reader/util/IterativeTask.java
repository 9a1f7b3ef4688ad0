/*
 * Runs a sequence of steps one at a time, either posted to a worker thread or inline, and reports
 * to a callback when the sequence ends. Each advance moves to the next index and, while
 * shouldContinue allows it, calls iterate with a fresh Iteration; the subclass calls complete on
 * that Iteration to move on. When shouldContinue refuses, the index resets and the callback
 * receives the result.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.view.folio.overlay.FolioListener;
import com.ralsavia.reader.worker.WorkerThread;

public abstract class IterativeTask<AllIterationsEndCallback, FinishResultType> {

	private AllIterationsEndCallback callback;
	private WorkerThread executor;
	private FinishResultType result;
	/**
	 * Current step; -1 before the first advance and again after the run ends.
	 */
	private int index;
	private int completedCount;

	public IterativeTask(WorkerThread executor, AllIterationsEndCallback c, FinishResultType result) {
		this.executor = executor;
		this.callback = c;
		this.result = result;
		this.index = -1;
		this.completedCount = -1;
	}

	public void advance() {
		index++;
		if (shouldContinue(index)) {
			Runnable runnable = new Runnable() {
				public void run() {
					iterate(index, new Iteration());
				}
			};
			if (executor != null) {
				executor.post(runnable);
			} else {
				runnable.run();
			}
		} else {
			index = -1;
			if (callback != null) {
				// Only ResultCallback and FolioListener callbacks are notified; a callback of any
				// other type receives nothing.
				if (callback instanceof ResultCallback<?>) {
					((ResultCallback<FinishResultType>)callback).onResult(result);
				} else if (callback instanceof FolioListener) {
					((FolioListener)callback).onComplete();
				}
			}
		}
	}
	
	public FinishResultType getResult() {
		return result;
	}

	public abstract void iterate(int index, Iteration iteration);

	public abstract boolean shouldContinue(int index);

	/**
	 * Runs the current index again with a caller-supplied iteration and counts the repeat;
	 * complete resets the count to -1.
	 */
	public final void execute(Iteration iteration) {
		completedCount++;
		iterate(index, iteration);
	}

	public class Iteration {

		public void complete() {
			completedCount = -1;
			advance();
		}
	}

	public int getCompletedCount() {
		return completedCount;
	}

}
