/*
 * Builds the navigation accordion for the logged-in user and opens screens as tabs. getData
 * defines one row per section or screen, getStore loads those rows into an in-memory store, and
 * getAccordionNav turns them into one accordion section per category, each with a tree of screen
 * nodes, filtered by the user's group. Clicking a node, or calling selectNode with a title,
 * selects the matching node and passes the title to showScreen, which finds the row in the store
 * and adds or activates its panel in the shared tab panel. selectNode only logs until
 * getAccordionNav has built the accordion, and showScreen(String) needs the store it loads.
 */
package com.ralvinix.om.locating.client;

import com.ralvinix.om.locating.client.beans.MsgListFilter;
import com.ralvinix.om.locating.client.config.MessageTaskConfig;
import com.ralvinix.om.locating.client.content.ConfigPanel;
import com.ralvinix.om.locating.client.content.DistressEventGridAllClosedPanel;
import com.ralvinix.om.locating.client.content.DistressEventGridAllPanel;
import com.ralvinix.om.locating.client.content.DistressEventGridClosedPanel;
import com.ralvinix.om.locating.client.content.DistressEventGridUserPanel;
import com.ralvinix.om.locating.client.content.MessageTaskPanel;
import com.ralvinix.om.locating.client.content.MsgsGridPanel;
import com.ralvinix.om.locating.client.content.PpGridPanel;
import com.ralvinix.om.locating.client.content.UserGridPanel;
import com.ralvinix.om.locating.client.content.VersionsPanel;
import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Timer;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.data.ArrayReader;
import com.gwtext.client.data.FieldDef;
import com.gwtext.client.data.IntegerFieldDef;
import com.gwtext.client.data.MemoryProxy;
import com.gwtext.client.data.Node;
import com.gwtext.client.data.ObjectFieldDef;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.Store;
import com.gwtext.client.data.StringFieldDef;
import com.gwtext.client.widgets.Component;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.TabPanel;
import com.gwtext.client.widgets.layout.AccordionLayout;
import com.gwtext.client.widgets.layout.FitLayout;
import com.gwtext.client.widgets.tree.TreeNode;
import com.gwtext.client.widgets.tree.TreePanel;
import com.gwtext.client.widgets.tree.event.TreeNodeListenerAdapter;

import java.util.ArrayList;

public class ScreenManager {
	private final String SM_FIRST_NODE_TITLE = Util.getConstants().screenManager_DistressEvents();
	private Application appl = null;
	private Store store;
	private final TabPanel appTabPanel;
	private ArrayReader reader;
	private MemoryProxy proxy;
	private Panel accordion;
	/**
	 * Stays NONE unless the constructor maps the group rights to a known group, and a NONE user
	 * sees no entries in the accordion.
	 */
	private Util.UserGroup loggedinUserGroup = Util.UserGroup.NONE;

	public ScreenManager(Application appl, TabPanel tabPanel) {
		this.appl = appl;
		appTabPanel = tabPanel;
		
		// Group rights 1 map to ADMIN and 2 to USER; any other value leaves the group at NONE.
		switch(this.appl.getLoggedinUser().getGroupRights()) {
			case 1: // administrator
				loggedinUserGroup = Util.UserGroup.ADMIN;
				break;
			case 2: // user
				loggedinUserGroup = Util.UserGroup.USER;
				break;
			default: // unknown status
				break;
		}
	}

	public String getFirstNodeTitle() {
		return SM_FIRST_NODE_TITLE;
	}

