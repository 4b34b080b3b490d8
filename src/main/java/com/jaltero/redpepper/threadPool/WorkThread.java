/*
 * Worker thread of ThreadPoolManager: each loop takes the head of the shared task queue, runs it
 * by task type and posts the result to the task's own Handler as a message with what 0. Types
 * image, data, temp and func load a bitmap, read cached text lists, fetch and parse an XML reply,
 * or pass the raw remote-call reply through. iterateTaskQueue picks tasks by priority level using
 * the manager's indexTask cursors, while run takes them in plain FIFO order. A shutDown flag ends
 * the loop and awake clears it.
 */
package com.jaltero.redpepper.threadPool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jaltero.redpepper.bean.Task;
import com.jaltero.redpepper.common.Util;
import com.jaltero.redpepper.net.ImageCache;
import com.jaltero.redpepper.net.InfoHelper;
import com.jaltero.redpepper.net.SAXPraserHelper1;
import com.jaltero.redpepper.net.SAXPraserService;
import com.jaltero.redpepper.net.Text;
import com.jaltero.redpepper.net.TextCache;
import com.jaltero.redpepper.net.XMLClient;

import java.io.IOException;
import java.util.Vector;

public class WorkThread extends Thread {
	public int one = 0;
	ThreadPoolManager mgr;
	private boolean shutDown = false;
	private Vector<Task> taskQueue;
	private Context context;

	/**
	 * Values matched against Task.getTaskType(); image is compared case-sensitively, the other
	 * three ignoring case.
	 */
	public static final String ENUM_taskType_image = "image";

	public static final String ENUM_taskType_data = "data";

	public static final String ENUM_taskType_temp = "temp";

	public static final String ENUM_taskType_func = "func";

	public WorkThread(ThreadPoolManager mgr, Vector<Task> taskQueue,
			String name) {
		super(name);
		this.mgr = mgr;
		this.taskQueue = taskQueue;
	}

