package jp.ralrerel.rojo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The game's view: keeps the game's state (title, play or pause), draws its art and shows the text
 * input dialog.
 */
public class GameView extends View
{
	/**
	 * State numbers double as indexes into images, so a new state needs its image at the same
	 * position.
	 */
	private static final int STATE_TITLE = 0;
	private static final int STATE_PLAY = 1;
	private static final int STATE_PAUSE = 2;

	public GameView(Context context)
	{
		super(context);
		appContext = context;
		// One placeholder image a state, in the order of the state numbers.
		images = new Bitmap[] { ResourceLoader.loadImage("title.png"), ResourceLoader.loadImage("play.png"),
			ResourceLoader.loadImage("pause.png") };
	}

	/**
	 * Screen size in inches from pixel counts: 480x800 pixels at 160 dpi is 3 by 5 inches, a
	 * diagonal of about 5.83.
	 */
	float computeDiagonalInches(float xdpi, float ydpi, int width, int height)
	{
		float widthInches = width / xdpi;
		float heightInches = height / ydpi;
		return (float)Math.sqrt(widthInches * widthInches + heightInches * heightInches);
	}

	// config.dat starts with the screen mode (1 landscape, else portrait) and the touch setting; a
	// file that can't be read gives 0 for both.
	int loadConfig()
	{
		int screenMode = 0;
		touchSetting = 0;
		DataInputStream is = FileStore.readFile("config");
		if (is != null)
		{
			try
			{
				screenMode = is.readInt();
				// A file that ends after the first int keeps the screen mode read and leaves the
				// touch setting 0.
				touchSetting = is.readInt();
			}
			catch (IOException e)
			{
			}
		}
		return screenMode;
	}

	boolean isTabletLayout()
	{
		return Rojo.tabletLayout;
	}

	void setActivity(Rojo activity_)
	{
		activity = activity_;
	}

	void setScreenMode(int screenMode_, int screenWidth_, int screenHeight_)
	{
		screenMode = screenMode_;
		screenWidth = screenWidth_;
		screenHeight = screenHeight_;
	}

	boolean isTitleState()
	{
		return state == STATE_TITLE;
	}

	boolean isPlaying()
	{
		return state == STATE_PLAY;
	}

	// Called by Rojo when it is resumed after a stop: a game in play is paused.
	void onPause()
	{
		if (state == STATE_PLAY)
		{
			state = STATE_PAUSE;
			invalidate();
		}
	}

	// Called by Rojo from onStop: the app finishes after a long stay in the background.
	void startExitTimer()
	{
		// waitThenExit blocks in a timed wait, so it runs on its own thread instead of holding the
		// main thread.
		new Thread(activity::waitThenExit).start();
	}

	// A touch on the title or on the pause screen starts play.
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only ACTION_DOWN changes the state, so the rest of the gesture does nothing. Returning
		// true keeps the gesture's later events coming here.
		if (event.getAction() == MotionEvent.ACTION_DOWN && state != STATE_PLAY)
		{
			state = STATE_PLAY;
			invalidate();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// A null source rect stretches the whole image over the size given to setScreenMode.
		// Before that call the target is 0 by 0.
		canvas.drawBitmap(images[state], null, new Rect(0, 0, screenWidth, screenHeight), null);
	}

	// Shows the text input dialog starting from the given text; its buttons call onInput.
	void showInputDialog(String text)
	{
		inputField = new EditText(getContext());
		inputField.setText(text);
		new AlertDialog.Builder(getContext())
			.setView(inputField)
			.setPositiveButton(android.R.string.ok, new DialogOkListener(this))
			.setNegativeButton(android.R.string.cancel, new DialogCancelListener(this))
			.show();
	}

	void hideSoftInput()
	{
		InputMethodManager manager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Call this only after showInputDialog, which sets inputField.
		manager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
	}

	// Hands the dialog's result to the game: code 2 for OK, 1 for Cancel.
	void onInput(int code, String text)
	{
		synchronized (LockHolder.lock)
		{
			// Code and text are set under one lock, so a reader holding it sees them as a pair.
			inputCode = code;
			inputText = text;
		}
	}

	static Context appContext;
	int touchSetting;
	EditText inputField;
	int inputCode;
	String inputText;
	private Rojo activity;
	private int screenMode;
	private int screenWidth;
	private int screenHeight;
	private int state = STATE_TITLE;
	private final Bitmap [] images;
}