	public Panel getAccordionNav() {
		// Built once, and later calls return the same panel, so the filter uses the group fixed in
		// the constructor.
		if (accordion == null) {
			accordion = new Panel();
			accordion.setBorder(false);
			accordion.setBodyBorder(false);

			AccordionLayout accLayout = new AccordionLayout(true);
			accLayout.setFill(false);
			accordion.setLayout(accLayout);

			store = getStore();
			
			// Create accordion tree panels
			Record[] records = store.getRecords();
			for (int i = 0; i < records.length; i++) {
				Record record = records[i];
                String id = record.getAsString("id");
                String category = record.getAsString("category");
                String title = record.getAsString("title");
                String iconCls = record.getAsString("iconCls");
				MainPanel panel  = (MainPanel) record.getAsObject("screen");
				record.set("screen", panel);
				// An entry is shown only when the user's group is not NONE and its ordinal is no
				// greater than this visibility value, so a row marked with ADMIN's ordinal appears
				// only for groups whose ordinal is at most ADMIN's.
				int userGroup = record.getAsInteger("visibility");
				
				// display the item in the tree accordion depending on the logged-in users' access rights
				if (loggedinUserGroup.ordinal() != Util.UserGroup.NONE.ordinal()
						&& loggedinUserGroup.ordinal() <= userGroup) {

					// Rows without a category become accordion sections with id '<id>-acc', for
					// example 'events-category-acc'. The section row must come before its child
					// rows in getData, since children look their section up by that id.
					if (category == null) {
						Panel categoryPanel = new Panel();
						categoryPanel.setAutoScroll(true);
						categoryPanel.setLayout(new FitLayout());
						categoryPanel.setId(id + "-acc");
						categoryPanel.setTitle(title);
						categoryPanel.setIconCls(iconCls);
						categoryPanel.setBorder(false);
	
						accordion.add(categoryPanel);
					} else {
						// The tree inside a section is created for its first child row and reused
						// for later ones, under id '<category>-acc-tree'.
						Panel categoryPanel = (Panel) accordion.findByID(category+ "-acc");
						
		                TreePanel treePanel = (TreePanel)(categoryPanel.findByID(category+ "-acc-tree"));
		                TreeNode root = null;
		                if (treePanel == null) {
		            		treePanel = new TreePanel();
		    				treePanel.setAutoScroll(true);
		    				treePanel.setBorder(false);
		    				treePanel.setId(category+ "-acc-tree");
		    				// The root is hidden, so the screen nodes appear as the top-level
		    				// items of the section.
		    				treePanel.setRootVisible(false);
		                	
		                	// set the root node
		        			root = new TreeNode();
		        			treePanel.setRootNode(root);
		                	
		                	categoryPanel.add(treePanel);
		                } else {
		                	root = treePanel.getRootNode();
		                }

						// add the tree node
						TreeNode node = new TreeNode();
						node.setText(title);
						// The node text is the row's title, which selectNode later matches. The
						// node id is the row id.
						node.setId(id);
	
						if (iconCls != null) {
							node.setIconCls(iconCls);
						}
	
						root.appendChild(node);
	
						// add click event listener
						addNodeClickListener(node, panel, iconCls);
					}
				}
			}
		}

		return accordion;
	}

	/**
	 * Add a click listener for a node element
	 */
	private void addNodeClickListener(TreeNode node, Panel panel, String iconCls) {
		// Nodes whose row has no screen panel get no listener.
		if (panel != null) { // if a valid panel has been designated
			node.addListener(new TreeNodeListenerAdapter() {
				public void onClick(final Node node, EventObject e) {
					TreeNode treeNode = ((TreeNode) node);
					selectNode(treeNode.getText());
				}
			});
		}
	}

	/**
	 * Selects the node whose text equals token, ignoring case, and opens its screen. The outer
	 * loop goes on after a match, so every section's selection is cleared. The tokens 'logout' and
	 * 'clear-selection' are not logged when nothing matches.
	 */
	public void selectNode(String token) {
		boolean bFound = false;
		if (accordion != null) {
			Component[] comps = (accordion).getComponents();
			for (int i = 0; i < comps.length; i++) {
				Component comp = (Component) comps[i];

				// Accordion children carry ids like 'events-category-acc', and appending '-tree'
				// gives the tree id set in getAccordionNav.
				Panel categoryPanel = (Panel) accordion.findByID(comp.getId());
				TreePanel treePanel = (TreePanel)(categoryPanel.findByID(comp.getId()+ "-tree"));

				// clear all selections
				treePanel.getSelectionModel().clearSelections();

				// iterate hierarchy to find title
				TreeNode root = treePanel.getRootNode();
				Node[] childNodes = root.getChildNodes();
				for (Node node : childNodes) {
					String title = ((TreeNode) node).getText();
					// Only direct children of the hidden root are searched, and the first match in
					// a section wins.
					if (title.equalsIgnoreCase(token)) {
						categoryPanel.expand(true);
						showScreen(token);
						TreeNode selectNode = (TreeNode) node;
						selectNode.select();
						bFound = true;
						break;
					}
				}
			}
		}
		if (bFound==false && token.compareTo("logout")!=0 && token.compareTo("clear-selection")!=0) {
			Log.info("Node <" + token + "> not found!");
		}
	}

