package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.FileType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.omilib.OmiMessage.elemIds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Support class for doing "GetFile" and "PutFile" operations against the OMM.<p>
 * Download file from OMM (GetFile) and upload file to OMM (PutFile) are supported by OMI.
 * These mechanisms are on the contrary to other OMI operations based on sequences of messages
 * instead of just one message being sent.<p>
 * This class takes care of the sequences, as well as triggering callback events during progress of
 * transfer, in addition to a final event when finished (successfully). HW/OMM errors are also reported.
 */
public class OmiFileTransfer {

    /**
     * Events reported per transfer are:
     */
    public static enum OmiFileTransferEvents {
    	/**Successfully completed*/
        TRANSFER_COMPLETED,
    	/**Notification during progress - not triggered every time a piece of data is transferred*/
        TRANSFER_NOTIFICATION,
        TRANSFER_ERROR,                 //error that stops operation
        ERROR_NAME_CONFLICT,            //file name in response doesn't match the requested one
        ERROR_OFFSET_MISMATCH,          //piece (block) of data doesn't line up with where it is expected.
        ERROR_READING_FILE,             //Local HW error while reading file from local HW, thus (putfile) transfer will be stopped.
        };

    /**Maximum data block size to transfer in the message.*/
    private final static int MAX_PUT_FILE_BLOCK_SIZE = 500;

    /*Internally used*/
    private static File localFile = null;
    private static FileOutputStream fos = null;
    private static FileInputStream fis = null;
	private static int fileSize = 0;
    private static int fileOffset = 0;
    private static boolean eof = false;
    private static boolean readErr = false;
    private static String remoteFileName = null;
    private static String localFileName = null;
    private static volatile boolean active = false;
    private static FileTransferDataHandler ftDataHandler = null;
    private static OmiManagement omiManagement = null;
    private static OmiHandler omiHandler = null;
	private static FileTransferNotificationInterface eventIf = null;
	
    public static class FileTransferDataHandler implements OmiMessageInterface, OmiManagementEventInterface {

