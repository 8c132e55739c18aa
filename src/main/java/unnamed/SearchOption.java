/*
 * Four search options, each holding a resource key and the text that key resolved to when the enum
 * loaded, or an empty string if the key is missing.
 */
package unnamed;

import com.lorrerel.Labeled;
import com.lorrerel.app.AppRes;

public enum SearchOption implements Labeled
{
	LIVE_SEARCH			("app.live.search"), 
	CASE_SENSITIVE		("app.case.sensitive"), 
	WHOLE_WORDS_ONLY	("app.whole.words.only"), 
	REGULAR_EXPRESSION	("app.regular.expression");
	
	private final String label;
	private final String key;
	
	private SearchOption(String key)
	{
		this.label = AppRes.INSTANCE.getStringOr(key, "");
		this.key = key;
	}
	
	public String toString()
	{
		return label;
	}
	
	public String getKey()
	{
		return key;
	}

	/**
	 * Returns the resource key, not the looked-up text that toString gives.
	 */
	@Override
	public String getLabel()
	{
		return key;
	}
}
