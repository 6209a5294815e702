/*
 * Handles a dialog's OK button by hiding the soft keyboard and sending code 2 with the input
 * field's text to the game view.
 */
package jp.ralrerel.rojo;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener
{
	DialogOkListener(GameView view_)
	{
		view = view_;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		view.hideSoftInput();
		view.onInput(2, view.inputField.getText().toString());
	}
	
	final GameView view;
}
