/*
 * Holds two strings that never read back as null: the setters store "" for null and the getters
 * return "" for a field never set.
 */
package app.store.records.model;

public class NamedValue
{
	private String first;
	private String second;
	
	public String getFirst()
	{
		return first != null ? first : "";
	}
	
	public String getSecond()
	{
		return second != null ? second : "";
	}
	
	public void setFirst(String arg)
	{
		if (arg == null)
		{
			first = "";
		}
		else
		{
			first = arg;
		}
	}
	
	public void setSecond(String arg)
	{
		if (arg == null)
		{
			second = "";
		}
		else
		{
			second = arg;
		}
	}
}