	/**
	 * An empty or null token activates the first tab instead. An unknown title does nothing apart
	 * from the log line in getByTitle.
	 */
	public void showScreen(String token) {
		if (token != null && !token.equals("")) {
			Record record = getByTitle(token);
			if (record != null) {
				MainPanel panel = (MainPanel) record.getAsObject("screen");
				String title = record.getAsString("title");
				String iconCls = record.getAsString("iconCls");
				showScreen(panel, title, iconCls, token);
			}
		} else { // empty token: show the first tab
			appTabPanel.activate(0);
		}
	}

	/**
	 * Reuses the panel's tab when its id is already in the tab panel; otherwise it adds the panel.
	 * Title and icon are set only while the panel is not rendered, with 'plugins-nav-icon' as the
	 * fallback icon.
	 */
	public void showScreen(Panel panel, String title, String iconCls, String screenName) {
		String panelID = panel.getId();
		if (appTabPanel.hasItem(panelID)) {
			appTabPanel.scrollToTab(panel, true);
			appTabPanel.activate(panelID);
		} else {
			if (!panel.isRendered()) {
				panel.setTitle(title);

				if (iconCls == null) {
					iconCls = "plugins-nav-icon";
				}
				panel.setIconCls(iconCls);
			}
			
			appTabPanel.add(panel);
			appTabPanel.activate(panel.getId());
		}

		// The viewport relayout runs 100 ms later rather than inline, and only if
		// Application.viewPort is set.
		new Timer() {
			@Override
			public void run() {
				if (Application.viewPort != null) {
					Application.viewPort.doLayout();
				}
			}
		}.schedule(100);

		// Pushes the title, not screenName, as the browser history token.
		History.newItem(title);
	}

	/**
	 * Each call builds new screen panels through getData and replaces both the proxy and the store
	 * that getByTitle searches.
	 */
	public Store getStore() {
		proxy = new MemoryProxy(getData());
		
		RecordDef recordDef = new RecordDef(new FieldDef[] {
				new StringFieldDef("id"), 
				new StringFieldDef("category"),
				new StringFieldDef("title"), 
				new StringFieldDef("iconCls"),
				new ObjectFieldDef("screen"), 
				new IntegerFieldDef("visibility") });

		// Column 0, the 'id' field, serves as the record id. The field order must match the column
		// order of the rows from getData.
		reader = new ArrayReader(0, recordDef);
		
		store = new Store(proxy, reader);
		// getAccordionNav reads the records right after this call, so the memory proxy must fill
		// the store during load.
		store.load();
		return store;
	}

	private Record getByTitle(String title) {
		for (Record r : store.getRecords()) {
			// Exact, case-sensitive title match. Rows with a null category are sections without a
			// screen and are skipped, so a section title never resolves to a screen.
			if (r.getAsString("title").compareTo(title) == 0 && r.getAsString("category") != null) {
				return r;
			}
		}
		if (title.compareTo("logout")!=0) {
			Log.info("SM.getBytitle(" + title + "): not found");
		}
		return null;
	}

