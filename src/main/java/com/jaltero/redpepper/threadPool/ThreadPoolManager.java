/*
 * Runs Task objects on a fixed set of WorkThreads behind a lazily created singleton. The shared
 * Vector taskQueue is both the work list and the monitor: addTask appends under its lock and
 * notifies, and each worker waits on it and takes tasks from the head. shutDown and wake flip
 * every worker's stop flag, and destroy waits for the queue to drain before shutting down and
 * dropping the singleton, so the next getInstance builds a new pool.
 */
package com.jaltero.redpepper.threadPool;

import android.os.Handler;
import android.util.Log;

import com.jaltero.redpepper.bean.Task;

import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ThreadPoolManager {

	private static ThreadPoolManager pool = null;
	public Handler handler = null;

	private Vector<Task> taskQueue;
	private Queue<WorkThread> idleThread;
	public static int DEFAULT_POOL_SIZE = 2;
	public static int POOL_SIZE = 0;
	private int poolSize = 0;
	// start indexes of each priority level (0-4) and the queue head (5)
	protected Integer[] indexTask = new Integer[6];

	/**
	 * A negative size falls back to DEFAULT_POOL_SIZE, while zero starts no workers. Both queues
	 * must exist before init, because each worker is handed taskQueue when it is created.
	 */
	private ThreadPoolManager(int poolSize) {
		this.poolSize = poolSize < 0 ? DEFAULT_POOL_SIZE : poolSize;
		this.idleThread = new ConcurrentLinkedQueue<WorkThread>();
		this.taskQueue = new Vector<Task>();
		init();
	}

	public static ThreadPoolManager getInstance() {
		if (pool == null) {
			pool = new ThreadPoolManager();
		}
		Log.d("do net work", "ThreadPoolManager getInstance");
		return pool;
	}

	private ThreadPoolManager() {
		this(DEFAULT_POOL_SIZE);
	}

	private void init() {
		Log.d("do net work", Thread.currentThread().getName()
				+ "Start up thread pool...");
		synchronized (taskQueue) {
			for (int i = 0; i < poolSize; i++) {
				WorkThread thread = new WorkThread(this, taskQueue, "Thread "
						+ i);
				idleThread.add(thread);
				thread.start();
			}
		}
	}

	public void shutDown() {
		Log.d("do net work", Thread.currentThread().getName()
				+ Thread.currentThread().getName()
				+ " Shut down all work thread...");
		synchronized (taskQueue) {
			for (WorkThread thread : this.idleThread) {
				thread.shutDown();
			}
			// workers waiting on the empty queue see the flag and end
			taskQueue.notifyAll();
		}
	}

	public void wake() {
		Log.d("do net work", Thread.currentThread().getName()
				+ Thread.currentThread().getName()
				+ " wake all work thread...");
		Log.d("do net work", "idleThread.size()=" + idleThread.size());
		synchronized (taskQueue) {
			for (WorkThread thread : this.idleThread) {
				thread.awake();
			}
		}
	}

	/**
	 * Blocks the caller, checking every 10 seconds, until the workers have emptied taskQueue; only
	 * then are the workers stopped.
	 */
	public void destroy() {
		while (!taskQueue.isEmpty()) {
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		shutDown();
		ThreadPoolManager.pool = null;
		taskQueue.clear();
	}

	public void addTask(Task task, Handler handler) {
		Log.d("do net work", "addTask");
		task.setHandler(handler);
		synchronized (taskQueue) {
			taskQueue.add(task);
			taskQueue.notifyAll();
			Log.d("do net work", "taskQueue.size" + taskQueue.size());
		}
	}

	/**
	 * Waits on the idleThread monitor until releaseThread adds a thread and notifies; the loop
	 * rechecks so a wake-up to an empty queue waits again.
	 */
	public WorkThread getIdleThread() throws Exception {
		synchronized (idleThread) {
			while (idleThread.isEmpty()) {
				Log.i("aaron", "No idle thread in pool, please wait...");
				idleThread.wait();
			}
			Log.i("aaron", "idleThread.size:" + idleThread.size());
			return idleThread.poll();
		}
	}

	public void releaseThread(WorkThread thread) {
		synchronized (idleThread) {
			idleThread.add(thread);
			idleThread.notifyAll();
		}
	}

	public Integer[] getIndexTask() {
		return indexTask;
	}

	public void setIndexTask(Integer[] indexTask) {
		this.indexTask = indexTask;
	}

	public Vector<Task> getTaskQueue() {
		return taskQueue;
	}

	public void setTaskQueue(Vector<Task> taskQueue) {
		this.taskQueue = taskQueue;
	}

	/**
	 * Returns false as soon as any task still has status "0", the state a worker needs before
	 * running it, and true otherwise, including for an empty vector.
	 */
	private boolean clearTaskQueue(Vector<Task> vector) {
		for (Task task : vector) {
			if (task.getStatus().equals("0")) {
				return false;
			}
		}
		return true;
	}

	public void clearTaskQueue() {
		this.taskQueue.clear();
		this.indexTask = new Integer[] { 0, 0, 0, 0, 0, 0 };
		Log.i("clear", "taskQueue.clear(): " + taskQueue.size());
	}

	/**
	 * Empties the queue and resets the cursors, then sets the interrupt flag on the thread that
	 * calls it.
	 */
	public void pauseAllThread() {
		clearTaskQueue();
		Thread.currentThread().interrupt();
	}
}
