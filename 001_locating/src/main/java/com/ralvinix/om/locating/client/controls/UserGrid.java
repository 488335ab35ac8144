/*
 * Shows the user list in a paged, searchable grid with New, Edit and Delete toolbar buttons, and
 * sends add, edit and delete requests for users through LocatingServiceHelper. The store starts
 * from an empty in-memory proxy. Each call to updateUserList fetches the full table from the
 * server, wraps it in a new PagingMemoryProxy and reloads the store, so paging and the local
 * search run on client-side data. Button enablement depends on the logged-in user's group rights
 * and on the current row selection. Each request callback shows a toast, and the add and edit
 * callbacks refetch the list.
 */
package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.LocatingServiceHelper;
import com.ralvinix.om.locating.client.Portal;
import com.ralvinix.om.locating.client.RpcCallbackAdapter;
import com.ralvinix.om.locating.client.Util;
import com.ralvinix.om.locating.client.beans.User;
import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Composite;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.data.ArrayReader;
import com.gwtext.client.data.FieldDef;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.Store;
import com.gwtext.client.data.StringFieldDef;
import com.gwtext.client.widgets.Button;
import com.gwtext.client.widgets.MessageBox;
import com.gwtext.client.widgets.MessageBoxConfig;
import com.gwtext.client.widgets.PagingToolbar;
import com.gwtext.client.widgets.ToolTip;
import com.gwtext.client.widgets.Toolbar;
import com.gwtext.client.widgets.ToolbarButton;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;
import com.gwtext.client.widgets.form.Field;
import com.gwtext.client.widgets.form.NumberField;
import com.gwtext.client.widgets.form.event.FieldListenerAdapter;
import com.gwtext.client.widgets.grid.ColumnConfig;
import com.gwtext.client.widgets.grid.ColumnModel;
import com.gwtext.client.widgets.grid.GridPanel;
import com.gwtext.client.widgets.grid.RowSelectionModel;
import com.gwtext.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.gwtextux.client.data.PagingMemoryProxy;
import com.gwtextux.client.widgets.grid.plugins.GridSearchPlugin;

public class UserGrid extends Composite {
    /**
     * Record field names shared by the reader, the columns and every store query and getAsString
     * call below. The ArrayReader maps each incoming row's elements to these fields by position:
     * name, then group, then telephone number.
     */
    private FieldDef[] fieldDefs = new FieldDef[] {
            new StringFieldDef("name_field"),
            new StringFieldDef("group_field"),
            new StringFieldDef("telno_field") };
    private RecordDef recordDef = new RecordDef(fieldDefs);
    /**
     * The name column is sortable and has the id "name_field", which is the id that
     * setAutoExpandColumn refers to in the constructor.
     */
    private ColumnConfig[] columns = new ColumnConfig[] {
        new ColumnConfig(Util.getConstants().userGrid_NameCol(), "name_field", 80, true, null, "name_field"),
        new ColumnConfig(Util.getConstants().userGrid_GroupCol(), "group_field", 80),
        new ColumnConfig(Util.getConstants().userGrid_TelnoCol(), "telno_field", 80) };
    private ColumnModel columnModel = new ColumnModel(columns); 
    private PagingMemoryProxy proxy = null;
    private ArrayReader reader = null;
    private Store store = null;
    private GridPanel gridPanel = null;
    private PagingToolbar pagingToolbar = null;
    private ToolbarButton buttonNew = null, buttonEdit = null, buttonDelete = null;
    private NewUserDialog dlgNewUser = null;
    private EditUserDialog dlgEditUser = null;
    /**
     * Group-rights value of the logged-in user, compared with Util.UserGroup.ADMIN.ordinal() to
     * decide what the buttons allow; it is 0 when nobody is logged in.
     */
    private int userGroup = 0;
    /**
     * Name of the logged-in user, used to stop that user's own row from being deleted; empty when
     * nobody is logged in.
     */
    private String myUserName = "";