	/*
	 * Panel data - values are:
	 * id, category, title, iconCls, screen panel, minimum user group (visibility)
	 */
	private Object[][] getData() {
		I18n constants = Util.getConstants();
		ArrayList<Object[]> listNavNodes = new ArrayList<Object[]>();
		// Section rows have a null category and a null screen. Their screen rows follow them and
		// name the section's id as category.
		listNavNodes.add(new Object[] { "events-category", null, constants.screenManager_Events(), "event-category-icon", null, Integer.valueOf(Util.UserGroup.USER.ordinal()) });
		listNavNodes.add(new Object[] { "distress-events", "events-category", constants.screenManager_DistressEvents(), "event-new-icon", new DistressEventGridUserPanel(), Integer.valueOf(Util.UserGroup.USER.ordinal()) });
		listNavNodes.add(new Object[] { "distress-events-all", "events-category", constants.screenManager_AllDistressEvents(), "event-assigned-icon", new DistressEventGridAllPanel(), Integer.valueOf(Util.UserGroup.ADMIN.ordinal()) });
		listNavNodes.add(new Object[] { "distress-events-closed", "events-category", constants.screenManager_ClosedDistressEvents(), "event-closed-icon", new DistressEventGridClosedPanel(), Integer.valueOf(Util.UserGroup.USER.ordinal()) });
		listNavNodes.add(new Object[] { "distress-events-all-closed", "events-category", constants.screenManager_AllClosedDistressEvents(), "event-all-closed-icon", new DistressEventGridAllClosedPanel(), Integer.valueOf(Util.UserGroup.ADMIN.ordinal()) });

		listNavNodes.add(new Object[] { "handsets-category", null, constants.screenManager_Subscriber(), "handsets-category-icon", null, Integer.valueOf(Util.UserGroup.USER.ordinal()) });
		listNavNodes.add(new Object[] { "portable-parts", "handsets-category", constants.screenManager_PortableParts(), "pp-cat-icon", new PpGridPanel(), Integer.valueOf(Util.UserGroup.USER.ordinal()) });
		listNavNodes.add(new Object[] { "messages", "handsets-category", constants.screenManager_Messages(), "msg-cat-icon", new MsgsGridPanel(MsgListFilter.FILTER_TYPE_USER_USER), Integer.valueOf(Util.UserGroup.USER.ordinal()) });
		// The message tasks screen is listed only when MessageTaskConfig returns at least one
		// task.
		if (MessageTaskConfig.getMessageTasks().length > 0) {
			listNavNodes.add(new Object[] { "message-tasks", "handsets-category", constants.msgTask_categoryName(), "tasks-category-icon", new MessageTaskPanel(), Integer.valueOf(Util.UserGroup.USER.ordinal()) });
		}
		listNavNodes.add(new Object[] { "messages-all", "handsets-category", constants.screenManager_MessagesAll(), "msg-all-cat-icon", new MsgsGridPanel(MsgListFilter.FILTER_TYPE_USER_ADMIN), Integer.valueOf(Util.UserGroup.ADMIN.ordinal()) });

		listNavNodes.add(new Object[] { "admin-category", null, constants.screenManager_Administration(), "admin-category-icon", null, Integer.valueOf(Util.UserGroup.USER.ordinal()) });
		listNavNodes.add(new Object[] { "users", "admin-category", constants.screenManager_Users(), "user-icon", new UserGridPanel(), Integer.valueOf(Util.UserGroup.USER.ordinal()) });
		listNavNodes.add(new Object[] { "configomm", "admin-category", constants.screenManager_OMMConfiguration(), "configuration-icon", new ConfigPanel(), Integer.valueOf(Util.UserGroup.USER.ordinal()) });
		
		listNavNodes.add(new Object[] { "about-category", null, constants.screenManager_About(), "about-category-icon", null, Integer.valueOf(Util.UserGroup.USER.ordinal()) });
		listNavNodes.add(new Object[] { "versions", "about-category", constants.versionsPanel_Versions(), null, new VersionsPanel(), Integer.valueOf(Util.UserGroup.USER.ordinal()) });
		
		return listNavNodes.toArray(new Object[][] {});
	}
}
