/*
 * Shows message tasks as portlets spread round-robin over three portal columns, with a toolbar
 * that has one button per configured task type. Each button opens a MessageTaskDialog with this
 * panel as its manager, and the dialog's OK path calls newTask here, which renders the portlet and
 * adds the task to a list sorted by start date. deleteTask drops tasks whose portlet is missing or
 * hidden, then rebuilds all three columns from the sorted list. addCount is the column cursor
 * shared by renderPortlet and rearrangePortlets.
 */
package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.LocatingEventDispatcher;
import com.ralvinix.om.locating.client.beans.MessageTask;
import com.ralvinix.om.locating.client.config.MessageTaskConfig;
import com.ralvinix.om.locating.client.event.MsgEvent;
import com.ralvinix.om.locating.client.event.PpEvent;
import com.allen_sauer.gwt.log.client.Log;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.data.Record;
import com.gwtext.client.widgets.Button;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.Toolbar;
import com.gwtext.client.widgets.ToolbarButton;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;
import com.gwtext.client.widgets.layout.ColumnLayoutData;
import com.gwtext.client.widgets.layout.FitLayout;
import com.gwtext.client.widgets.portal.Portal;
import com.gwtext.client.widgets.portal.PortalColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MessageTaskViewPanel extends LocatingGrid implements LocatingEventDispatcher.PpEventListener, LocatingEventDispatcher.MsgEventListener, MessageTaskManager
{

  PortalColumn firstCol = null;
  PortalColumn secondCol = null;
  PortalColumn thirdCol = null;

  /**
   * Column that receives the next portlet, cycling 1, 2, 3, 1; any value other than 1 or 2 falls
   * into the third column.
   */
  int addCount = 1;

  private Panel viewPanel = null;

  private final MessageTaskViewPanel thisInstance;

	/**
	 * Holds all created MessageTasks from this panel, kept sorted by task start date.<br>
	 */
	private List<MessageTask> tasks = new ArrayList<MessageTask>(10);

  private class MessageTaskButton extends ToolbarButton
  {

    private class MessageTaskButtonListener extends ButtonListenerAdapter
    {
      private Record configuration = null;

      public MessageTaskButtonListener(Record conf)
      {
        this.configuration = conf;
      }

      @Override
      public void onClick(Button button, EventObject e)
      {
        // This panel is passed as the MessageTaskManager, so a confirmed dialog ends in newTask
        // below; the configuration record supplies the task name, colour, priority and
        // confirmation defaults.
        MessageTaskDialog dlg = new MessageTaskDialog(thisInstance, configuration);
        dlg.show();
      }

    }

    public MessageTaskButton(Record conf)
    {
      super(conf.getAsString("task-name"));

      this.addListener(new MessageTaskButtonListener(conf));

    }
  }

  public MessageTaskViewPanel()
  {
    thisInstance = this;

    viewPanel = new Panel();
    viewPanel.setLayout(new FitLayout());
    viewPanel.setBorder(false);

    firstCol = new PortalColumn();
    secondCol = new PortalColumn();
    thirdCol = new PortalColumn();

    Toolbar topToolbar = createToolbar();
    viewPanel.setTopToolbar(topToolbar);

    Portal portal = new Portal();
    portal.setBorder(false);

    this.firstCol.setPaddings(10, 10, 0, 10);
    this.secondCol.setPaddings(10, 10, 0, 10);
    this.thirdCol.setPaddings(10, 10, 0, 10);

    portal.add(firstCol, new ColumnLayoutData(.33));
    portal.add(secondCol, new ColumnLayoutData(.33));
    portal.add(thirdCol, new ColumnLayoutData(.33));

    viewPanel.add(portal);

    this.initWidget(viewPanel);
    viewPanel.doLayout();
  }

  private Toolbar createToolbar()
  {
    Toolbar tb = new Toolbar();

    // Separators go only between buttons: with three records, recIdx 1 and 2 are below 3 and add a
    // separator, while the last button gets none.
    Record records[] = MessageTaskConfig.getMessageTasks();
    int recIdx = 1;
    for (Record rec : records)
    {
      MessageTaskButton btnAdd = new MessageTaskButton(rec);
      btnAdd.setCtCls(rec.getAsString("task-tile-title-color"));

      tb.addButton(btnAdd);
      if (recIdx++ < records.length)
      {
        tb.addSeparator();
      }
    }

    return tb;
  }

  public void activate()
  {
  }

  public void removeEventListener()
  {
    com.ralvinix.om.locating.client.Portal.eventDispatcher.removePpEventListener(this);
  }

  @Override
  public void newPpEvent(PpEvent pE)
  {
  }

  private void addTaskPortlet(MessageTask newTask)
  {
		// The portlet is placed by addCount at arrival time, so its column reflects insertion
		// order, not start date, until rearrangePortlets re-renders the sorted list.
		renderPortlet(newTask);
		viewPanel.doLayout();
		tasks.add(newTask);
		sortTasks();
  }

	private void renderPortlet(MessageTask newTask)
	{
		if (addCount == 1)
		{
			firstCol.add(newTask.render());
		}
		else if (addCount == 2)
		{
			secondCol.add(newTask.render());
		}
		else
		{
			thirdCol.add(newTask.render());
		}
		// After the third column the cursor wraps, e.g. the fourth task goes back into firstCol.
		if (addCount < 3)
		{
			++addCount;
		}
		else
		{
			addCount = 1;
		}
	}

@Override
public void newTask(MessageTask newTask)
{
 this.addTaskPortlet(newTask);
}
  
  @Override
  public void updateMsgInfo(MsgEvent me)
  {
  }

@Override
public void updateTask()
{
}

@Override
public void deleteTask()
{
	// Iterator.remove is used so entries can be dropped during the loop without a
	// ConcurrentModificationException.
	for (Iterator<MessageTask> it = tasks.iterator(); it.hasNext();)
	{
		MessageTask m = it.next();
		// A task whose portlet was never created is removed as well as one whose portlet is
		// hidden.
		if (m.getPortlet() == null)
		{
			Log.warn("deleteTask(): remove un-initialized portlet!");
			it.remove();
		}
		else if (m.getPortlet().isHidden())
		{
			Log.debug("deleteTask(): remove hidden portlet, taskName=\"" + m.getTaskName() + "\", taskStartDate=\"" + m.getTaskStartDate().toString() + "\"");
			it.remove();
		}
	}
	sortTasks();
	// The columns are cleared and the cursor reset, so the remaining tasks re-flow from the first
	// column in start-date order; for example, deleting the second of three tasks moves the third
	// into secondCol.
	rearrangePortlets();
}

	private void rearrangePortlets()
	{
		firstCol.clear();
		secondCol.clear();
		thirdCol.clear();
		addCount = 1;
		for (MessageTask m : tasks)
		{
			renderPortlet(m);
		}
		viewPanel.doLayout();
	}

	private void sortTasks()
	{
		Collections.sort(tasks, new Comparator<MessageTask>()
		{
			@Override
			public int compare(MessageTask o1, MessageTask o2)
			{
				// Ascending by start date, so every task in the list needs a non-null start date.
				return o1.getTaskStartDate().compareTo(o2.getTaskStartDate());
			}
		});
	}

}
