/*
 * Callbacks for share stages: a click, preparing an id, the start, and success.
 */
package com.galdador.easily.make.listener;

import com.brinetec.ShareModel;

public interface ShareListener {

	public void shareClick();
	
	public void sharePrepare(int id);
	
	public void shareStarted();
	
	public void shareSuccess(ShareModel shareModel);
}
