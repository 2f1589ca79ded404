package com.jd.pet.controller;

/**
 * 异步任务执行完成回调接口
 *
 * @param <T>异步任务返回值的类型
 */
public interface OnAsyncTaskLoadFinishedListener<T> {

	/**
	 * 异步任务执行完成后的回调
	 * @param t
	 */
	public void OnAsyncTaskLoadFinished(T t);
}