    /**
     * Takes the server's user table as rows of strings and swaps in a fresh in-memory proxy
     * holding it.
     */
    private class GetUserListCallback extends RpcCallbackAdapter<String[][]> {
        public void OnSuccess(String[][] result) {
            UserGrid.this.proxy = new PagingMemoryProxy(result);        
            UserGrid.this.store.setDataProxy(UserGrid.this.proxy);
            // Reload re-runs the store's last load options, so the current page and page size are
            // kept while the new rows are read.
            UserGrid.this.store.reload();
        }        
    }

    /**
     * Nothing reaches the grid until this is called, because the constructor only loads the empty
     * proxy; the refresh button on the paging toolbar calls it too.
     */
    public void updateUserList() {
        GetUserListCallback listener = new GetUserListCallback();
        LocatingServiceHelper.getUserDisplayList(listener);
    }

    /**
     * Keeps the edited user's name so the toast can name that user, since the server result is
     * only a Boolean.
     */
    private class EditUserCallback extends RpcCallbackAdapter<Boolean> {
        public String userName = "";

        EditUserCallback(String userName) {
            this.userName = userName;
        }

        public void OnSuccess(Boolean result) {
            // The list is refetched after both success and failure, so the grid always shows what
            // the server now holds.
            if (result)
                Util.showToast(Util.getConstants().userGrid_EditUserTitle(),
                               Util.getMessages().editUserSuccess(userName),
                               result);
            else
                Util.showToast(Util.getConstants().userGrid_EditUserTitle(),
                               Util.getMessages().editUserFailure(userName),
                               result);
            UserGrid.this.updateUserList();            
        }
    }

    /**
     * Name and group are captured when the request is sent, and the toast reports them with a
     * success flag of true.
     */
    private class AddUserCallback extends RpcCallbackAdapter<String[]> {
        public String userName = "";
        public String userGroup = "";

        AddUserCallback(String name, String group) {
            userName = name;
            userGroup = group;
        }

        public void OnSuccess(String[] result) {
            Util.showToast(Util.getConstants().userGrid_AddUserTitle(),
                           Util.getMessages().addUserSuccess(userName, userGroup), true);
            UserGrid.this.updateUserList();
        }
    }

    /**
     * Keeps the name of the user being deleted so its row can be found in the store once the
     * server answers.
     */
    private class DelUserCallback extends RpcCallbackAdapter<String> {
        public String user = "";

        public DelUserCallback(String user) {
            this.user = user;
        }
        
        public void OnSuccess(String result) {
            // The answer is compared with "true" ignoring case, so "TRUE" also counts as success.
            // Any other reply gives a failure toast and leaves the grid unchanged.
            if (result.compareToIgnoreCase("true") == 0) {
                try {
                    // The store query can return more rows than the exact name. For example,
                    // deleting "bob" while "bobby" is also listed gives two records, which takes
                    // the else branch and refetches the whole list instead of removing one row
                    // locally.
                    Record[] recs = UserGrid.this.store.query("name_field", this.user);
                    if (recs.length == 1) {
                        UserGrid.this.store.remove(recs[0]);
                        Util.showToast(Util.getConstants().userGrid_DelSuccessTitle(),
                                       Util.getMessages().delUserSuccess(this.user), true);                        
                    }
                    else {
                        Util.showToast(Util.getConstants().userGrid_DelSuccessTitle(),
                                       "FIXME: server allegedly deleted more than one user!", false);
                        UserGrid.this.updateUserList();
                    }
                }
                catch (Exception e) {
                    // A failure in the query or removal is only logged; the grid keeps its rows
                    // until the next refresh.
                    Log.error("UserGrid::DelUserCallback::OnSuccess: Error " + e.getMessage());
                }
            }
            else
                Util.showToast(Util.getConstants().userGrid_DelSuccessTitle(),
                               Util.getMessages().delUserFailure(this.user), false);
        }
    }

