/*
 * Each public request method builds a query fragment from its arguments, starting with "?" and
 * joined with "&". It then starts a new background task with the endpoint name and that fragment.
 * The task runs HttpGetUtil.httpUrlConnection off the main thread and passes its result to the
 * subclass's onFinishExecute on the main thread. Every call on one instance reports through that
 * same callback, which receives only the result, not which request produced it.
 */
package com.brideza.miles.net;

import android.os.AsyncTask;

public abstract class getNetDataTask {
	/**
	 * Receives a List, a Map, the inner value for list endpoints, or null when the request or
	 * parsing failed.
	 */
	abstract public void onFinishExecute(Object result);

	// #region 执行的方法
	public void GetCode(String UserMobile) {
		// Values are inserted as given, without URL encoding, so characters such as '&' or spaces
		// reach the query unchanged.
		String dataparma = "?UserMobile=" + UserMobile;
		new sendDataTask().execute("GetCode", dataparma);
	}

	public void UserLogin(String UserMobile, String PassWord) {
		String dataparma = "?UserMobile=" + UserMobile + "&PassWord="
				+ PassWord;
		new sendDataTask().execute("UserLogin", dataparma);
	}

	public void UserReg(String UserMobile, String PassWord, String NickName,
			String Code) {
		String dataparma = "?UserMobile=" + UserMobile + "&PassWord="
				+ PassWord + "&NickName=" + NickName + "&Code=" + Code;
		new sendDataTask().execute("UserReg", dataparma);
	}

	public void BroadcastList(String PType) {
		String dataparma = "?PType=" + PType;
		new sendDataTask().execute("BroadcastList", dataparma);
	}

	/**
	 * The int PType is written in decimal, e.g. 2 gives "&PType=2".
	 */
	public void AddReplie(String PID, int PType, String Replies, String ToID,
			String UID) {
		String dataparma = "?PID=" + PID + "&PType=" + PType + "&Replies="
				+ Replies + "&ToID=" + ToID + "&UID=" + UID;
		new sendDataTask().execute("AddReplie", dataparma);
	}

	public void GetOtherProgramDetail(String ID) {
		String dataparma = "?ID=" + ID;
		new sendDataTask().execute("GetOtherProgramDetail", dataparma);
	}

	public void JingProgramList(String BPID) {
		String dataparma = "?BPID=" + BPID;
		new sendDataTask().execute("JingProgramList", dataparma);
	}

	public void MaiDongProgramList(String BPID) {
		String dataparma = "?BPID=" + BPID;
		new sendDataTask().execute("MaiDongProgramList", dataparma);
	}

	public void MengProgramList(String BPID) {
		String dataparma = "?BPID=" + BPID;
		new sendDataTask().execute("MengProgramList", dataparma);
	}

	public void RecommendList(String RecommendBDate) {
		String dataparma = "?RecommendBDate=" + RecommendBDate;
		new sendDataTask().execute("RecommendList", dataparma);
	}

	public void ReplieList(String PID, int PType, int CurrentPage, int PageSize) {
		String dataparma = "?PID=" + PID + "&PType=" + PType + "&CurrentPage="
				+ CurrentPage + "&PageSize=" + PageSize;
		new sendDataTask().execute("ReplieList", dataparma);
	}

	// #endregion

	class sendDataTask extends AsyncTask<String, String, Object> {

		@Override
		protected Object doInBackground(String... params) {
			// Runs on a worker thread; the args arrive as (endpoint name, query fragment).
			return HttpGetUtil.httpUrlConnection(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// AsyncTask runs onPostExecute on the main thread, so the callback may touch UI
			// directly.
			onFinishExecute(result);
			super.onPostExecute(result);
		}

	}
}
