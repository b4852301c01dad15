package com.velnelia.nyteamappliction.General.holographlibrary;

/**
 * One slice of a PieGraph. Its size comes from the value; the title is only kept.
 */
public class PieSlice
{
	/**
	 * Package-private, so PieGraph reads these fields directly.
	 */
	int color;
	int value;
	String title;

	public void setColor(int color)
	{
		this.color = color;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