    /**
     * Reads from whichever NewUserDialog the New button created last, because dlgNewUser is
     * replaced on each click.
     */
    private class OkButtonListener extends ButtonListenerAdapter {
        public void onClick(Button button, EventObject e) {
            if (dlgNewUser.validateInput()) {
                String  userName, userGroup, password, telno;

                userName = dlgNewUser.getUserName();
                userGroup = dlgNewUser.getUserGroup();
                password = dlgNewUser.getPassword();
                telno = dlgNewUser.getTelno();
                boolean bFound = false;

                // check for "duplicates"
                try {
                    // The store query may also match names that only start with the typed text, so
                    // the loop below confirms an exact, case-sensitive match before treating the
                    // name as taken. For example, typing "al" when "alice" exists returns that
                    // record, but bFound stays false.
                    Record[] records = store.query("name_field", userName);    
                    if (records.length > 0) {
                        for (Record r : records)
                            if (r.getAsString("name_field").compareTo(userName) == 0) {
                                bFound = true;
                                break;
                            }
                    }

                    if (!bFound) {
                        // The dialog is hidden only when the name is free; otherwise it stays open
                        // so the name field can be marked and focused.
                        dlgNewUser.hide();                        
                        AddUserCallback listener = new AddUserCallback(userName, userGroup);
                        LocatingServiceHelper.addUser(userName, password, telno, userGroup, listener);
                    }
                    else {
                        com.google.gwt.user.client.Window.alert(Util.getConstants().newUserDialog_ErrorUsername());
                        dlgNewUser.tfUserName.markInvalid(null);
                        dlgNewUser.tfUserName.focus(true);
                    }
                }
                catch (Exception ex) {
                    Log.error("UserGrid::OkButtonListener::onClick: Error " + ex.getMessage());
                }
            } else {
                com.google.gwt.user.client.Window.alert(Util.getConstants().newUserDialog_ErrorPassword());
                dlgNewUser.tfConfirmPassword.setValue("");
                dlgNewUser.tfPassword.markInvalid(null);
                dlgNewUser.tfPassword.focus(true);
            }
        }
    }

    /**
     * Unlike the add path, no duplicate check is made here; the dialog's values are packed into a
     * User bean and sent to the server as a whole.
     */
    private class EditOkButtonListener extends ButtonListenerAdapter {
        public void onClick(Button button, EventObject e) {
            if (dlgEditUser.validateInput()) {
                String  userName, userGroup, password, telno;

                userName = dlgEditUser.getUserName();
                userGroup = dlgEditUser.getUserGroup();
                password = dlgEditUser.getPassword();
                telno = dlgEditUser.getTelno();

                User user = new User();
                user.setUser(userName);
                user.setPasswd(password);
                user.setGroup(userGroup);
                user.setTelno(telno);

                dlgEditUser.hide();                        
                EditUserCallback listener = new EditUserCallback(userName);
                LocatingServiceHelper.editUser(user, listener);
            } else {
                // The dialog stays open after this alert, so the user can correct the input and
                // press OK again.
                com.google.gwt.user.client.Window.alert(Util.getConstants().newUserDialog_ErrorPassword());
            }
        }
    }

