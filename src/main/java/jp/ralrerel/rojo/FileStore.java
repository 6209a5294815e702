/*
 * Stores the app's .dat files in private storage and opens raw resources, swallowing any
 * exception. Reads give a DataInputStream over an in-memory copy of up to 1 MiB. Writes take two
 * steps: beginWrite records the target file and byte offset in static state and returns a stream
 * into a memory buffer, then flushBuffer splices that buffer into the file at the offset.
 * beginWrite must come before flushBuffer, and a second beginWrite before the flush replaces the
 * first.
 */
package jp.ralrerel.rojo;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

final class FileStore
{
	public static DataInputStream readFile(String name) 
	{
		DataInputStream result = null;
		
		try
		{
			// Reads at most 1 MiB in a single read call, and bytes past what was read stay zero;
			// any exception, such as a missing file, returns null.
			byte [] buffer = new byte[1048576];
			name = name + ".dat";
			InputStream is = GameView.appContext.openFileInput(name);				
			is.read(buffer, 0, buffer.length);
			is.close();
			
			result = new DataInputStream(new ByteArrayInputStream(buffer));			
		}
		catch (Exception e)
		{
			result = null;
		}
		
		return result;
	}

	// Writes the buffered data into the file at the prefix offset, keeping the bytes around it.
	public static void flushBuffer() 
	{
		try
		{							
			byte [] recordBuffer = new byte[1048576];
			byte [] data = buffer.toByteArray();
			// Marks where the old tail resumes: a prefix of 10 and 20 buffered bytes give 30, so
			// in a 100-byte file bytes 0-9 are kept, the 20 new bytes follow and the last 70 old
			// bytes are copied back.
			int end = data.length + prefixLength;			
			String name = fileName + ".dat";

			InputStream is = GameView.appContext.openFileInput(name);
			int readLength = is.read(recordBuffer, 0, recordBuffer.length); 			
			is.close();
			
			// Opening with MODE_PRIVATE truncates the file, so its old contents had to be read
			// into memory first.
			OutputStream os = GameView.appContext.openFileOutput(name, Context.MODE_PRIVATE);
			
			if (prefixLength > 0)
			{
				os.write(recordBuffer, 0, prefixLength);				
			}
			os.write(data);
			
			if (end < readLength) 
			{
				int j = 0;				
				// Shifts the tail to the front of the array so it can be written from index 0.
				for (int i = end; i < readLength; ++i) 
				{
					recordBuffer[j++] = recordBuffer[i];
				}
				os.write(recordBuffer, 0, readLength - end);
			}
			os.close();

		} 
		catch (Exception e) 
		{
		}
	}
	
	public static void createFileIfMissing(String name, int length) 
	{
	    name = name + ".dat";
	    
		try
		{
			// Opening for reading only tests whether the file exists; a FileNotFoundException
			// sends control to the branch that creates it.
			GameView.appContext.openFileInput(name).close();
		}
		catch (FileNotFoundException e)
		{
			try 
			{
				OutputStream os = GameView.appContext.openFileOutput(name, Context.MODE_PRIVATE);
				byte [] buffer = new byte [length];
				for (int i = 0; i < length; ++i)
				{
					buffer[i] = 0;
				}
				os.write(buffer, 0, buffer.length);
				os.close();
			} 
			catch (Exception e1) 
			{
			}
		}
		catch (Exception e)
		{
		}
	}
	
	public static DataOutputStream beginWrite(String fileName_, int prefixLength_) 
	{
		// Held for flushBuffer, which writes to this file at this offset.
		fileName = fileName_;
		prefixLength = prefixLength_;
		buffer = new ByteArrayOutputStream();
		return new DataOutputStream(buffer);
	}

	// Prefers the "-i2x" variant of a raw resource when one exists.
	public static InputStream openResource(String name) 
	{
		InputStream result = null;
		
		try 
		{
			// Inserts -i2x before every dot, so bg.png becomes bg-i2x.png; idOf returns -1 when no
			// resource has that name.
			String alternativePath = name.replaceAll("\\.", "-i2x\\.");
			int id = ResourceIds.idOf(alternativePath);				
			if (id != -1) 
			{
				// Records for ResourceLoader which variant was opened.
				ResourceLoader.altResource = true;
			} 
			else 
			{
				id = ResourceIds.idOf(name); 
				ResourceLoader.altResource = false;
			}
			
			// If neither name exists, the -1 id fails here and the method returns null.
			result = GameView.appContext.getResources().openRawResource(id);
		} 
		catch (Exception ex) 
		{
			result = null;
		}
				
		return result;
	}

	private static String fileName;
	private static int prefixLength;
	private static ByteArrayOutputStream buffer;
}
