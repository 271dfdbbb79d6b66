/*
 * Runs a wrapped Verifiable and, on failure, shows its result message in an AlertDialog built on
 * the target view's context. The dialog's button refocuses the target view and toggles the soft
 * keyboard. The boolean is returned as soon as the dialog is shown, not after it is dismissed.
 */
package com.quavitia.plane.verify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class VerifyKeyboardWrap {

	private Verifiable verify;

	public VerifyKeyboardWrap(Verifiable verify) {
		this.verify = verify;
	}

	public boolean verify(String value, final View targetView) {
		boolean isSucc = verify.verify(value);
		if (!isSucc) {
			AlertDialog dlg = new AlertDialog.Builder(targetView.getContext()).create();
			dlg.setMessage(verify.getResultMsg());
			dlg.setButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					targetView.requestFocus();
					InputMethodManager imm = (InputMethodManager) targetView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			dlg.show();
		}
		return isSucc;
	}

}
