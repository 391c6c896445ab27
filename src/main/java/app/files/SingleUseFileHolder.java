/*
 * The first takeFile call returns the wrapped file; every later call returns null.
 */
package app.files;

import java.io.File;

/**Файл можно использовать единоразово.*/
public final class SingleUseFileHolder extends FileHolder
{
	/**
	 * Public, so other code may read or reset it directly.
	 */
	public boolean consumed;

	@Override
	public final File takeFile()
	{
		if (consumed) return null;
		consumed = true;
		return file;
	}

	public SingleUseFileHolder(File file)
	{
		super(file);
	}
}
