package com.ralvinix.om.locating.client.controls;

import com.ralvinix.om.locating.client.LocatingEventDispatcher;
import com.ralvinix.om.locating.client.Portal;
import com.ralvinix.om.locating.client.Util;
import com.ralvinix.om.locating.client.event.PpEvent;
import com.ralvinix.om.locating.client.event.PpVisibilityEvent;
import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.user.client.ui.Image;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.core.Position;
import com.gwtext.client.data.FieldDef;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.RecordDef;
import com.gwtext.client.data.SimpleStore;
import com.gwtext.client.data.Store;
import com.gwtext.client.data.StringFieldDef;
import com.gwtext.client.widgets.Button;
import com.gwtext.client.widgets.Component;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.Window;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;
import com.gwtext.client.widgets.event.WindowListenerAdapter;
import com.gwtext.client.widgets.grid.CellMetadata;
import com.gwtext.client.widgets.grid.ColumnConfig;
import com.gwtext.client.widgets.grid.ColumnModel;
import com.gwtext.client.widgets.grid.GridPanel;
import com.gwtext.client.widgets.grid.Renderer;
import com.gwtext.client.widgets.grid.RowSelectionModel;
import com.gwtext.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.gwtext.client.widgets.layout.AbsoluteLayout;
import com.gwtext.client.widgets.layout.AbsoluteLayoutData;
import com.gwtext.client.widgets.layout.FitLayout;
import com.gwtext.client.widgets.layout.LayoutData;
import com.gwtext.client.widgets.layout.RowLayout;
import com.gwtext.client.widgets.layout.RowLayoutData;

/**
 * Window implements a detail view for a PP showing
 * base station visibility
 */
public class VisibilityDetailWindow extends Window implements LocatingEventDispatcher.PpEventListener
{
	/**
	 * Kept so the anonymous listeners can reach the window; it is set in the constructor before
	 * any listener is registered.
	 */
	VisibilityDetailWindow thisInstance = null;

	private Panel contentWrapper = null;

	private Panel progressWrapper = null;
	/**
	 * Height 256 matches the fixed 256x256 size of the image panels, so the loader occupies the
	 * same slot they will fill.
	 */
	private final RowLayoutData progressWrapperData = new RowLayoutData(256);
	private Image visibilityProgress = null;
	private final AbsoluteLayoutData visibilityProgressData = new AbsoluteLayoutData(79,79); 

	//watch for this pp
	private String waitForId = null;

	/**
	 * Built once as a field so the renderer can be attached to it later in
	 * createVisibilityContent.
	 */
	private final ColumnConfig rssiCol = new ColumnConfig(Util.getConstants().visibilityDetailWindow_ColVisibility(), "rssi_field", 55, false, null, "rssi_field");
	private ColumnConfig[] gridColumns = null;

	private Image overlayImage = null;
	private final AbsoluteLayoutData overlayImageData = new AbsoluteLayoutData(115,115);

	private Panel overviewImagePanel = null;
	private final RowLayoutData overviewImagePanelData = new RowLayoutData(256);
	private Panel zoomImagePanel = null;
	private final RowLayoutData zoomImagePanelData = new RowLayoutData(256);
	private Image overviewImage = null;
	private final AbsoluteLayoutData overviewImageData = new AbsoluteLayoutData(0,0);
	private Image zoomImage = null;
	private final AbsoluteLayoutData zoomImageData = new AbsoluteLayoutData(0,0);

	/**
	 * Starts empty; rows are only added in newPpEvent, after removeAll clears the previous PP's
	 * rows.
	 */
	private final Store store = new SimpleStore("location_field", new Object[][]{});
	private ColumnModel columnModel = null;
	private GridPanel gridPanel = null;
	/**
	 * The y offset of 512 puts the grid below the two stacked 256-pixel image panels.
	 */
	private final AbsoluteLayoutData gridPanelData = new AbsoluteLayoutData(0,512);

