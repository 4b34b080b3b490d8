/*
 * Holds one queued job's target URL, result handler, type and position, with a status string and a
 * priority number that is fixed at construction. Only the constructor sets num, and delayedTime
 * has no setter, so it keeps its initial 0.
 */
package com.jaltero.redpepper.bean;

import android.os.Handler;

/**
 * One job for the thread pool. Status "0" waits, "1" is taken; num is the priority level.
 */
public class Task {
	private String taskType;
	private Handler handler;
	private String url;
	private int position;
	private String status = "0";
	private long delayedTime = 0;
	private int num;

	public Task(int num) {
		this.num = num;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getDelayedTime() {
		return delayedTime;
	}

	public int getNum() {
		return num;
	}
}