    public UserGrid() {
        proxy = new PagingMemoryProxy(new Object[][]{});
        reader = new ArrayReader(recordDef);
        store = new Store(proxy, reader);
        // When nobody is logged in, both values fall back to 0 and "", so the non-admin branches
        // apply.
        this.userGroup = (Portal.loggedInUser != null) ? Portal.loggedInUser.getGroupRights().intValue() : 0;
        this.myUserName = (Portal.loggedInUser != null) ? Portal.loggedInUser.getUser() : "";
        gridPanel = new GridPanel(store, columnModel);
        gridPanel.setBorder(false);
        gridPanel.setBodyBorder(false);
        gridPanel.setAutoExpandColumn("name_field");
    
        Toolbar topToolbar = new Toolbar();
        this.buttonNew = new ToolbarButton(Util.getConstants().global_buttonNew());
        this.buttonEdit = new ToolbarButton(Util.getConstants().global_buttonEdit());
        this.buttonDelete = new ToolbarButton(Util.getConstants().global_buttonDelete());

        this.buttonNew.addListener(new ButtonListenerAdapter() {
                public void onClick(Button button, EventObject e) {
                    // A new dialog and a new OK listener are made on every click, so no state
                    // carries over from an earlier add.
                    dlgNewUser = new NewUserDialog();
                    dlgNewUser.show(button.getId());
                    OkButtonListener okButtonListener = new OkButtonListener();
                    dlgNewUser.addOkButtonListener(okButtonListener);
                }
            });        
        // Non-admins cannot add or delete from the start; the selection listener below never
        // re-enables Delete for them.
        if (this.userGroup != Util.UserGroup.ADMIN.ordinal()) {
           this.buttonNew.setDisabled(true);
           this.buttonDelete.setDisabled(true);
        }

        this.buttonEdit.addListener(new ButtonListenerAdapter() {
                public void onClick(Button button, EventObject e) {
                    if (gridPanel != null) {
                        Record record = gridPanel.getSelectionModel().getSelected();
                        // Non-admins get the dialog with the group chooser disabled, so they can
                        // change the other values but not the group.
                        dlgEditUser = new EditUserDialog();
                        if (userGroup != Util.UserGroup.ADMIN.ordinal())
                            dlgEditUser.setCbUserGroupDisabled(true);
                        dlgEditUser.show(button.getId());
                        // setData runs after show, filling the dialog from the one selected
                        // record; the selection listener enables Edit only when exactly one row is
                        // selected.
                        dlgEditUser.setData(record);
                        EditOkButtonListener editOkButtonListener = new EditOkButtonListener();
                        dlgEditUser.addOkButtonListener(editOkButtonListener);
                    }
                }                 
            });
        if (this.userGroup != Util.UserGroup.ADMIN.ordinal())
            this.buttonEdit.setDisabled(true);
        
        this.buttonDelete.addListener(new ButtonListenerAdapter() {
                public void onClick(Button button, EventObject e) {
                    if (gridPanel != null) {
                        MessageBox.show(new MessageBoxConfig() {
                            {
                                setTitle(Util.getConstants().userGrid_DelUserTitle());
                                setMsg(Util.getConstants().userGrid_PromptConfirmMsg());
                                setButtons(MessageBox.YESNO);
                                setCallback(new MessageBox.PromptCallback() {
                                        public void execute(String btnID, String text) {
                                            if (btnID.equalsIgnoreCase("yes")) {
                                                // Every selected row gets its own delete request and
                                                // callback, so the toasts and local removals happen
                                                // once per user.
                                                Record[] records = gridPanel.getSelectionModel().getSelections();
                                                for (int i = 0; i < records.length; i++) {
                                                    String name = records[i].getAsString("name_field");
                                                    // the logged-in user can't delete himself
                                                    if (name.compareTo(myUserName) != 0) {
                                                        DelUserCallback listener = new DelUserCallback(name);
                                                        LocatingServiceHelper.delUser(name, listener);
                                                    }
                                                }
                                            }
                                        }
                                    });
                            }});
                    }
                }                                 
            });
        
        this.buttonNew.setMinWidth(65);
        topToolbar.addButton(this.buttonNew);
        topToolbar.addSeparator();

        this.buttonEdit.setMinWidth(65);
        // Edit and Delete start disabled for everyone and are only enabled by the selection
        // listener once rows are chosen.
        this.buttonEdit.setDisabled(true);
        topToolbar.addButton(this.buttonEdit);
        topToolbar.addSeparator();

        this.buttonDelete.setMinWidth(65);
        this.buttonDelete.setDisabled(true);
        topToolbar.addButton(this.buttonDelete);
        topToolbar.addFill();
        gridPanel.setTopToolbar(topToolbar);
    
        GridSearchPlugin gridSearch = new GridSearchPlugin(GridSearchPlugin.TOP);
        // LOCAL mode filters the rows already held in the store, so it searches only what the last
        // updateUserList brought in.
        gridSearch.setMode(GridSearchPlugin.LOCAL);
        gridPanel.addPlugin(gridSearch);
    
        this.pagingToolbar = new PagingToolbar(store);
        // The first page holds 25 rows, which is also the size passed to store.load further down.
        this.pagingToolbar.setPageSize(25);
        this.pagingToolbar.setDisplayInfo(true);
        
        NumberField pageSizeField = new NumberField();
        pageSizeField.setWidth(40);
        pageSizeField.setSelectOnFocus(true);
        pageSizeField.setAllowDecimals(false);
        // Pressing Enter applies the typed page size. The text is parsed as a double and cut to an
        // int, so "30" becomes 30.0 and then a page size of 30; decimals cannot be typed because
        // allowDecimals is false.
        pageSizeField.addListener(new FieldListenerAdapter() {
            public void onSpecialKey(Field field, EventObject e) {
                if(e.getKey() == EventObject.ENTER) {
                    String strPageSize = field.getValueAsString();
                    Double tmp = Double.parseDouble(strPageSize);
                    int iPageSize = tmp.intValue();
                    pagingToolbar.setPageSize(iPageSize);
                }
            }
        });
        ToolTip toolTip = new ToolTip(Util.getConstants().GridPageSizeTooltip());
        toolTip.applyTo(pageSizeField);
        
        this.pagingToolbar.addField(pageSizeField);    
        gridPanel.setBottomToolbar(this.pagingToolbar);
        gridPanel.getSelectionModel().addListener(new RowSelectionListenerAdapter() {
                public void onSelectionChange(RowSelectionModel sm) {
                    // Worked cases: an admin selecting three rows gets Delete on and Edit off. An
                    // admin selecting only their own row gets Edit on and Delete off. A non-admin
                    // selecting their own row gets Edit on, and on any other row gets Edit off,
                    // with Delete off in both cases.
                    Record[] records = sm.getSelections();
                    // for now allow edit only if exactly one row is selected
                    if (records.length == 0) {
                        buttonDelete.setDisabled(true);
                        buttonEdit.setDisabled(true);
                        return;
                    }
                    else if (records.length > 0 && userGroup == Util.UserGroup.ADMIN.ordinal()) {
                        buttonDelete.setDisabled(false);
                    }
                    if (records.length == 1) {
                        if (userGroup == Util.UserGroup.ADMIN.ordinal())
                            buttonEdit.setDisabled(false);
                        else if (records[0].getAsString("name_field").compareTo(myUserName) == 0) {
                            buttonEdit.setDisabled(false);                            
                            buttonDelete.setDisabled(true);                            
                        }
                        else
                            buttonEdit.setDisabled(true);
                        // This check applies to admins too, so nobody can start a delete of their
                        // own single selected row from here.
                        if (records[0].getAsString("name_field").compareTo(myUserName) == 0)
                            buttonDelete.setDisabled(true);
                    }
                    if (records.length > 1)
                        buttonEdit.setDisabled(true);
                }
            });

        // This loads the first page from the still empty proxy; real rows arrive only through
        // updateUserList.
        store.load(0, pagingToolbar.getPageSize());
        gridPanel.getView().setAutoFill(true);
        gridPanel.getView().setForceFit(true);

        initWidget(gridPanel);

        // This listener is in addition to the toolbar's own refresh, so the refresh button also
        // fetches a new user table from the server instead of only repaging the rows already held.
        this.pagingToolbar.getRefreshButton().addListener(new ButtonListenerAdapter() {
                public void onClick(Button button, EventObject e) {
                    updateUserList();
                }
            });        
    }
}
