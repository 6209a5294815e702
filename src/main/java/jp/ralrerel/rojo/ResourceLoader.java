package jp.ralrerel.rojo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the game's images through FileStore.openResource.
 */
final class ResourceLoader
{
	// An "-i2x" variant is drawn at double resolution, so it is halved to show at the plain size.
	static Bitmap loadImage(String name)
	{
		Bitmap image = null;
		try (InputStream is = FileStore.openResource(name))
		{
			image = BitmapFactory.decodeStream(is);
		}
		catch (IOException e)
		{
		}
		// altResource must be read after openResource has set it for this name. A 640x960 image
		// becomes 320x480.
		if (altResource)
		{
			image = Bitmap.createScaledBitmap(image, image.getWidth() / 2, image.getHeight() / 2, true);
		}
		return image;
	}

	// Set by FileStore.openResource: whether the last resource opened was the "-i2x" variant.
	static boolean altResource;
}
