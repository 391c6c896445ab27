/*
 * Abstract FileHolder subclass whose constructor just passes the file to the parent.
 */
package app.files;

import java.io.File;

public abstract class AbstractFileHolder extends FileHolder
{
	public AbstractFileHolder(File file)
	{
		super(file);
	}
}