	@Override
	public void run() {
		while (!shutDown) {
			Task task = null;
			synchronized (taskQueue) {
				taskQueue = mgr.getTaskQueue();
				Log.d("do net work", "taskQueue.size" + taskQueue.size());
				// The loop rechecks shutDown after every wake, so the notifyAll from
				// ThreadPoolManager.shutDown lets a waiting worker leave with task still null.
				while (!shutDown && taskQueue.isEmpty()) {
					try {
						Log.d("do net work", "taskQueue.wait()");
						taskQueue.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (!taskQueue.isEmpty()) {
					Log.d("do net work", "getTask");
					// Removes the oldest task while holding the queue's lock; the work itself then
					// runs outside the lock.
					task = taskQueue.remove(0);
				}
			}
			Log.d(Util.TAG_TASK, "task=" + task);
			if (task != null) {
				XMLClient xmlClient = XMLClient.getInstance();

				// Only tasks still at status "0" run, and each branch marks its task "1" first; a
				// task with another status, or with a type matching none of the four, is removed
				// and dropped without a message.
				if (task != null && task.getStatus().equals("0")) {
					if (task.getTaskType().equals(ENUM_taskType_image)) {
						Log.d("do net work", "image");
						Log.d("do net work", "the task is runn int in thread: "
								+ task.getUrl());
						task.setStatus("1");

						Handler handler = task.getHandler();

						ImageCache imageCache = ImageCache.getInstance();

						// A blank url posts a null obj, as a failed download does.
						Message msg = handler.obtainMessage(0, null);

						if (!InfoHelper.isBlank(task.getUrl())) {

							try {
								msg = handler.obtainMessage(0,
										imageCache.getBitmapPicture(
												task.getUrl()).bm);

							} catch (IOException e) {
								e.printStackTrace();
								msg = handler.obtainMessage(0, null);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
								msg = handler.obtainMessage(0,
										"OutOfMemoryError");
							}
						}

						handler.sendMessage(msg);

					} else if (task.getTaskType().equalsIgnoreCase(
							ENUM_taskType_data)) {
						Log.d("do net work", "data");

						task.setStatus("1");

						Handler handler = task.getHandler();

						// Category and page come from the XMLClient singleton, not from the task,
						// so they must be set there before the task runs; a cache miss sends a
						// null obj.
						String categoryId = xmlClient.getCategoryID();

						TextCache textCache = TextCache.getInstance();

						Text text = textCache.getText(categoryId,
								xmlClient.getPage());

						Message msg;
						if (text == null) {
							msg = handler.obtainMessage(0, null);
						} else {
							msg = handler.obtainMessage(0, text.getLists());
						}

						// A delay of 0 sends at once; any other value is passed to
						// sendMessageDelayed as milliseconds.
						if (task.getDelayedTime() != 0) {
							handler.sendMessageDelayed(msg,
									task.getDelayedTime());
						} else {
							handler.sendMessage(msg);
						}

					} else if (task.getTaskType().equalsIgnoreCase(
							ENUM_taskType_temp)) {
						Log.d("do net work", "data");

						task.setStatus("1");

						Handler handler = task.getHandler();

						// The reply is cast to String and parsed by the SAX service with version
						// 1.0; a null reply sends a null obj.
						Object result = xmlClient.requestHttpRpc();

						Log.d("lunafling", "result " + result);
						Message msg;
						if (result != null) {
							SAXPraserHelper1 parser = new SAXPraserHelper1(
									xmlClient.getContext());
							SAXPraserService service = new SAXPraserService();
							parser.setNewList1();
							service.setContentHandler(parser);
							float version = 1.0f;
							msg = handler.obtainMessage(0,
									service.execute((String) result, version));
						} else {
							msg = handler.obtainMessage(0, null);
						}

						if (task.getDelayedTime() != 0) {
							handler.sendMessageDelayed(msg,
									task.getDelayedTime());
						} else {
							handler.sendMessage(msg);
						}

					} else if (task.getTaskType().equalsIgnoreCase(
							ENUM_taskType_func)) {
						Log.d("do net work", "func");

						task.setStatus("1");
						// Unlike temp, the reply is passed on unparsed, null included.
						Object object = xmlClient.requestHttpRpc();
						Handler handler = task.getHandler();
						Message msg = handler.obtainMessage(0, object);
						if (task.getDelayedTime() != 0) {
							handler.sendMessageDelayed(msg,
									task.getDelayedTime());
						} else {
							handler.sendMessage(msg);
						}
					}
				}
			}
		}

	}

	private Task getTask(Vector<Task> taskQueue, Integer[] indexTask) {
		Task task = null;
		try {
			task = iterateTaskQueue(taskQueue, indexTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return task;
	}

	/*
	 * Iterates the priority levels 1 to 5 in order and returns the first
	 * unexecuted task of the highest level found. indexTask holds the start
	 * index of each level and the queue head, shared between threads.
	 */

	private Task iterateTaskQueue(Vector<Task> taskQueue, Integer[] indexTask)
			throws Exception {
		Task task = null;
		// Levels 1 to 5 map to cursors indexTask[0] to [4]; each level is scanned from its cursor
		// to the queue end, and a hit moves that cursor past it, and also moves the head when the
		// hit sits at the head. Example: queue [level 2, level 1], all status "0", cursors 0:
		// level 1 hits index 1, cursor 0 becomes 2, head stays 0; the next call finds level 1
		// empty, hits level 2 at index 0, and cursor 1 and head both become 1.
		for (int j = 1; j < indexTask.length; j++) {
			Integer index = 0;
			Integer currentHead = 0;
			synchronized (indexTask) {
				index = indexTask[j - 1];
				currentHead = indexTask[5];
			}
			currentHead = currentHead == null ? 0 : currentHead;
			index = index == null ? currentHead : index;
			// check if the cursor of each level befor the head of the task queue
			if (currentHead == taskQueue.size()) {
				return null;
			}
			int size = taskQueue.size();
			for (int i = index; i < size; i++) {
				task = taskQueue.get(i);
				indexTask[5] = indexTask[5] == null ? 0 : indexTask[5];
				if (j == 1) {
					if (task.getNum() == 1 && task.getStatus().equals("0")) {
						// remember last index of top head to find the task in
						// the queue directly that is the top priority and waits
						// for execution.
						if (i == indexTask[5]) {
							synchronized (indexTask) {
								indexTask[5] = i + 1;
							}
						}

						synchronized (indexTask) {
							indexTask[0] = i + 1;
						}
						return task;
					}
				} else if (j == 2) {
					if (task.getNum() == 2 && task.getStatus().equals("0")) {
						if (i == indexTask[5]) {
							synchronized (indexTask) {
								indexTask[5] = i + 1;
							}
						}
						synchronized (indexTask) {
							indexTask[1] = i + 1;
						}
						return task;
					}
				} else if (j == 3) {
					if (task.getNum() == 3 && task.getStatus().equals("0")) {
						if (i == indexTask[5]) {
							synchronized (indexTask) {
								indexTask[5] = i + 1;
							}
						}
						synchronized (indexTask) {
							indexTask[2] = i + 1;
						}
						return task;
					}
				} else if (j == 4) {
					if (task.getNum() == 4 && task.getStatus().equals("0")) {
						if (i == indexTask[5]) {
							synchronized (indexTask) {
								indexTask[5] = i + 1;
							}
						}
						synchronized (indexTask) {
							indexTask[3] = i + 1;
						}
						return task;
					}
				} else if (j == 5) {
					if (task.getNum() == 5 && task.getStatus().equals("0")) {
						if (i == indexTask[5]) {
							synchronized (indexTask) {
								indexTask[5] = i + 1;
							}
						}
						synchronized (indexTask) {
							indexTask[4] = i + 1;
						}
						return task;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Takes effect when run next checks the flag, at the top of the loop or after a wait; a task
	 * already in progress finishes first.
	 */
	public void shutDown() {
		this.shutDown = true;
	}

	public void awake() {
		this.shutDown = false;
	}
}
