/*
 * Holds one entry of the activity list as plain data, with getters and setters and no logic. The
 * times stay as the server's text. A state left at its default of 0 does not mean in progress.
 */
package com.jd.pet.database.model;

/**
 * 商城活动实体 (active/list 的一项)
 * 
 */
public class Active {

	/* 活动名称 */
	private String name;

	/* 活动图片Url */
	private String thumbnails;

	/* 1 为进行中, 此时显示活动时间 */
	private int state;

	/* 活动开始/结束时间 */
	private String startTime;

	private String endTime;

	/* 活动页面地址 */
	private String activtyUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

	/**
	 * Returns the raw code; the only value with a stated meaning is 1.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getActivtyUrl() {
		return activtyUrl;
	}

	public void setActivtyUrl(String activtyUrl) {
		this.activtyUrl = activtyUrl;
	}

}
