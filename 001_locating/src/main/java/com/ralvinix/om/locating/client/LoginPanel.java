/*
 * Builds the login screen: a full-page border layout with the shared top panel in the north and a
 * centred login form, and sends the entered credentials to the login service. A non-null reply is
 * a session id handed on through LoginPanelListener; a null reply means the credentials were
 * refused. Cookies keep the remember-me choice and prefill the form when it is built. When
 * attached, the panel asks the locating service for the license state to show or hide a notice,
 * and it only logs status events.
 */
package com.ralvinix.om.locating.client;

import com.ralvinix.om.locating.client.beans.LicenseInfo;
import com.ralvinix.om.locating.client.beans.User;
import com.ralvinix.om.locating.client.controls.EnterKeyFocusPanel;
import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Label;
import com.gwtext.client.core.EventCallback;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.core.RegionPosition;
import com.gwtext.client.widgets.Button;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.Viewport;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;
import com.gwtext.client.widgets.form.FormPanel;
import com.gwtext.client.widgets.form.TextField;
import com.gwtext.client.widgets.layout.BorderLayout;
import com.gwtext.client.widgets.layout.BorderLayoutData;

import java.util.Date;

public class LoginPanel extends Composite implements
		LocatingEventDispatcher.StatusEventListener
{
	private final EnterKeyFocusPanel framePanel = null;
	private final Panel borderPanel = new Panel();
	private LoginPanelListener listener = null;
	private TextField userName, password;
	private CheckBox cbRememberMe;
	/**
	 * Copied from the checkbox at click time, so the reply handler uses the choice made when the
	 * request was sent even if the box changes while waiting.
	 */
	private boolean rememberMe = false;
	private Button loginButton;
	private Label licenseLabel;
	/**
	 * One bean reused for every attempt; each click overwrites its name and password before the
	 * call, and the success handler reads the name back from it for the cookie.
	 */
	private final User user = new User();
	
	public interface LoginPanelListener
	{
		void SetLoggedIn(String sessionId);
	}
	
	public void setListener(LoginPanelListener l)
	{
		listener = l;
	}
	
	public LoginPanel()
	{
		borderPanel.setLayout(new BorderLayout());

		TopPanel northPanel = new TopPanel(null);
		borderPanel.add(northPanel, new BorderLayoutData(RegionPosition.NORTH));

		com.gwtext.client.widgets.Panel panel = new com.gwtext.client.widgets.Panel();

		// create and align form
		panel.setBorder(false);
		FlexTable flexTable = new FlexTable();
		flexTable.setWidget(0, 0, createFormPanel());
		flexTable.setStylePrimaryName("loginTable");
		panel.add(flexTable);
		panel.setBaseCls("loginPanel");

		borderPanel.add(panel, new BorderLayoutData(RegionPosition.CENTER));

		// The viewport stretches borderPanel over the whole browser window.
		new Viewport(borderPanel); // use the whole page
		
		// Registers for status events, which newStatusEvent only traces.
		Portal.eventDispatcher.addStatusEventListener(this);
		// call the clients 'initWidget' method to set root widget
	    initWidget(borderPanel);
	}
	
	private FormPanel createFormPanel()
	{
		FormPanel formPanel = new FormPanel();
		formPanel.setFrame(true);
		formPanel.setTitle(Util.getConstants().Login());

		formPanel.setWidth(350);
		formPanel.setLabelWidth(100);
		formPanel.setPaddings(2, 0, 0, 0);

		
		userName = new TextField(Util.getConstants().Username(), "username",
				200);
		// The password field and checkbox are created further down; this works because the
		// callback only runs on a key press, after createFormPanel has returned.
		userName.addKeyPressListener(new EventCallback()
		{
			@Override
			public void execute(EventObject e)
			{
				// User modified login; clear password and assume the user does
				// not want
				// remember me.
				password.setValue("");
				cbRememberMe.setValue(false);
			}
		});
		userName.setAllowBlank(false);
		formPanel.add(userName);

		password = new TextField(Util.getConstants().Password(), "password",
				200);
		password.setInputType("password");
		formPanel.add(password);
		
		loginButton = new Button(Util.getConstants().loginPanel_signIn());
		loginButton.addListener(new ButtonListenerAdapter()
		{
			public void onClick(Button button, EventObject e)
			{
				user.setUser(userName.getText());
				user.setPasswd(password.getText());
				rememberMe = cbRememberMe.getValue();
	
				LoginServiceAsync loginServiceAsync = (LoginServiceAsync) GWT
						.create(LoginService.class);
	
				AsyncCallback<String> asyncCallback = new AsyncCallback<String>()
				{
					@Override
					public void onSuccess(String result)
					{
						// A non-null result is the new session id; the listener is told before the
						// cookies are updated.
						if (result != null)
						{
							if (listener != null)
								listener.SetLoggedIn(result);
							
							if (rememberMe)
							{
								// 31536000000 ms is 365 × 24 × 3600 × 1000, i.e. one year, so the
								// user name cookie lasts a year; any stored password cookie is
								// dropped.
								Date d = new Date(System.currentTimeMillis()+31536000000L);
								Cookies.setCookie("userName", user.getUser(), d);
								Cookies.removeCookie("userPassword");
							}
							else
							{
								// Without remember-me both cookies are removed, so the next form
								// build starts empty.
								password.setValue("");
								Cookies.removeCookie("userName");
								Cookies.removeCookie("userPassword");
							}
						}
						else
						{
							password.setValue("");
							Window.alert(Util.getConstants().LoginInvalid());
							// After a refused login, focus goes to the user name field if it is
							// empty, otherwise to the password field, which was just cleared.
							if (userName.getText().isEmpty())
								userName.focus(true);
							else
								password.focus(true);
						}
					}
	
					public void onFailure(Throwable caught)
					{
						Window.alert(caught.toString());
						System.out.println(caught);
					}
				};
	
				loginServiceAsync.login(user, asyncCallback);
			}
		});
		
		cbRememberMe = new CheckBox(Util.getConstants().loginPanel_rememberMe(), true);
		cbRememberMe.setStylePrimaryName("rememberLoginCheckbox");
		formPanel.add(cbRememberMe);
		
		licenseLabel = new Label();
		licenseLabel.setVisible(false);
		licenseLabel.setStylePrimaryName("classLicenseLabel");
		formPanel.add(licenseLabel);
		
		formPanel.addButton(loginButton);
		formPanel.setCls("loginForm");
		
		// A stored user name prefills the form and ticks remember-me; a password cookie, when
		// present, is filled in as well.
		String strUserName = Cookies.getCookie("userName");
		if (strUserName != null)
		{
			userName.setValue(strUserName);
			cbRememberMe.setValue(true);
			String strUserPwd = Cookies.getCookie("userPassword");
			if (strUserPwd != null)
			{
				password.setValue(strUserPwd);
			}
		}
			
		return formPanel;
	}
	
	/**
	 * Runs when the panel is attached. A license flagged invalid shows the notice, otherwise the
	 * label stays hidden, and the sign-in button gets focus either way. A failed query leaves the
	 * label hidden, as it was created.
	 */
	protected void onLoad()
	{
		LocatingServiceAsync locatingServiceAsync = (LocatingServiceAsync) GWT
				.create(LocatingService.class);

		AsyncCallback<LicenseInfo> asyncCallback = new AsyncCallback<LicenseInfo>()
		{
			@Override
			public void onSuccess(LicenseInfo result)
			{
				if (result.getLocatingLicenseValid() == false)
				{
					licenseLabel.setVisible(true);
					licenseLabel.setText(Util.getConstants().loginPanel_noLicence());
				}
				else
					licenseLabel.setVisible(false);
				loginButton.focus();
			}
			
			public void onFailure(Throwable caught)
			{
			}
		};

		locatingServiceAsync.getLicenseStatus(asyncCallback);
	}
	
    /**
     * Apply layout changes to the application
     */
    public void doLayout() 
    {
    	borderPanel.doLayout();
    }
    
	@Override
	public void newStatusEvent(int status, String ommAdress)
	{
        Log.trace("LoginPanel::newStatusEvent() received: ["+Util.getStatusString(status)+"] ["+status+"] ["+ommAdress+"]");		
	}
}
