package com.ralvinix.om.locating.client.event;

/**
 * Event to be sent when a user is logged in or out
 */
public class LoginEvent extends LocatingEvent
{
	/** Unique identifier for (de)serialization **/
	private static final long serialVersionUID = -8610583447853173832L;
	/** Name of domain */
	private static final String LOGIN_DOMAIN = "login_domain";
	/** User name */
	public String userName = null;
	/** Login status (true if logged in, false if logged out) */
	public boolean login;
	
	/** Default constructor. */
	public LoginEvent () 
	{
		super();
	}
	
	/**
	 * Constructs a LoginEvent
	 * @param userName User name
	 * @param login true = login, false = logout
	 */
	public LoginEvent (String userName, boolean login)
	{
		// Unlike the no-argument constructor, this one leaves the super() call implicit; the
		// effect is the same.
		this.userName = userName;
		this.login = login;
	}		
	
	/**
	 * @return Name of the corresponding event domain
	 */
	public static String getDomain() 
	{
	    return LOGIN_DOMAIN;
	}
}