	VisibilityDetailWindow()
	{
		thisInstance = this;

		setLayout(new FitLayout());
		setTitle(Util.getConstants().visibilityDetailWindow_ColVisibility());
		setWidth(270);
		setHeight(666);
		setResizable(true);
		setButtonAlign(Position.RIGHT);

		// wrapper for the dialog contents
		contentWrapper = new Panel();
		contentWrapper.setLayout(new RowLayout());
		contentWrapper.setBorder(false);
		add((Component) contentWrapper);
		// Wrapper panel containing the loader image
		progressWrapper = new Panel();
		progressWrapper.setBorder(false);
		progressWrapper.setLayout(new AbsoluteLayout());
		visibilityProgress = new Image("images/visibility-loader.gif");
		progressWrapper.add(visibilityProgress,visibilityProgressData);	
		// create the components
		createVisibilityContent();	
		// button group
		Button btnCancel = new Button(Util.getConstants().global_buttonCancel());
		btnCancel.setTooltip(Util.getConstants().msgDlg_bttknCancelTooltip());	

		// Cancel only hides the window, because close() is overridden to hide, so the same
		// instance can be opened again.
		btnCancel.addListener( new ButtonListenerAdapter()
		{		
			public void onClick(Button button, EventObject e)
			{
				thisInstance.close();
			}
		} );
		addButton(btnCancel);

		setCloseAction(Window.HIDE);
		setPlain(false);
		setModal(true);
		// Favor the close button
		setDefaultButton( 0 );

		// remove event listener for visibility events if closed
		addListener(new WindowListenerAdapter()
				{
			// Runs when the window is hidden, so it is the single cleanup point for open().
			// Leaving the listener registered would let later events for the old PP rebuild the
			// content of a hidden window.
			public void onDeactivate(Panel panel)
			{
				// stop listening for new pp visibility events
				Portal.eventDispatcher.removePpEventListener(thisInstance);
				// remove panel components because state may change during deactivate
				contentWrapper.remove(progressWrapper);
				// All four panels are removed whether or not they were added, since newPpEvent
				// adds a different set depending on status. The next open() then starts from the
				// loader alone.
				contentWrapper.remove(overviewImagePanel);
				contentWrapper.remove(zoomImagePanel);
				contentWrapper.remove(gridPanel);
				doLayout();
			}
		});
	}
	/**
	 * Creates various visibility information components
	 */
	private void createVisibilityContent()
	{
		// create location image
		overlayImage = new Image("images/location-animation.gif");
		overviewImagePanel = new Panel();
		overviewImagePanel.setLayout(new AbsoluteLayout());
		overviewImagePanel.setSize(256, 256);
		overviewImage = new Image();
		overviewImagePanel.add(overviewImage, overviewImageData);

		zoomImagePanel = new Panel();
		zoomImagePanel.setLayout(new AbsoluteLayout());
		zoomImagePanel.setSize(256, 256);
		zoomImage = new Image();
		zoomImagePanel.add(zoomImage, zoomImageData);
		zoomImagePanel.add(overlayImage,overlayImageData);

		// grid rendering
		rssiCol.setRenderer(new Renderer()
		{

			// The cell text is null, so only the CSS class shows the signal level. The value must
			// be a decimal or hex string; null or other text makes Integer.decode throw.
			public String render(Object value, CellMetadata cellMetaData, Record record, int rowIndex,
					int colNum, Store store) {
				Integer iValue = Integer.decode((String) value);
				String type = record.getAsString("type_field");
				if (type.equalsIgnoreCase("DECT"))
				{
					// DECT levels run from rssi-5 for the strongest down to rssi-1. A value of -99
					// or below gets no class at all, for example -100.
					if (iValue > -35)
						cellMetaData.setCssClass("rssi-5");
					else if(iValue > -45)
						cellMetaData.setCssClass("rssi-4");
					else if(iValue > -55)
						cellMetaData.setCssClass("rssi-3");
					else if(iValue > -65)
						cellMetaData.setCssClass("rssi-2");
					else if(iValue > -99)
						cellMetaData.setCssClass("rssi-1");
				} else
				{
					// Any type other than DECT uses the reversed btrssi scale, where 1 is the
					// strongest. Every value gets a class here because the last branch has no
					// lower bound.
					if (iValue > -35)
						cellMetaData.setCssClass("btrssi-1");
					else if(iValue > -45)
						cellMetaData.setCssClass("btrssi-2");
					else if(iValue > -55)
						cellMetaData.setCssClass("btrssi-3");
					else if(iValue > -65)
						cellMetaData.setCssClass("btrssi-4");
					else 
						cellMetaData.setCssClass("btrssi-5");
				}
				return null;
			}
		});

		// create and configure grid
		gridColumns = new ColumnConfig[]
		                               {
				new ColumnConfig(Util.getConstants().visibilityDetailWindow_ColLocation(), "location_field", 128, false, null, "location_field"),
				rssiCol
		                               };

		columnModel = new ColumnModel(gridColumns);

		gridPanel = new GridPanel(store, columnModel);
		gridPanel.setAutoExpandColumn("location_field");

		gridPanel.getSelectionModel().addListener(new RowSelectionListenerAdapter(){
			@Override
			public void onSelectionChange(RowSelectionModel sm)
			{
				// When several rows are selected the images are left unchanged; only a single
				// selection switches them.
				Record[] records = sm.getSelections();
				if (records.length == 0)
					return;
				// show the images of the single selected base station
				if (records.length == 1)
				{
					// The image file name comes from the hidden "mac" field, not the location
					// column that is displayed.
					String location = records[0].getAsString("mac");
					overviewImage.setUrl("images/locations/"+location+".png");
					zoomImage.setUrl("images/locations/"+location+"-zoom.png");
					
					String type = records[0].getAsString("type_field");
					if (type.equalsIgnoreCase("BT"))
						overlayImage.setUrl("images/location-bt-animation.gif");
					else
						overlayImage.setUrl("images/location-animation.gif");
				}
			}
		});

		gridPanel.setBorder(false);
		gridPanel.setBodyBorder(false);
	}
	/**
	 * Opens the dialog
	 * 
	 * @param from UI component to open from
	 * @param waitForId Pp identifier to wait for
	 */
	public void open(String from, String waitForId)
	{
		// Events are filtered against this id. If it is null, the compareTo in newPpEvent throws.
		this.waitForId = waitForId;
		// reset size when visibility is closed
		setWidth(270);
		setHeight(666);
		// fire up event listener
		Portal.eventDispatcher.addPpEventListener(this);
		// display loader
		contentWrapper.add((Component) progressWrapper, (LayoutData) progressWrapperData);
		// The loader is the only content until a matching event arrives, and onDeactivate removes
		// it again on hide.
		doLayout();
		// show them all
		show(from);
	}
	/**
	 * Closes this dialog
	 */
	@Override
	public void close()
	{
		this.hide();
	}

