package app.files;

import java.io.File;

/**
 * Holds one file and hands it out through takeFile(); subclasses decide how often.
 */
public abstract class FileHolder
{
	protected final File file;

	public FileHolder(File file)
	{
		this.file = file;
	}

	public File takeFile()
	{
		return file;
	}
}
