package com.ralvinix.om.locating.client;

import com.ralvinix.om.locating.client.beans.User;
import com.ralvinix.om.locating.client.event.DistressEvent;
import com.ralvinix.om.locating.client.event.MsgEvent;
import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.ui.Composite;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.core.Margins;
import com.gwtext.client.core.RegionPosition;
import com.gwtext.client.widgets.Component;
import com.gwtext.client.widgets.Container;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.TabPanel;
import com.gwtext.client.widgets.Viewport;
import com.gwtext.client.widgets.WindowMgr;
import com.gwtext.client.widgets.event.PanelListenerAdapter;
import com.gwtext.client.widgets.event.TabPanelListenerAdapter;
import com.gwtext.client.widgets.layout.BorderLayout;
import com.gwtext.client.widgets.layout.BorderLayoutData;
import com.gwtext.client.widgets.layout.FitLayout;
import com.gwtext.client.widgets.menu.BaseItem;
import com.gwtext.client.widgets.menu.Item;
import com.gwtext.client.widgets.menu.Menu;
import com.gwtext.client.widgets.menu.event.BaseItemListenerAdapter;

import java.util.Date;

/**
 * <p>Description: Control of Components on a screen to make up the applications main screen</p>
 */
public class Application extends Composite implements LocatingEventDispatcher.DistressEventListener,
    LocatingEventDispatcher.StatusEventListener, LocatingEventDispatcher.MsgEventListener
{
  /**
   * the viewport of the application
   */
  public static Viewport viewPort = null;

  /**
   * the main Panel of the application
   */
  private Panel canvas;

  /**
   * main Panel is split into a layout
   */
  private Panel layout;

  /**
   * contains the content of the App
   */
  private TabPanel contentPanel;

  /**
   * contains the wrapper for the content of the App
   */
  private Panel contentPanelWrapper;

  /**
   * contains the navigation of the App
   */
  private Panel navigationPanel;

  /**
   * contains additional information on the right side of the content panel
   */
  private Panel detailPanel;

  /**
   * the view port aka browser window where all pages of this application are dumped to
   */
  private Viewport view;

  /**
   * contains all navigation items to different screens
   */
  private ScreenManager screenManager;

  /**
   * context menu to close tabs
   */
  private Menu menu;

  private TopPanel topPanel = null;

  /**
   * the user that has logged in
   */
  private User loggedinUser = null;

    /**
   * @return the loggedinUser
   */
  public User getLoggedinUser()
  {
    return loggedinUser;
  }

  /**
   * constructs the Application with its components, inflates, and attaches event listeners.
   * @param user user that is logged in
   */
  public Application(User user)
  {
    loggedinUser = user;

    // create canvas
    this.canvas = new Panel();
    this.canvas.setBorder(false);
    this.canvas.setLayout(new FitLayout());

    // create our layout aka split into different panels
    this.layout = new Panel();
    this.layout.setLayout(new BorderLayout());
    // The top panel is added first, as the north region of the border layout.
    createTopPanel();

    BorderLayoutData contentPanelLayoutData = new BorderLayoutData(RegionPosition.CENTER);
    contentPanelLayoutData.setMargins(new Margins(5, 0, 0, 5));

    contentPanelWrapper = new Panel();
    contentPanelWrapper.setLayout(new FitLayout());
    contentPanelWrapper.setBorder(false);
    contentPanelWrapper.setBodyBorder(false);

    // create the tab panel holding the main content
    this.contentPanel = new TabPanel();
    this.contentPanel.setBodyBorder(false);
    this.contentPanel.setEnableTabScroll(true);
    this.contentPanel.setAutoScroll(true);
    // Tabs are only hidden on removal, not destroyed, so a screen can be shown again with its
    // state intact.
    this.contentPanel.setAutoDestroy(false);
    this.contentPanel.setActiveTab(0);
    this.contentPanel.addListener(new TabPanelListenerAdapter()
    {
      public boolean doBeforeRemove(Container self, Component component)
      {
        // The last remaining tab can never be removed, so the tab panel always keeps at least one
        // item.
        if (Application.this.contentPanel.getItems().length == 1)
          return false;

        return true;
      }

      /**
       * @see com.gwtext.client.widgets.event.TabPanelListenerAdapter#onContextMenu(com.gwtext.client.widgets.TabPanel,
       *      com.gwtext.client.widgets.Panel, com.gwtext.client.core.EventObject)
       */
      public void onContextMenu(TabPanel source, Panel tab, EventObject e)
      {
        // no context menu is shown on tabs
      }

      /**
       * @see com.gwtext.client.widgets.event.TabPanelListenerAdapter#doBeforeTabChange(com.gwtext.client.widgets.TabPanel,
       *      com.gwtext.client.widgets.Panel, com.gwtext.client.widgets.Panel)
       */
      public boolean doBeforeTabChange(TabPanel source, Panel newPanel, Panel oldPanel)
      {
        // Floating windows opened on one screen are hidden before any tab switch, so they never
        // stay over the next screen.
        WindowMgr.hideAll();
        return true;
      }

      public void onRemove(Container self, Component component)
      {
        // A removed tab is hidden rather than destroyed, because auto-destroy is off.
        if (Application.this.contentPanel.getItems().length > 0)
          component.hide();
      }

      public void onTabChange(TabPanel source, final Panel tab)
      {
        // Keeps the navigation selection in step with the active tab; tab titles must match the
        // navigation node titles.
        Application.this.screenManager.selectNode(tab.getTitle());
      }
    });
    contentPanel.setLayoutOnTabChange(true);
    contentPanel.setTitle("Main Content");

    // set up the screen manager that handles the navigation and the screens in the content panel
    this.screenManager = new ScreenManager(this, contentPanel);

    // create a navigation panel on the left side
    BorderLayoutData navigationLayoutData = new BorderLayoutData(RegionPosition.WEST);
    navigationLayoutData.setMargins(new Margins(5, 5, 5, 5));
    navigationLayoutData.setCMargins(new Margins(5, 5, 5, 5));
    navigationLayoutData.setMinSize(180);
    navigationLayoutData.setMaxSize(180);
    navigationLayoutData.setSplit(false);
    this.navigationPanel = createNavigationPanel();
    this.layout.add(this.navigationPanel, navigationLayoutData);

    // create a detail panel on the right side for "popup" extended areas

    BorderLayoutData detailLayoutData = new BorderLayoutData(RegionPosition.EAST);
    detailLayoutData.setMargins(new Margins(5, 5, 5, 5));
    detailLayoutData.setCMargins(new Margins(5, 5, 5, 5));
    detailLayoutData.setMinSize(260);
    detailLayoutData.setMaxSize(260);
    detailLayoutData.setSplit(false);
    this.detailPanel = createDetailPanel();
    this.layout.add(this.detailPanel, detailLayoutData);

    contentPanelWrapper.add(contentPanel);
    layout.add(contentPanelWrapper, contentPanelLayoutData);

    // make sure screen to is correct if we have one
    String initToken = History.getToken();
    // An empty token means no screen was requested in the URL, so the default screen stays.
    if (initToken.length() != 0)
    {
      // The requested screen is shown only after the layout has rendered, since showing a screen
      // needs the tab panel in place.
      this.layout.addListener(new PanelListenerAdapter()
      {
        public void onRender(Component component)
        {
          onHistoryChanged(initToken);
        }
      });
    }

    this.canvas.add(this.layout);

    // initialize the canvas of the Application into the base window aka "root"
    initWidget(this.canvas);

    // make sure that the whole canvas will be seen from the beginning
    view = new Viewport(this.canvas);
    view.doLayout();
    viewPort = view;
    Log.debug("Appl/viewPort=" + viewPort.toString());
    // Listeners are registered only after the whole layout exists, so an early event never meets
    // half-built panels.
    Portal.eventDispatcher.addDistressEventListener(this);
    Portal.eventDispatcher.addStatusEventListener(this);
    Portal.eventDispatcher.addMsgEventListener(this);

    // Asks for the current connection status once at start-up; the answer arrives through
    // newStatusEvent.
    GetStatusCallback listener = new GetStatusCallback();
    LocatingServiceHelper.getStatus(listener);
  }

  /**
   * called before this page dies
   */
  public void destroy()
  {
    // No event reaches this instance once its panels are gone.
    Portal.eventDispatcher.removeDistressEventListener(this);
    Portal.eventDispatcher.removeStatusEventListener(this);
    Portal.eventDispatcher.removeMsgEventListener(this);

    // The static viewport is cleared first, so nothing reaches a viewport whose panels are being
    // destroyed.
    viewPort = null;

    if (this.canvas != null)
      this.canvas.destroy();

    if (this.layout != null)
      this.layout.destroy();

    if (this.contentPanel != null)
      this.contentPanel.destroy();

    if (this.contentPanelWrapper != null)
      this.contentPanelWrapper.destroy();

    if (this.navigationPanel != null)
      this.navigationPanel.destroy();

    this.screenManager = null;
    this.menu = null;
    this.topPanel = null;
    this.loggedinUser = null;
  }

  /**
   * @return returns the title from the first node
   */
  public String getFirstNodeTitle()
  {
    return this.screenManager.getFirstNodeTitle();
  }

  /**
   * Creates the top panel
   */
  private void createTopPanel()
  {
    BorderLayoutData topLayoutData = new BorderLayoutData(RegionPosition.NORTH);
    topLayoutData.setSplit(false);
    topPanel = new TopPanel(loggedinUser);
    layout.add(topPanel, topLayoutData);
  }

  /**
   * Sets the listener of the top panel.
   * @param listener the top panel listener
   */
  void setTopPanelListener(TopPanel.TopPanelListener listener)
  {
    if (topPanel != null)
      topPanel.setListener(listener);
  }

  /**
   * Sets the listener for connection events.
   * @param listener the connection event listener
   */
  void setConnectionEventListener(LocatingEventDispatcher.OMLConnectionEventListener listener)
  {
    LocatingEventDispatcher.setConnectionEventListener(listener);
  }

  /*
   * creates the navigation panel and composes the screen manager into it.
   */
  private Panel createNavigationPanel()
  {
    Panel navPanel = new Panel();
    navPanel.setId("side-nav");
    navPanel.setTitle(Util.getConstants().app_NavigationTitle());

    // The screen manager must exist before this call, which is why it is created before the
    // navigation panel.
    Panel accordion = this.screenManager.getAccordionNav();
    navPanel.setLayout(new FitLayout());
    navPanel.setCollapsible(false);
    navPanel.setWidth(180);
    navPanel.add(accordion);

    return navPanel;
  }

  /*
   * creates the details panel
   */
  private Panel createDetailPanel()
  {
    return new DetailPanel();
  }

  /**
   * called when the user selects an element in the history navigation.
   * @param historyToken the history token that is selected
   */
  public void onHistoryChanged(String historyToken)
  {
    screenManager.showScreen(historyToken);

    // persist the new history token
    if (!historyToken.equalsIgnoreCase("logout"))
    {
      // The cookie lasts one year: 1000 ms x 60 x 60 x 24 x 365 = 31,536,000,000 ms.
      Date d = new Date(System.currentTimeMillis() + (1000L * 60L * 60L * 24L * 365L));
      // The cookie name is per user, for example "alice/histToken", so each user gets back their
      // own last screen.
      String cookie = (this.loggedinUser != null ? this.loggedinUser.getUser() : "<UNK>") + "/histToken";
      Cookies.setCookie(cookie, historyToken, d);
    }
  }

  /**
   * show the context menu
   */
  private void showMenu(final Panel tab, EventObject e)
  {
    // The menu is built once and reused; only the enabled state of its items is refreshed on each
    // call.
    if (menu == null)
    {
      menu = new Menu();

      BaseItem closeTab = new Item(Util.getConstants().app_TabClose());
      closeTab.setId("close-tab-item");
      closeTab.addListener(new BaseItemListenerAdapter()
      {
        public void onClick(BaseItem item, EventObject e)
        {
          contentPanel.remove(contentPanel.getActiveTab());
        }
      });
      menu.addItem(closeTab);

      BaseItem closeOtherTabs = new Item(Util.getConstants().app_TabsOtherclose());
      closeOtherTabs.setId("close-others-item");
      closeOtherTabs.addListener(new BaseItemListenerAdapter()
      {
        public void onClick(BaseItem item, EventObject e)
        {
          Component[] items = contentPanel.getItems();
          for (int i = 0; i < items.length; i++)
          {
            Panel panel = (Panel)items[i];
            // The active tab and tabs that cannot be closed are kept.
            if (panel.isClosable() && !panel.getId().equals(contentPanel.getActiveTab().getId()))
            {
              contentPanel.remove(panel);
            }
          }
        }
      });
      menu.addItem(closeOtherTabs);
    }

    BaseItem closeTab = menu.getItem("close-tab-item");
    // The close item is only enabled when the active tab can be closed.
    if (!contentPanel.getActiveTab().isClosable())
      closeTab.disable();
    else
      closeTab.enable();

    BaseItem closeOthers = menu.getItem("close-others-item");
    // With a single tab there are no other tabs to close.
    if (contentPanel.getItems().length == 1)
      closeOthers.disable();
    else
      closeOthers.enable();

    menu.showAt(e.getXY());
  }

  /**
   * @see com.ralvinix.om.locating.client.LocatingEventDispatcher.DistressEventListener#newDistressEvent(com.ralvinix.om.locating.client.event.DistressEvent)
   */
  @Override
  public void newDistressEvent(DistressEvent dE)
  {
    // An event without info is a new distress event; it sounds the alarm, shows a toast and
    // switches to the distress event screen.
    if (dE.info == null)
    {
      Log.trace("Application.newDistressEvent(): new event received");

      Util.playSound("audio/alarm_1.mp3");
      Util.showToast(Util.getConstants().diseventGrid_newEventTitle(),
          Util.getConstants().diseventGrid_newEventMsg(), false);

      onHistoryChanged(Util.getConstants().screenManager_DistressEvents());

    } else if (dE.info.getState().intValue() == 1
        || dE.info.getState().intValue() == 16)
    {
      // this should be a repeated new distress event
      Util.playSound("audio/alarm_1.mp3");
    }
  }

  /**
   * @param status - the new status
   * @param omm current omm
   * @see com.ralvinix.om.locating.client.LocatingEventDispatcher.StatusEventListener#newStatusEvent(int, String)
   */
  @Override
  public void newStatusEvent(int status, String omm)
  {
    Log.trace("Application::newStatusEvent() received: [" + Util.getStatusString(status) + "] [" + status + "]");
    // Status 2 switches to the OMM configuration screen; every status is still passed on to the
    // top panel.
    if (status == 2)
    {
      onHistoryChanged(Util.getConstants().screenManager_OMMConfiguration());
    }
    if (topPanel != null)
      topPanel.visualizeConnectedStatus(status, omm);
  }

  /**
   * Select the Tab on the navigation panel
   * @param tabTitle Tab to select
   */
  public void selectTab(String tabTitle)
  {
    if( screenManager != null)
    {
      screenManager.selectNode(tabTitle);
    }
  }
  
  private class GetStatusCallback extends RpcCallbackAdapter<String[]>
  {
    /*
     * (non-Javadoc)
     * @see com.ralvinix.om.locating.client.RpcCallbackAdapter#OnSuccess(java.lang.Object)
     */
    @Override
    public void OnSuccess(String[] result)
    {
      // A null result or an empty first element leaves the status unchanged.
      if (result == null || result[0].isEmpty())
      {
        return;
      }
      
      // The first element holds the status number, the second the current OMM name.
      int iStatus = Integer.parseInt(result[0]);
      String omm = "";
      
      // An empty OMM name is passed on as an empty string.
      if( !result[1].isEmpty())
        omm = result[1];
 
      newStatusEvent(iStatus, omm);
    }
  }

  @Override
  public void updateMsgInfo(MsgEvent me)
  {
    if (me!=null && me.status!=null)
    {
      // Only message status "4096" is handled here; it plays a failure sound and shows a toast
      // with priority, name and call number.
      if (me.status.equalsIgnoreCase("4096"))
      {
        Log.trace("Application.updateMsgInfo(): new event received");
        Util.playSound("audio/msg-failed.mp3");
        
        Util.showToast(Util.getConstants().msgsgrid_SendMsgFailureTitle(),
          Util.getMessages().sendMsgFailure(Util.getMsgPrioString(me.prio), me.name,me.callNo), false);
      }
    }
    
  }

}
