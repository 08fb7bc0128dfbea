/*
 * Runs one request for a HttpListener on a background thread, optionally wrapped in a progress
 * dialog. The listener's doInBackground receives the interface number passed to execute and
 * returns a message resource id, or -1 for no message. onPostExecute hides the dialog and shows
 * that message. When the id is net_loginEx, it clears the stored user and opens
 * EasilyLoginActivity. Finally it hands the same interface number back to the listener.
 */
package com.http.AsyncTask;

import android.os.AsyncTask;

import com.galdador.easily.make.EasilyLoginActivity;
import com.galdador.easily.make.R;
import com.galdador.easily.make.application.App;
import com.galdador.easily.make.base.BaseActivity;
import com.galdador.easily.make.common.util.T;
import com.galdador.easily.make.listener.HttpListener;
import com.galdador.easily.make.view.CustomProgressDialog;

public class HttpAsnyc extends AsyncTask<Integer, Void, Integer>
{
	BaseActivity mBaseAct;
	HttpListener mHttpListener;
    private int currentHttpInterface;
    boolean isShowUI;
    /**
     * Left false by the two-argument constructor, so that dialog cannot be dismissed by the user.
     */
    boolean isCancelable;
	public HttpAsnyc(BaseActivity baseAct, HttpListener httpListener)
	{
		mBaseAct=baseAct;
		mHttpListener=httpListener;
        isShowUI=true;
	}
    public HttpAsnyc(BaseActivity baseAct, HttpListener httpListener,boolean isShowUI,boolean isCancelable)
    {
        mBaseAct=baseAct;
        mHttpListener=httpListener;
        this.isShowUI=isShowUI;
        this.isCancelable=isCancelable;
    }

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
        if (isShowUI){
            baseShowProgressDialog(R.string.wait_loading,isCancelable);
        }
	}

	@Override
	protected Integer doInBackground(Integer... params)
	{
		if (params==null)
		{
			return null;
		}
        // Saved so onPostExecute can tell the listener which request finished.
        currentHttpInterface=params[0];
		return mHttpListener.doInBackground(currentHttpInterface);
	}

	@Override
	protected void onPostExecute(Integer result)
	{
        if (isShowUI){
            baseHideProgressDialog();
        }
		if (result!=-1){
            T.showShort(mBaseAct,result.intValue());
        }
        /** 退出登录*/
        if (result== R.string.net_loginEx){
            App app = (App) mBaseAct.getApplicationContext();
            app.clearUser();
            // Skips navigation when already on the login screen, so no second login screen is
            // opened over it.
            if (!(mBaseAct instanceof EasilyLoginActivity)){
                mBaseAct.startActivity(EasilyLoginActivity.class, null, false);
                mBaseAct.finish();
            }
        }
		mHttpListener.onPostExecute(currentHttpInterface);
	}

    /**
     * Created lazily and dropped on hide, so each show after a hide builds a fresh dialog.
     */
    private CustomProgressDialog mDialog;
    public void baseShowProgressDialog(int title,boolean isCancelable) {
        if (mDialog == null) {
            mDialog = new CustomProgressDialog(mBaseAct);
        }
        mDialog.setMessage(mBaseAct.getString(title));
        mDialog.setCancelable(isCancelable);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void baseHideProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
