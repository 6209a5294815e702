/*
 * Checks FileStore against the app's private files under Robolectric. A write started at an offset
 * should overwrite only its own bytes in place. Opening a resource should prefer its "-i2x"
 * variant and record that choice in ResourceLoader.altResource, which loadImage uses to halve the
 * image.
 */
package jp.ralrerel.rojo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileStoreTest
{
	@Before
	public void createView()
	{
		// The view is built only for its side effects: the constructor sets GameView.appContext,
		// which the tests and ResourceIds read, and loads the three state images.
		new GameView(RuntimeEnvironment.getApplication());
	}

	@Test
	public void flushWritesAtThePrefixAndKeepsTheBytesAround() throws Exception
	{
		byte [] file = new byte[100];
		// Each byte holds its own index, so any shifted or lost byte shows up in the comparison.
		for (int i = 0; i < file.length; ++i)
		{
			file[i] = (byte)i;
		}
		OutputStream os = GameView.appContext.openFileOutput("record.dat", Context.MODE_PRIVATE);
		os.write(file);
		os.close();

		byte [] record = new byte[20];
		Arrays.fill(record, (byte)-1);
		// Twenty 0xFF bytes at offset 10 should replace bytes 10 to 29 only, and flushBuffer puts
		// the write into the file before it is read back.
		FileStore.beginWrite("record", 10).write(record);
		FileStore.flushBuffer();

		byte [] expected = file.clone();
		System.arraycopy(record, 0, expected, 10, record.length);
		// The length stays 100, so the write lands inside the file instead of truncating it or
		// appending.
		assertEquals(100, GameView.appContext.getFileStreamPath("record.dat").length());
		DataInputStream read = FileStore.readFile("record");
		byte [] back = new byte[100];
		read.readFully(back);
		assertArrayEquals(expected, back);
		// A name with no file gives null rather than an empty stream.
		assertNull(FileStore.readFile("missing"));
	}

	@Test
	public void openResourcePrefersTheI2xVariantAndLoaderHalvesIt()
	{
		// title.png resolves to its -i2x variant and play.png to the plain file, and altResource
		// follows whichever resource was opened last.
		assertNotNull(FileStore.openResource("title.png"));
		assertTrue(ResourceLoader.altResource);
		assertNotNull(FileStore.openResource("play.png"));
		assertFalse(ResourceLoader.altResource);
		assertNull(FileStore.openResource("none.png"));
		// Equal widths are expected once loadImage halves the double-resolution title image.
		assertEquals(ResourceLoader.loadImage("play.png").getWidth(), ResourceLoader.loadImage("title.png").getWidth());
	}
}
