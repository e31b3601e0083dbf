package com.prilania.grapeagency.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Base of the app's network tasks. When asked, a progress dialog with the given message shows while
 * the task runs; cancelling it cancels the task and calls the given listener.
 */
public abstract class ItotemAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected Context taskContext;
	/** The message a failed doInBackground leaves for onPostExecute. */
	protected String errorStr;
	private DialogInterface.OnCancelListener onCancelListener;
	private boolean cancelable;
	private boolean interruptIfRunning;
	private boolean isShowDialog;
	private String dialogMessage;
	private ProgressDialog dialog;

	public ItotemAsyncTask(Activity activity) {
		// No listener, cancelable, interrupting, no dialog, empty message.
		this(activity, null, true, true, false, "");
	}

	public ItotemAsyncTask(Activity activity, DialogInterface.OnCancelListener onCancelListener, boolean cancelable,
			boolean interruptIfRunning, boolean isShowDialog, String dialogMessage) {
		this.taskContext = activity;
		this.onCancelListener = onCancelListener;
		this.cancelable = cancelable;
		this.interruptIfRunning = interruptIfRunning;
		this.isShowDialog = isShowDialog;
		this.dialogMessage = dialogMessage;
	}

	@Override
	protected void onPreExecute() {
		if (isShowDialog) {
			// A screen hosted in a tab shows its dialog through the tab screen's window.
			Activity activity = (Activity) taskContext;
			dialog = new ProgressDialog(activity.getParent() != null ? activity.getParent() : activity);
			dialog.setMessage(dialogMessage);
			// With false, the back key does not close the dialog, so the task cannot be cancelled
			// from it.
			dialog.setCancelable(cancelable);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					// Cancelling first means onCancelled runs instead of onPostExecute. The
					// caller's listener runs after that.
					cancel(interruptIfRunning);
					if (onCancelListener != null) {
						onCancelListener.onCancel(d);
					}
				}
			});
			dialog.show();
		}
	}

	@Override
	protected Result doInBackground(Params... params) {
		// Subclasses override this. The base does no work and returns null.
		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		// Subclasses that override this or onCancelled must call super, or the dialog stays on
		// screen.
		dismissDialog();
	}

	@Override
	protected void onCancelled() {
		dismissDialog();
	}

	private void dismissDialog() {
		// dialog is null when isShowDialog was false.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
