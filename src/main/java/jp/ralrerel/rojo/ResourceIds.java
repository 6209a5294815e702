package jp.ralrerel.rojo;

/**
 * Maps a resource file name such as "a-i2x.png" to the id of its raw resource (res/raw/a_i2x.png).
 */
final class ResourceIds
{
	// Answers -1 when the app has no such raw resource.
	static int idOf(String name)
	{
		// "a-i2x.png" becomes "a_i2x". A name without a dot throws here.
		String resourceName = name.substring(0, name.lastIndexOf('.')).replace('-', '_');
		int id = GameView.appContext.getResources().getIdentifier(resourceName, "raw", GameView.appContext.getPackageName());
		return id == 0 ? -1 : id;
	}
}
