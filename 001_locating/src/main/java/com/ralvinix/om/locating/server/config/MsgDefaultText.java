/*
 * Holds the name, prefix and postfix of one default message text; only prefix and postfix are
 * guarded against null.
 */
package com.ralvinix.om.locating.server.config;

/**
 * One default text entry of omlConfig.xml: &lt;text name="..." prefix="..." postfix="..."/&gt;.
 */
public class MsgDefaultText
{

	/**
	 * Package-private, so classes in this package can read the fields without the getters.
	 */
	String name;
	String prefix;
	String postfix;

	public MsgDefaultText(String name, String prefix, String postfix)
	{
		this.name = name;
		this.prefix = (prefix == null) ? "" : prefix;
		this.postfix = (postfix == null) ? "" : postfix;
	}

	public String getName()
	{
		return name;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public String getPostfix()
	{
		return postfix;
	}

}
