/*
 * Keeps RFP and site data handlers in static fields and offers static lookups that turn an RFP id
 * into a readable position path or a colon-free Ethernet address. The constructor creates both
 * handlers and registers this instance as listener for each, so it must run before getPosition or
 * getRFPAddr are called. RFP notifications are only logged, and site notifications are ignored.
 * Both lookups catch NullPointerException and return what they have built so far; any other
 * runtime exception is logged and triggers LocatingServiceImpl.restart().
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.omilib.DataNotificationEnum;
import com.ralvinix.omilib.OmiManagement;
import com.ralvinix.omilib.OmiMessage;
import com.ralvinix.omilib.RfpDataHandler;
import com.ralvinix.omilib.RfpDataNotificationInterface;
import com.ralvinix.omilib.RfpDataRecord;
import com.ralvinix.omilib.SiteDataHandler;

import org.apache.log4j.Logger;

public class LocRfpDataHandler implements RfpDataNotificationInterface, SiteDataHandler.SiteDataNotificationInterface {

    /**
     * Static and replaced by each construction, so the most recently built instance's handlers
     * serve all static lookups.
     */
    public static RfpDataHandler rfp_data;
    public static SiteDataHandler site_data;
    private static Logger logger = Logger.getLogger(LocRfpDataHandler.class.getName());

    /**
     * Creates the RFP and site data handlers and registers for their notifications.
     */

    public LocRfpDataHandler(OmiManagement om) {

        LocRfpDataHandler.rfp_data = new RfpDataHandler(om);
        LocRfpDataHandler.this.rfp_data.registerDataNotificationListener(LocRfpDataHandler.this);
        LocRfpDataHandler.site_data = new SiteDataHandler(om);
        LocRfpDataHandler.this.site_data.registerDataNotificationListener(LocRfpDataHandler.this);
    }
    @Override
    public void processRfpDataNotification(int rfpId, DataNotificationEnum event) {
        // Looks the id up in the handler's database and logs its name and four hierarchy levels;
        // events for unknown ids are skipped.
        RfpDataRecord rfpData = rfp_data.getDatabase().getRfpByRfpId(rfpId);
        if (rfpData != null) {
            LocRfpDataHandler.this.logger.debug("processRfpDataNotification: " + event + " ID: " + rfpId
                    + " Name: " + rfpData.getField(RfpDataRecord.IDX_NAME)
                    + " Location: " + rfpData.getField(RfpDataRecord.IDX_HIERARCHY1)
                    +" | " + rfpData.getField(RfpDataRecord.IDX_HIERARCHY2)
                    +" | " + rfpData.getField(RfpDataRecord.IDX_HIERARCHY3)
                    +" | " + rfpData.getField(RfpDataRecord.IDX_HIERARCHY4));
        }
    }
    @Override
    public void processRfpErrorNotification(int id, DataNotificationEnum event, OmiMessage msg) {
    }

    /**
     * Joins site name, hierarchy levels 1 to 4 and RFP name with "/", skipping empty or null
     * levels: site "Main", H1 "Hall", H2 "", H3 and H4 null, name "R7" gives "Main/Hall/R7".
     */
    public static String getPosition(int rfpId) {
        String retVal = null;
        String tmpStr = null;
        int siteId = -1;
        RfpDataRecord rfpData = null;

        if (rfpId < 0) {
            // A negative id yields the localized unknown text, while a missing record yields the
            // literal "unknown!".
            retVal = Messages.getString("LocHSQLDB.unkown");
        } else {
            rfpData = rfp_data.getDatabase().getRfpByRfpId(rfpId);
            if (rfpData == null) {
                return "unknown!";
            }
            try {
                // Starting from "" means a failure partway, such as a site lookup with no result,
                // returns the path built up to that point.
                retVal ="";
                siteId=(Integer)rfpData.getField(RfpDataRecord.IDX_SITE);
                tmpStr = site_data.getSiteBySiteId(siteId).name;
                if (tmpStr != null && ! tmpStr.isEmpty()) {
                    retVal +=tmpStr+"/";
                }
                tmpStr = (String) rfpData.getField(RfpDataRecord.IDX_HIERARCHY1);
                if (tmpStr != null && ! tmpStr.isEmpty()) {
                    retVal +=tmpStr+"/";
                }
                tmpStr = (String) rfpData.getField(RfpDataRecord.IDX_HIERARCHY2);
                if (tmpStr != null && ! tmpStr.isEmpty()) {
                    retVal +=tmpStr+"/";
                }
                tmpStr = (String) rfpData.getField(RfpDataRecord.IDX_HIERARCHY3);
                if ( tmpStr != null && ! tmpStr.isEmpty()) {
                    retVal +=tmpStr+"/";
                }
                tmpStr = (String) rfpData.getField(RfpDataRecord.IDX_HIERARCHY4);
                if ( tmpStr != null && ! tmpStr.isEmpty()) {
                    retVal +=tmpStr+"/";
                }
                retVal += (String) rfpData.getField(RfpDataRecord.IDX_NAME);
            } catch (NullPointerException e) {
                logger.error("unknown rfpid "+e.getLocalizedMessage());
            } catch (RuntimeException e){
                logger.error("fatal error "+e.getLocalizedMessage()+" ");
                // Non-null-pointer runtime failures, for example a field that is not a String,
                // also request a service restart before the partial path is returned.
                LocatingServiceImpl.restart();
            }
        }
        return retVal;
    }

    /**
     *
     * @param rfpId of the RFP (RFP-ID of LocalisationEvent)
     * @return Ethernet address of the RFP without colons, null for a negative id, "unknown" if the RFP is not found
     */
    public static String getRFPAddr(int rfpId) {
        String rfp_addr = null;

        if (rfpId < 0) {
            return rfp_addr;
        } else {
            try {
                RfpDataRecord rfpData = rfp_data.getDatabase().getRfpByRfpId(rfpId);
                if (rfpData == null) {
                    return "unknown";
                }
                String rfp__full_addr = (String) rfpData.getField(RfpDataRecord.IDX_ETH_ADDR);
                // replaceAll takes a regex, but ":" has no special meaning there, so
                // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; a null address field throws, is
                // caught and null is returned.
                rfp_addr = rfp__full_addr.replaceAll(new String(":"), new String(""));
            } catch (NullPointerException e) {
                logger.error("unknown rfpid "+e.getLocalizedMessage());
            } catch (RuntimeException e) {
                logger.error("fatal error "+e.getLocalizedMessage());
                LocatingServiceImpl.restart();
            }
        }

        return rfp_addr;
    }

    public void processSiteDataNotification(int id, DataNotificationEnum event) {
    }


    public void processSiteDataErrorNotification(int id, DataNotificationEnum event, OmiMessage msg) {
    }

}