        @Override
        public void processOmiMessage(OmiMessage omiMessage) {

            int offset=0;
        	
            switch(omiMessage.id) {
            
                case PutFileResp:
                	String errCode = omiMessage.getAttribVal(attribIds.errCode.name());
                    if (errCode != null) {
                        // A read error was flagged when the last block was built, and the offset
                        // of -1 sent then makes OMM reject it. That rejection is reported as
                        // ERROR_READING_FILE rather than as an OMM error.
                        if (readErr) {
                        	//local HW error...don't send more to OMM 
                            sendEvent(OmiFileTransferEvents.ERROR_READING_FILE, null, 0);
                            clearPutFile();
                            return;
                        }
                        sendEvent(OmiFileTransferEvents.TRANSFER_ERROR, omiMessage, 0);
                        clearPutFile();
                        return;
                    }
                    //Successful resp on data portion read from local file...
                    //if no more data left to read...
                    if (eof) {
                        //...inform the user sending the file.
                        sendEvent(OmiFileTransferEvents.TRANSFER_COMPLETED, null, 0);
                        clearPutFile();
                    }
                    else {
                        //...send some more of the local file data
                        sendPutFile();
                    }
                    break;

                case GetFileResp:
                	errCode = omiMessage.getAttribVal(attribIds.errCode.name());
                	if (errCode != null) {
                		//Stop the transfer on an OMM error and leave the handling
                		//to the application.
                        sendEvent(OmiFileTransferEvents.TRANSFER_ERROR, omiMessage, 0);
                        clearGetFile();
                        return;
                	}
            		offset = omiMessage.getAttribValInt(FileType.offset.name());
                	String data = omiMessage.getAttribVal(FileType.data.name());
                	String name = omiMessage.getAttribVal(FileType.name.name());
                	String fszstr = omiMessage.getAttribVal(FileType.size.name());
                	// The size attribute is optional. Without it fileSize stays 0 and no progress
                	// events are sent.
                	if (fszstr != null) {
                		fileSize = Integer.parseInt(fszstr);
                	}
                	eof = omiMessage.getAttribValBool(FileType.eof.name());

                	// Each GetFileResp must name the file that was requested and start exactly at
                	// the byte count already written. Either mismatch aborts the transfer, because
                	// appending the data would corrupt the local file.
                	if(name.equals(remoteFileName)) {
                		if (offset != fileOffset) {
                			//serious state mismatch...local state and info from OMM has
                			//come out of sync.
                            sendEvent(OmiFileTransferEvents.ERROR_OFFSET_MISMATCH, null, 0);
                        	clearGetFile();
	                		return;
	                	}
	                	// fileOffset grows by the decoded length, not the Base64 length. For
	                	// example, 500 decoded bytes out of 2000 give fileOffset 500 and 25
	                	// percent.
	                	byte[] outbuf = Base64Coder.decode(data);
	                	fileOffset += outbuf.length;
	                	int percentage = -1; //not calculated yet
	                	if (fileSize > 0) {
	                		percentage = (((int)fileOffset * 100) / (int)fileSize);
	                		sendEvent(OmiFileTransferEvents.TRANSFER_NOTIFICATION, null, percentage);
	                	}
	                	if (fos != null) {
	                		try {
	                			fos.write(outbuf);
	                			fos.flush();
						    } catch (IOException ex) {
	                            sendEvent(OmiFileTransferEvents.TRANSFER_ERROR, null, 0);
                        		clearGetFile();
	                			return;
	                        }
	                	}
	                	if (eof) {
	                        sendEvent(OmiFileTransferEvents.TRANSFER_COMPLETED, null, 0);
	                    	clearGetFile();
	                    }
	                    else {
		                    // Each GetFile request fetches the next piece, and OMM's response
		                    // drives the loop until eof arrives.
		                    sendGetFile();
	                    }
	                }
	                else {
                        sendEvent(OmiFileTransferEvents.ERROR_NAME_CONFLICT, null, 0);
                    	clearGetFile();
	                }
            }
        }

