package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader
{
	private DataInputStream dataStream;
	private InputStream resourceStream;
	private int position;
	private int length;


	/**
	 * available() may report 0 for resource streams. The length is then counted by reading to EOF,
	 * which uses up the stream, so the resource is opened again for reading.
	 */
	public ResourceReader(String path)
	{
		//Resource file length detection
		resourceStream = getClass().getResourceAsStream(path);
		DataInputStream detectStream = new DataInputStream(resourceStream);
		
		try
		{
			length = detectStream.available();
		}
		catch(IOException ex)
		{
		}
		
		//If length wasn't acquired
		if(length <= 0)
		{
			//Manual resource file length detection
			length = 0;

			boolean done = false;
			do
			{
				try
				{
					detectStream.readByte();
					length++;
				}
				catch(IOException ex)
				{
					done = true;
				}
			}
			while( !done );
		}
		try
		{
			detectStream.close();
		}
		catch(IOException ex)
		{
		}
		System.gc();

		//Open the input stream
		resourceStream = getClass().getResourceAsStream(path);
		dataStream = new DataInputStream(resourceStream);

		//Reset counters
		position = 0;
	}

	public final byte readByte()
	{
		try
		{
			position++;
			return (byte)dataStream.read();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
			return 0;
		}
	}

	/**
	 * position grows by numBytes even if the stream ends first.
	 */
	public final void skipBytes(int numBytes)
	{
		//Skip the specified number of bytes
		for(int i = 0; i < numBytes; i++)
			try
			{
				dataStream.readByte();
			}
			catch(IOException ex)
			{
			}

		//Add the number of skipped bytes to the read counter
		position += numBytes;
	}

	public final void close()
	{
		try
		{
			dataStream.close();
		}
		catch(IOException ex)
		{
		}
	}
}
