/*
 * Handles a dialog's cancel button by hiding the soft keyboard and sending code 1 with empty text
 * to the game view.
 */
package jp.ralrerel.rojo;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener
{
	DialogCancelListener(GameView view_)
	{
		view = view_;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		view.hideSoftInput();
		view.onInput(1, "");
	}

	final GameView view;
}
