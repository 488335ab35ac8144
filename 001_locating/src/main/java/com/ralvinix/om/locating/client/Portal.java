/*
 * Module entry point that switches the page between the login panel and the main Application. On
 * load it restores the session id from the "session" cookie and asks the session service whether
 * it is still valid. A valid session, or a successful login from the panel, goes through LogIn and
 * then a session-user fetch whose callback stores loggedInUser, creates the Application if needed
 * and shows it. LogOut detaches from the event server, notifies the login and session services,
 * destroys the Application and shows the login panel again. The dispatcher, session id,
 * Application and logged-in user are static and shared with other classes.
 */
package com.ralvinix.om.locating.client;

import com.ralvinix.om.locating.client.beans.SessionId;
import com.ralvinix.om.locating.client.beans.User;
import com.ralvinix.om.locating.client.config.MessageTaskConfig;
import com.ralvinix.om.locating.client.controls.LoginProgressWindow;
import com.ralvinix.om.locating.client.controls.PrivacyPolicyDialog;
import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.i18n.client.LocaleInfo;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.Date;

public class Portal implements EntryPoint, 
							   ValueChangeHandler<String>,
							   LocatingEventDispatcher.LoginEventListener
{
	/**
	 * Shared dispatcher; LoginPanel and RpcCallback reach it through this field.
	 */
	public static LocatingEventDispatcher eventDispatcher = new LocatingEventDispatcher();
	/**
	 * A single SessionId object updated in place by RefreshSession and InvalidateSession, so
	 * holders of getSessionId() see each change.
	 */
	private static SessionId sessionId = new SessionId();
	private final RootPanel rootPanel = RootPanel.get("rootPanel");
	private static Application app = null;
	private LoginPanel loginPanel = null;
	private final MessageTaskConfig mtConfig = new MessageTaskConfig();
	public static User loggedInUser;
	
	public void onModuleLoad()
	{
		Log.setUncaughtExceptionHandler();
		Log.info("Logging enabled for Portal.java.");
		
		sessionId.setSessionId(Cookies.getCookie("session"));
		Log.debug("OnModuleLoad: SessionId = " + sessionId.getSessionId());
		
		Log.info("Used locale="+LocaleInfo.getCurrentLocale().getLocaleName());
		// The login panel is created hidden and shown only once the session check reports no
		// logged-in user.
		CreateLoginPanel();
		
		SessionServiceAsync sessionServiceAsync = (SessionServiceAsync) GWT
				.create(SessionService.class);

		SessionServiceCallback asyncCallback = new SessionServiceCallback(sessionId);

		asyncCallback.setListener(new SessionServiceCallback.SessionServiceCallbackListener()
		{
			public void OnIsLoggedIn(boolean isLoggedIn, String newId)
			{
				if (isLoggedIn)
				{
					LogIn(newId);
					// The user is fetched only when no Application exists yet, and without a
					// progress window, since this is a silent restore.
					if (app == null)
						LocatingServiceHelper.getSessionUser(new GetSessionUserCallback(false));
				}
				else
					DisplayLoginPanel();
			}
		});

		sessionServiceAsync.session(sessionId, asyncCallback);

		History.addValueChangeHandler(Portal.this);
		// Fires the current token at once; onValueChange ignores it until an Application exists.
		History.fireCurrentHistoryState();
		
		Util.initSound();
	}
	
	public void CreateLoginPanel()
	{
		loginPanel = new LoginPanel();
		loginPanel.setVisible(false);
		loginPanel.setListener(new LoginPanel.LoginPanelListener()
		{
			public void SetLoggedIn(String sessionId)
			{
				LogIn(sessionId);
				// Unlike the restore path, an explicit login shows the progress window while the
				// user is fetched.
				LocatingServiceHelper.getSessionUser(new GetSessionUserCallback(true));
			}
		});
	}
	
	public void CreateApplication()
	{
		app = new Application(loggedInUser);
		app.setVisible(false);
		app.setTopPanelListener(new TopPanel.TopPanelListener()
		{
			public void SetLoggedOut()
			{
				LogOut();
			}
		});
		app.setConnectionEventListener(new LocatingEventDispatcher.OMLConnectionEventListener()
		{
			public void newConnectionEvent()
			{
				Log.debug("Received newConnectionEvent; logging out.");
				LogOut();
			}
		});
		
		// Both views follow the window height; each is null-checked because either may be absent
		// at the time.
		Window.addResizeHandler(new ResizeHandler()
		{
            public void onResize(ResizeEvent event) 
            {
                int height = event.getHeight();
                if (app != null)
                	app.setHeight(height+"px");
                if (loginPanel != null)
                	loginPanel.setHeight(height+"px");
            }
        });
	}
	
	private void DisplayLoginPanel()
	{
		if (loginPanel != null)
			loginPanel.setVisible(true);
		if (app != null)
		{
			app.setVisible(false);
			rootPanel.remove(app);
		}
		// doLayout re-lays the login panel's border layout after it is added back to the root.
		rootPanel.add(loginPanel);
		loginPanel.doLayout();
	}
	
	private void showPrivacyPolicyDialog()
	{
		// The URL is built from the current page, so a path of /app/ gives /app/PrivacyPolicy on
		// the same host; the dialog opens only on HTTP 200, and errors are dropped.
		String url = Window.Location.getProtocol() + "//" + Window.Location.getHost() + Window.Location.getPath() + "PrivacyPolicy";
		 
		RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET, url);  
		try 
		{
			requestBuilder.sendRequest(null, new RequestCallback() 
			{
				
			  public void onError(Request request, Throwable exception) 
			  {  
			  }
			  
			  public void onResponseReceived(Request request, Response response) 
			  {
			    if (200 == response.getStatusCode()) 
			    {
				    PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(response.getText());
				    privacyPolicyDialog.show();
			    }
			  }
			});
		} 
		catch (RequestException e) 
		{
		}
	}
	
	private void DisplayApplication()
	{
		if (app != null)
			app.setVisible(true);
		if (loginPanel != null)
			loginPanel.setVisible(false);
		
		rootPanel.remove(loginPanel);
		rootPanel.add(app);
		
		// The last history token is kept per user in a cookie named "<user>/histToken", e.g.
		// "op1/histToken", or "<UNK>/histToken" without a user. A non-empty token other than
		// "logout" (any case) is replayed; otherwise the first tree node is selected.
		String cookie = (loggedInUser != null ? loggedInUser.getUser() : "<UNK>")+"/histToken";
		String token = Cookies.getCookie(cookie);
		if (token != null && !token.equalsIgnoreCase("logout") && token.length() > 0)
			app.onHistoryChanged(token);
		else
		{
			app.onHistoryChanged(app.getFirstNodeTitle());
			Log.debug("History cookie <"+cookie+"> not found, select first node");
		}
		showPrivacyPolicyDialog();
	}

	/**
	 * Receives the session user; a null user leaves the current view unchanged. The progress
	 * window opens in the constructor, as the fetch starts, and closes only after the Application
	 * is displayed.
	 */
	private class GetSessionUserCallback extends RpcCallbackAdapter<User>
	{
		private final LoginProgressWindow wndLoginProgress = new LoginProgressWindow();
		private boolean showProgress = false;
		
		public GetSessionUserCallback (boolean showProgress)
		{
			if (showProgress)
				wndLoginProgress.show();
			this.showProgress = showProgress;
		}
		
		public void OnSuccess(User u)
		{
			if (u != null)
			{
				Log.debug("Logged in user = "+u.getUser()+ " / group = "+u.getGroup()+" / gr = "+u.getGroupRights());
				loggedInUser = u;
				if (app == null)
					CreateApplication();
				
				DisplayApplication();
				if (showProgress)
					wndLoginProgress.close();
			}
		}
	}
	
	public void LogIn(String id)
	{
		// Attaches the dispatcher to the server with the new id, registers for login events, then
		// stores the id for later calls.
		eventDispatcher.attachToServer(id);
		eventDispatcher.addLoginEventListener(this);
		RefreshSession(id);
		Util.playSound("audio/sound-login.mp3");
	}
	
	public void LogOut()
	{
		Util.playSound("audio/sound-logout.mp3");
		// The detach and the logout call run while the session id is still set; InvalidateSession
		// clears it afterwards.
		eventDispatcher.detachFromServer(sessionId);

		LoginServiceAsync loginServiceAsync = (LoginServiceAsync) GWT
				.create(LoginService.class);

		AsyncCallback<String> asyncCallback = new AsyncCallback<String>()
		{
			public void onFailure(Throwable caught)
			{
			}

			@Override
			public void onSuccess(String result)
			{
				Log.debug("Logging out.");
			}
		};

		loginServiceAsync.logout(loggedInUser, asyncCallback);

		InvalidateSession();

		if (app != null)
		{
			app.setSize("0px","0px");
			app.setVisible(false);
			rootPanel.remove(app);
			app.destroy();
			// With app null, the next session-user callback builds a fresh Application, and
			// onValueChange ignores history tokens until then.
			app = null; // will force app re-creation
		}

		Log.debug("Logging out; displaying login panel.");
		DisplayLoginPanel();
	}

	public void RefreshSession(String newId)
	{
		// 30 × 60 × 1000 = 1,800,000 ms, so the cookie expires 30 minutes from now and is renewed
		// on each RefreshSession.
		Cookies.setCookie("session", newId, new Date(System.currentTimeMillis()+30*60*1000));
		sessionId.setSessionId(newId);
		Log.debug("RefreshSession: login session with Id = " + newId);
	}
	
	private void InvalidateSession()
	{
		SessionServiceAsync sessionServiceAsync = (SessionServiceAsync) GWT
				.create(SessionService.class);

		AsyncCallback<SessionId> asyncCallback = new AsyncCallback<SessionId>()
		{
			@Override
			public void onSuccess(SessionId sessionId)
			{
			}

			public void onFailure(Throwable caught)
			{
				Log.debug(caught.getMessage());
			}
		};

		Log.debug("InvalidateSession with Id = " + sessionId.getSessionId());
		sessionServiceAsync.sessionInvalidate(sessionId, asyncCallback);
		
		// The local id is blanked at once, without waiting for the invalidate reply.
		sessionId.setSessionId("");
	}

	public void onValueChange(ValueChangeEvent<String> event)
	{
		//only if logged in. Implemented via token "logout".!
		if (app != null)
			app.onHistoryChanged(event.getValue());
	}

	/**
	 * Shows a toast naming the user for each login or logout event from the dispatcher.
	 */
	@Override
	public void newLoginEvent(String userName, boolean login)
	{
		if (login)
			Util.showToast(Util.getConstants().Login(), Util.getMessages().userLoggedIn(userName), true);
		else
			Util.showToast(Util.getConstants().Login(), "User "+userName+" logged out!", true);
	}

	public static SessionId getSessionId()
	{
		return sessionId;
	}

	@Override
	public void onServerError()
	{
		LogOut();
	}
	
	public static void selectApplicationTab(String tabTitle)
	{
		if (app != null)
			app.selectTab(tabTitle);
	}
	
	public static void selectNode(String node)
	{
		app.onHistoryChanged(node);
	}
}
