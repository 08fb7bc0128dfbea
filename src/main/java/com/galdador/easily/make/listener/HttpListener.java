package com.galdador.easily.make.listener;

/**
 * The int returned by doInBackground is handed to onPostExecute as result.
 */
public interface HttpListener {
	
	/**
	 * 在子线程中执行
	 * @param type 请求类型
	 * @return 请求结果
	 */
	int doInBackground(int type);
	
	/**
	 * 在子线程执行后，在主线程运行的回调方法
	 * @param result 请求结果
	 */
	void onPostExecute(int result);
}