		@Override
		public void processManagementEvent(OmiManagementEventEnum omee) {
			
			// This cleanup runs only when a transfer is active. Each open stream, or a PutFile
			// without a local file, reports TRANSFER_ERROR once.
			if (omee == OmiManagementEventEnum.LINK_CLOSED && active) {
					//link has gone down ungracefully - cleanup local state
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException ex) {
						}
						active = false;
						sendEvent(OmiFileTransferEvents.TRANSFER_ERROR, null, 0);
						fos = null;
						localFile = null;
					}
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException ex) {
						}
						active = false;
						sendEvent(OmiFileTransferEvents.TRANSFER_ERROR, null, 0);
						fis = null;
						localFile = null;
					}
					// A PutFile without a local file has no stream; it is cleared after its event, as
					// the response paths do.
					if (active && localFileName == null) {
						sendEvent(OmiFileTransferEvents.TRANSFER_ERROR, null, 0);
						clearPutFile();
					}
			}
			
		}
    }
    
    /**
     * Used by OmiManagement during OmiManagement init procedures.
     * @param omiManagement
     */
    public static void setOmiManagement(OmiManagement omiManagement) {
        omiHandler = omiManagement.getOmiHandler();
        
        OmiFileTransfer.omiManagement = omiManagement;

        // The listeners are registered only once, however many times init runs. All transfer state
        // is static, so only one transfer can run at a time.
        if (ftDataHandler == null) {
            ftDataHandler = new FileTransferDataHandler();
            
            elemIds.GetFileResp.registerDataNotificationListener(ftDataHandler);
            elemIds.PutFileResp.registerDataNotificationListener(ftDataHandler);
            omiManagement.registerManagementEventListener(ftDataHandler);
        }
    }
    
    public static interface FileTransferNotificationInterface {
		public void omiFileTransferNotification(String fn, OmiFileTransferEvents ev, OmiMessage omiMsg, int percentage);
	}
    
    /**
     * 
     * @return true is a filetransfer operation is in progress. else false.
     */
    public static boolean getFileTransferActive() {
        return active;
    }
    
    public static enum StartFileTransferReturnEnum {
        /**non blocking, this value will trigger events there is a file transfer ongoing*/
        FILETRANSFER_START_OK,
        /**non blocking, this value indicates file transfer is already active - "remoteFileName"*/
        FILETRANSFER_ACTIVE,
        /**blocking, a required file name is missing*/
        WRONG_PARAM,
        /**blocking, omi not initiated, use other OmiLib calls first*/
        FILE_TRANSFER_NOT_INITIALIZED,
        /**blocking, local file access can't be done (not readable/writable/not exists etc)*/
        LOCAL_FILE_ERROR,
        /**blocking, link to OMM seems to be not active*/
        NO_LINK_TO_OMM
    };
    
        /**
         * Start a file transfer (download or upload), using the "GetFile" OMI-message and "PutFile" OMI-messages.
         * 
         * @param ids one of the above supported OMI-message types.
         * @param remoteFileName
         * @param localFileName
         * @param notificationInterface interface for event reporting.
         * @return non blocking, this value indicates file transfer message queued for transmission.
         */
    public static StartFileTransferReturnEnum startFileTransfer(elemIds ids, String remoteFileName, String localFileName, FileTransferNotificationInterface notificationInterface) {
        if (omiHandler == null) {
            return StartFileTransferReturnEnum.FILE_TRANSFER_NOT_INITIALIZED;
        }
        
        if (active) {
            return StartFileTransferReturnEnum.FILETRANSFER_ACTIVE;
        }
        
        if (remoteFileName == null) {
        	return StartFileTransferReturnEnum.WRONG_PARAM;
        }
        
        // A PutFile may omit the local name. In that case an empty file marked eof is sent.
        if (localFileName == null && ids == elemIds.GetFile) {
        	return StartFileTransferReturnEnum.WRONG_PARAM;
        }
        
        // The parameters are stored and active is set only after every check passes, so a rejected
        // call leaves any running transfer untouched.
        if (!omiManagement.getOmiLinkState()) {
            return StartFileTransferReturnEnum.NO_LINK_TO_OMM;
        }
        
        //Store these parameters to be "globally available" to the transfer handling methods.
        OmiFileTransfer.remoteFileName = remoteFileName;
        OmiFileTransfer.localFileName = localFileName;
        OmiFileTransfer.eventIf = notificationInterface;
        
        //Re-init these params wrt other operations.
        fileOffset = 0;
        fileSize = 0;
        // active is set before the file is opened, so every open failure must clear it again.
        active = true;
        if (ids == elemIds.GetFile) {
        	try {
	        	//Try to open local file. Will be written into if exists.
				localFile = new File(OmiFileTransfer.localFileName);
				// FileOutputStream truncates an existing file.
				fos = new FileOutputStream(localFile);
	    	} catch (Exception ex) {
            	localFile = null;
            	fos = null;
	            active = false;
	            return StartFileTransferReturnEnum.LOCAL_FILE_ERROR;
	        } 
	        //Initiate the transfer
	        sendGetFile();
        }
        else if (ids == elemIds.PutFile) {
			//reset transferstate to be handled by putfile management.
			eof = false;
			readErr = false;
        	try {
	        	//Try to open local file. Will be read from if exists.
				if (OmiFileTransfer.localFileName != null) {
					localFile = new File(OmiFileTransfer.localFileName);
					fis = new FileInputStream(localFile);
                    // The length is cast to int, which limits progress percentages to files below
                    // 2 GB. An empty file gives 0 and no progress events.
                    fileSize = (int)localFile.length();
				}
	    	} catch (Exception ex) {
            	localFile = null;
            	fis = null;
	            active = false;
	            return StartFileTransferReturnEnum.LOCAL_FILE_ERROR;
	        } 
	        //Initiate the transfer
	        sendPutFile();
        }
        
        return StartFileTransferReturnEnum.FILETRANSFER_START_OK;
    }
    
    /**
     * Send events to client. There can be "mediaTransfer" specific events and
     * there can be omi events.
     * 
     * @param fte  - the media transfer event to send
     * @param omiMsg - the omi event to send
     * @param percentage
     */
    private static void sendEvent(OmiFileTransferEvents fte, OmiMessage omiMsg, int percentage) {
        // With no notification interface registered, events are simply dropped.
        if (eventIf != null) {
            eventIf.omiFileTransferNotification(remoteFileName, fte, omiMsg, percentage);
        }
    }
    
    private static void sendGetFile() {
        OmiMessage omimsg = new OmiMessage(elemIds.GetFile);
        
        omimsg.addAttrib(attribIds.name.name(), remoteFileName);
        
        omiHandler.sendOmiMessage(omimsg);        
    }
    
    /**
     * Send the next block of the local file (or the end-of-file marker) to OMM.
     */
    private static void sendPutFile() {
    	String data;
    	int msgsize;  
    	
        OmiMessage omimsg = new OmiMessage(elemIds.PutFile);
        
        omimsg.addAttrib(attribIds.name.name(), remoteFileName);

        if (fis != null) {
            try {
                //Read at most one block of data to send in the omi-message.
            	msgsize = (MAX_PUT_FILE_BLOCK_SIZE);

                byte[] buf = new byte[msgsize];
                // read may return fewer than 500 bytes. Only that many are encoded and counted.
                msgsize = fis.read(buf);
                // At end of stream an empty, offset-stamped eof block is sent and eof is set. Its
                // acknowledgement completes the transfer.
                if (msgsize == -1) {
                	//no more data to read && no need to base64-code eventual message data
                    omimsg.addAttrib(FileType.eof.name(), 1);
                	omimsg.addAttrib(FileType.data.name(), "");
                	omimsg.addAttrib(FileType.offset.name(), fileOffset);
                    eof = true;
            	}
            	else {
                    //Base64 code the buffer before sending over OMI link.
                	data = new String(Base64Coder.encode(buf, msgsize));
                	omimsg.addAttrib(FileType.data.name(), data);
                	omimsg.addAttrib(FileType.offset.name(), fileOffset);
                	fileOffset += msgsize;
                	int percent = -1;
                	if (fileSize > 0) {
                		percent = (((int)fileOffset * 100) / fileSize);
	                	sendEvent(OmiFileTransferEvents.TRANSFER_NOTIFICATION, null, percent);
	            	}
                }
            }
            catch(Exception ex) {
            	// The read failure is sent on with offset -1 so that OMM answers with an error.
            	// The handler then sees readErr and stops.
            	omimsg.addAttrib(FileType.offset.name(), -1);
            	//report error during file read
                readErr = true;
            }
        }
        else {
        	// With no local file, a single empty eof block creates an empty remote file.
        	omimsg.addAttrib(FileType.eof.name(), 1);
        	omimsg.addAttrib(FileType.data.name(), "");
        	omimsg.addAttrib(FileType.offset.name(), 0);
            eof = true;
        }

        omiHandler.sendOmiMessage(omimsg);
    }
    
    /**
     * remoteFileName is cleared after the final event has been sent. sendEvent reads it, so this
     * must not run earlier. A transfer stays active until its state is cleared, so the next one
     * can start only after that.
     */
    private static void clearPutFile() {
    	localFile = null;
    	remoteFileName = null;
    	if (fis != null) {
    		try {
    			fis.close();
			} catch (IOException ex) {
			} 
    		fis = null;
    	}
    	eof = false;
		readErr = false;
        fileOffset = 0;
        active = false;
    }
    
    private static void clearGetFile() {
        if (fos != null) {
    		try {
    			fos.close();
			} catch (IOException ex) {
			} 
    		fos = null;
    	}
    	localFile = null;
    	eof = false;
    	active = false;
    }

}