	/**
	 * Implements the pp event listener.
	 * Shows detail grid when info from the server is available
	 */
	@Override
	public void newPpEvent(PpEvent pe)
	{
		// The visibility branch rebuilds the whole content. Plain PP events are only used to show
		// the powered-off state.
		if (pe instanceof PpVisibilityEvent)
		{
			Log.debug("waitForId = "+waitForId+", pe.pPId = "+pe.pPId);
			// grab current custom PpEvent object for visibility
			PpVisibilityEvent pve = (PpVisibilityEvent)pe;
			// check whether this PP is the expected one
			if (pve.pPId.compareTo(this.waitForId) == 0)
			{
				// An unknown status changes nothing, so the loader stays on screen.
				if (pe.status == PpEvent.PpStatus.unkown)
				{
					Log.debug("PpEvent.PpStatus.unknown, continue to show loader");
				}
				else if (pe.status == PpEvent.PpStatus.powerOff)
				{
					Log.debug("PpEvent.PpStatus.powerOff");
					// when powered off result in map display only
					contentWrapper.remove(progressWrapper);
					overviewImage.setUrl("images/locations/unknown.png");
					contentWrapper.add((Component) overviewImagePanel, (LayoutData) overviewImagePanelData);
				}
				else
				{
					Log.debug("Remove loader, pve.rfpAddress="+pve.rfpAddress);
					// remove progressWrapper and add image wrapper
					contentWrapper.remove(progressWrapper);

					//set image URL
					String imageUrl = "images/locations/"+pve.rfpAddress+".png";
					overviewImage.setUrl(imageUrl);
					imageUrl = "images/locations/"+pve.rfpAddress+"-zoom.png";
					zoomImage.setUrl(imageUrl);

					// set grid store data for the lower half of the window
					final RecordDef recDef = new RecordDef(new FieldDef[]{
							new StringFieldDef("location_field"),
							new StringFieldDef("mac"),
							new StringFieldDef("rssi_field"),
							new StringFieldDef("type_field")							
					});

					Record rec = null;

					// Old rows are cleared before new ones are filled, so rows from a previous
					// event never mix in.
					store.removeAll();

					if (pve.rfpVisibility != null)
					{
						// set proper overlay animation
						if (pve.rfpVisibility[0][3].equalsIgnoreCase("BT"))
							overlayImage.setUrl("images/location-bt-animation.gif");
						else
							overlayImage.setUrl("images/location-animation.gif");

						for (int i = 0; i < pve.rfpVisibility.length; i++)
						{
							rec = recDef.createRecord(new Object[] {
									pve.rfpVisibility[i][0],
									pve.rfpVisibility[i][1],
									pve.rfpVisibility[i][2],
									pve.rfpVisibility[i][3],
									
							});
							store.add(rec);
						}
					} else
					{
						// add last known position
						rec = recDef.createRecord(new Object[] {
								pe.lastKnownPosition,
								pe.rfpAddress,
								"66"
						});
						store.add(rec);
					}

					store.commitChanges();

					// Added in a fixed order: overview, zoom, then grid, which fills the RowLayout
					// from top to bottom.
					contentWrapper.add((Component) overviewImagePanel, (LayoutData) overviewImagePanelData);
					contentWrapper.add((Component) zoomImagePanel, (LayoutData) zoomImagePanelData);
					contentWrapper.add((Component) gridPanel, (LayoutData) gridPanelData);
				}
				//finally update our layout by forcing doLayout when available
				doLayout();
			}
		} else
		{
			// if no visibility info is shown and event user is available, show him/her without all the stuff but the image
			if (pe.pPId.compareTo(this.waitForId) == 0)
			{
				// Only powerOff is handled here; other statuses keep the loader visible while
				// waiting for a visibility event.
				if (pe.status == PpEvent.PpStatus.powerOff)
				{
					contentWrapper.remove(progressWrapper);
					overviewImage.setUrl("images/locations/unknown.png");
					contentWrapper.add((Component) overviewImagePanel, (LayoutData) overviewImagePanelData);

					//finally update our layout by forcing doLayout when available
					doLayout();
				}
			}
		}
	}

}
