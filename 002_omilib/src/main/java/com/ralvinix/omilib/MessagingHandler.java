package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.ContentType;
import com.ralvinix.omilib.OmiMessage.EncodingType;
import com.ralvinix.omilib.OmiMessage.EventFilterItems;
import com.ralvinix.omilib.OmiMessage.EventType;
import com.ralvinix.omilib.OmiMessage.FolderType;
import com.ralvinix.omilib.OmiMessage.MelodyType;
import com.ralvinix.omilib.OmiMessage.MessageConfirmType;
import com.ralvinix.omilib.OmiMessage.MessageType;
import com.ralvinix.omilib.OmiMessage.PriorityType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.omilib.OmiMessage.elemIds;

/**
 * Class to handle Send messages over the OMI link.
 * This class supports Send messages as they are specified in OMI, but also takes advantage of the
 * proprietary enhanced Send messages.
 *
 */
public class MessagingHandler implements OmiManagementEventInterface {
            
    private OmiHandler omiHandler=null;
    private String fromAddr=null;
    private int msgId=0;

    /**
     * The handler registers itself for link events on construction and keeps the OmiHandler that
     * every send goes through.
     */
    public MessagingHandler(OmiManagement oi) {
        this.omiHandler=oi.getOmiHandler();
        oi.registerManagementEventListener(this);
    }

    public void setFromAddr(String fromAddr) {
        this.fromAddr = fromAddr;
    }    
    
    /**
     * Register an OmiMessageInterface based implementation as being able to receive OmiMessage
     * objects - register to receive all OmiMessage that is defined in the OMI specs and
     * relates to OMI Send messages.
     * @param dsmif listener to register
     */
    public void registerListener(OmiMessageInterface dsmif) {
        // The same listener is attached to all seven send-related element types.
        // deregisterListener must detach the same seven to undo this.
        elemIds.EventMessageConfirmation.registerDataNotificationListener(dsmif);
        elemIds.EventMessageProgress.registerDataNotificationListener(dsmif);
        elemIds.EventMessageQueueEmpty.registerDataNotificationListener(dsmif);
        elemIds.EventMessageSend.registerDataNotificationListener(dsmif);
        elemIds.SendMessageResp.registerDataNotificationListener(dsmif);
        elemIds.DeleteMessageResp.registerDataNotificationListener(dsmif);
        elemIds.CancelMessageResp.registerDataNotificationListener(dsmif);
    }

    /**
     * Deregister a listener previously registered with registerListener().
     * @param dsmif listener to deregister
     */
    public void deregisterListener(OmiMessageInterface dsmif) {
        elemIds.EventMessageConfirmation.deregisterDataNotificationListener(dsmif);
        elemIds.EventMessageProgress.deregisterDataNotificationListener(dsmif);
        elemIds.EventMessageQueueEmpty.deregisterDataNotificationListener(dsmif);
        elemIds.EventMessageSend.deregisterDataNotificationListener(dsmif);
        elemIds.SendMessageResp.deregisterDataNotificationListener(dsmif);
        elemIds.DeleteMessageResp.deregisterDataNotificationListener(dsmif);
        elemIds.CancelMessageResp.deregisterDataNotificationListener(dsmif);
    }

    
    /**
     * Class used for sending Send message to OMM - the container class is used instead of the
     * elementIDs.SendMessage object as it exclude some fields that cannot be used by OmiLib, but
     * includes fields that are not defined in the OMI or proprietary OMI specifications.
     * The fields are described in the description of the elemIds.SendMessage object.
     */
    public static class Message {
        
        public Boolean alwaysIndirect=null;
        public Integer sendTime=null;
        
        public Integer id=null;
        public Integer ppn=null;
        public String fromAddr=null;
        public String fromName=null;
        public String toAddr=null;
        public String toName=null;
        public String callbackAddr=null;
        public String callbackName=null;
        public Boolean autoCallback=null;
        public PriorityType priority=null;
        public FolderType folder=null;
        public Boolean noReply=null;
        public Boolean autoDelete=null;
        public Boolean popUp=null;
        public EncodingType encoding=null;
        public ContentType contentType=null;
        public MessageConfirmType[] confirm=null;
        public String content=null;
        public MelodyType melody=null;
        public String explicitToneSelection=null;
        public Integer signallingVolume=null;
        public Boolean increasingVolume=null;
        public Boolean vibraCall=null;
        public Boolean discCallOnRecv=null;
        public Boolean noInbandSignalling=null;
        public Boolean ringerTone=null;
        public Integer textColourR=null;
        public Integer textColourG=null;
        public Integer textColourB=null;
        public Integer bgColourR=null;
        public Integer bgColourG=null;
        public Integer bgColourB=null;

        public Message() {}
        /**
         * Builds a SendMessage element with one msg sub-element. Every null field is left out
         * entirely rather than sent empty, so a Message with only defaults yields an empty msg
         * element.
         */
        public OmiMessage ConvertToOmiSendMessage() {
            OmiMessage msgObj = new OmiMessage(elemIds.SendMessage);
            
            // id is written twice, once as the seq attribute of the SendMessage element and once
            // as the id attribute of msg.
            if(this.id!=null)
                msgObj.addAttrib(attribIds.seq.name(), this.id);
            
            if(this.alwaysIndirect!=null)
                msgObj.addAttrib(attribIds.alwaysIndirect.name(), this.alwaysIndirect);
            
            // The msg elements contains the body of the user message and other optional information.
            //
            OmiMessage msgElem = msgObj.addSubElement(elemIds.msg);
            
            // The time for delivery of the message, represented as a difference (in seconds) from "now".
            //
            if(this.sendTime!=null)
                msgElem.addAttrib(MessageType.sendTime.name(), this.sendTime);

            // The ppn field is optional and is intended to provide a means application-level acknowledgment
            // of message delivery by a device.
            // At present, this field is not handled by OmiLib.
            //
            
            // The id is intended as a means by which the message originator can provide a unique identifier 
            // for the message.
            //
            if(this.id!=null)
                msgElem.addAttrib(MessageType.id.name(), this.id);
            
            // The fromAddr is intended to provide originator details and provide a destination connection/return
            // address if necessary.
            //
            if(this.fromAddr!=null)
                msgElem.addAttrib(MessageType.fromAddr.name(), this.fromAddr);            
            
            // The fromName element provides an alternative for fromAddr.
            // 
            if(this.fromName!=null)
                msgElem.addAttrib(MessageType.fromName.name(), this.fromName);            
            
            // The toAddr field indicates the MMI of the subscriber.
            //
            if(this.toAddr!=null)
                msgElem.addAttrib(MessageType.toAddr.name(), this.toAddr);            
            
            // The toName field is the name of the subscriber.
            //
            if(this.toName!=null)
                msgElem.addAttrib(MessageType.toName.name(), this.toName);            
            
            // The callbackAddr field is intended to provide a means of notifying a subscriber that a callback
            // is required to register response details of a question.
            //
            if(this.callbackAddr!=null)
                msgElem.addAttrib(MessageType.callbackAddr.name(), this.callbackAddr);            

            // The callbackName field is the name of the callback party.
            //
            if(this.callbackName!=null)
                msgElem.addAttrib(MessageType.callbackName.name(), this.callbackName);            
            
            // The autoCallback field determines if the terminal automatically calls the originator of this
            // message if a compatible terminal is available for a reply.
            //
            if(this.autoCallback!=null)
                msgElem.addAttrib(MessageType.autoCallback.name(), this.autoCallback);                    
            
            // Message priority.
            //
            if(this.priority!=null)
                msgElem.addAttrib(MessageType.priority.name(), this.priority.name());                            

            // Indicates the folder in which the message is to be placed once received by the device.
            //
            if(this.folder!=null)
                msgElem.addAttrib(MessageType.folder.name(), this.folder.name());                            

            // The noReply field indicates to the recipient that a reply is not required, that the content of
            // this particular message is purely informational.
            //
            if(this.noReply!=null)
                msgElem.addAttrib(MessageType.noReply.name(), this.noReply);                    
            
            // The autoDelete field indicates to the recipient that the message may be deleted after a certain
            // period.
            //
            if(this.autoDelete!=null)
                msgElem.addAttrib(MessageType.autoDelete.name(), this.autoDelete);                 
            
            if(this.popUp!=null)
                msgElem.addAttrib(MessageType.popUp.name(), this.popUp);                 
            
            // Encoding and contentType send their stored protocol strings, not the enum names that
            // priority, folder and melody use.
            if(this.encoding!=null)
                msgElem.addAttrib(MessageType.encoding.name(), this.encoding.encoding);                 
            
            if(this.contentType!=null)
                msgElem.addAttrib(MessageType.contentType.name(), this.contentType.type);                                 
            
            if(this.content!=null)
                msgElem.addAttrib(MessageType.content.name(), this.content);                                 
            
            // The melody field specifies the ringing tone melody which the terminal is to
            // sound when the message is received.
            //
            if(this.melody!=null)
                msgElem.addAttrib(MessageType.melody.name(), this.melody.name());
            
            // The explicitToneSelection field should be set to tell the phone to use
            // the browsable ringer tone.
            //
            if(this.explicitToneSelection!=null)
                msgElem.addAttrib(MessageType.explicitToneSelection.name(), this.explicitToneSelection);
            
            // signallingVolume is a 'value' that defines the audio mode signalling level.
            //
            if(this.signallingVolume!=null)
                msgElem.addAttrib(MessageType.signallingVolume.name(), this.signallingVolume);
            
            // The increasingVolume field commands the terminal to increase its incoming audio message
            // volume as time goes by.
            //
            if(this.increasingVolume!=null)
                msgElem.addAttrib(MessageType.increasingVolume.name(), this.increasingVolume);
            
            // When the vibraCall field is set to true, indicates to the terminal that
            // it shall send a vibrating call upon message receipt.
            //
            if(this.vibraCall!=null)
                msgElem.addAttrib(MessageType.vibraCall.name(), this.vibraCall);

            // discCallOnRecv - true indicates to the terminal that any current call must be disconnected
            // prior to displaying the message to which this attribute is attached.
            //
            if(this.discCallOnRecv!=null)
                msgElem.addAttrib(MessageType.discCallOnRecv.name(), this.discCallOnRecv);
            
            // true indicates to the mobile that it should not sound any ringing tone in combination 
            // with any call samples (defined by VibraCall).
            //
            if(this.noInbandSignalling!=null)
                msgElem.addAttrib(MessageType.noInbandSignalling.name(), this.noInbandSignalling);            
            
            // The ringerTone field is a proprietary attribute and specifies that the content 
            // of the content element is the URL of the ringer tone file to be played.
            //
            if(this.ringerTone!=null)
                msgElem.addAttrib(MessageType.ringerTone.name(), this.ringerTone);

            // The textColourR field is a proprietary attribute and specifies the red component 
            // of the messaging text.
            //
            if(this.textColourR!=null)
                msgElem.addAttrib(MessageType.textColourR.name(), this.textColourR);
            
            // The textColourG field is a proprietary attribute and specifies the green component 
            // of the messaging text.
            //
            if(this.textColourG!=null)
                msgElem.addAttrib(MessageType.textColourG.name(), this.textColourG);
            
            // The textColourB field is a proprietary attribute and specifies the blue component 
            // of the messaging text.
            //
            if(this.textColourB!=null)
                msgElem.addAttrib(MessageType.textColourB.name(), this.textColourB);

            // The bgColourR field is a proprietary attribute and specifies the red component
            // of the background colour of the message area in the display.
            //
            if(this.bgColourR!=null)
                msgElem.addAttrib(MessageType.bgColourR.name(), this.bgColourR);
            
            // The bgColourG field is a proprietary attribute and specifies the green component
            // of the background colour of the message area in the display.
            //
            if(this.bgColourG!=null)
                msgElem.addAttrib(MessageType.bgColourG.name(), this.bgColourG);
            
            // The bgColourB field is a proprietary attribute and specifies the blue component
            // of the background colour of the message area in the display.
            //
            if(this.bgColourB!=null)
                msgElem.addAttrib(MessageType.bgColourB.name(), this.bgColourB);
            
            // One confirm element is added per requested confirmation type.
            //
            if(this.confirm!=null) {
                // The first confirm is added as a sub-element of msg. Each later one is added from
                // the previous confirm through addElement, so all confirm entries follow one
                // another. An empty array adds no confirm element at all.
                OmiMessage confirmElem = null;
                for(int i=0; i<this.confirm.length; i++) {
                    if(confirmElem==null) {
                        confirmElem = msgElem.addSubElement(elemIds.confirm);
                    }  
                    else {
                        confirmElem = confirmElem.addElement(elemIds.confirm);
                    }
                    confirmElem.addBodyText(this.confirm[i].name());
                }
            }            
            
            return msgObj;
        }
    }
    
    /**
     * Send OMI "Send Message", without making any consistency/integrity check of
     * the Message object. This method require that the message object is created using
     * the MessagingHandler.Message class. A message object filled with the needed
     * information is passed to OMI Management through the OMI link.
     * @param msg object to be sent over the OMI link to OMM.
     */
    public void SendMessageNoCheck(Message msg) {
        // A null message is ignored without any report. No field is checked, so a Message with a
        // missing field is sent as it is.
        if(msg != null) {
            OmiMessage om = msg.ConvertToOmiSendMessage();
            omiHandler.sendOmiMessage(om);
        }
    }    
    
    /**
     * Send OMI "Send Message", and check the integrity of the Message object fields.
     * This method require that the message object is created using the MessagingHandler.Message
     * class. A message object filled with the needed information is passed to OMI Management
     * through the OMI link.
     * Mandatory fields are sendTime, fromAddr, toAddr and content.
     * @return returns true if the fields of the Message object is acceptable to be sent,
     * or false is they are rejected as not being in an acceptable format.
     * @param msg object to be sent over the OMI link to OMM.
     */
    public Boolean SendMessage(Message msg) {
        // Illegal state if message object is not valid 
        if (msg == null || msg.sendTime == null || msg.fromAddr == null ||
                msg.toAddr == null || msg.content == null) {
            return false;
        }
            
        OmiMessage om = msg.ConvertToOmiSendMessage();
        omiHandler.sendOmiMessage(om);
        
        return true;
    }
       
    /**
     * Easy to use OMI "Send Message".
     * 
     * OmiLib takes care of assigning message identity and "from address".
     * 
     * @param toAddr - which device to send message to
     * @param prio - priority
     * @param txt - text body to send
     * @return message identity (sequence number) - OMI message.id value of sent message.
     */
    public int sendPlainMessage(String toAddr, PriorityType prio, String txt) {

        msgId++;
        // msgId is incremented before the wrap test, so the ids handed out run 1 to
        // Short.MAX_VALUE - 1 and then restart at 1. Short.MAX_VALUE itself and 0 are never
        // returned, because 0 is incremented again on the next call before use.
        if (msgId == Short.MAX_VALUE) {
            msgId = 0;
        }
        
        // The empty sender address is stored in the field, so later calls reuse it until
        // setFromAddr is called. An empty string still passes the null test in SendMessage, so the
        // message is sent.
        if (fromAddr == null) {
            // No sender address has been set, send with an empty one.
            //
            fromAddr = "";
        }
        
        Message msg = new Message();
        msg.sendTime=0;
        msg.id=msgId;
        msg.toAddr=toAddr;
        msg.fromAddr=fromAddr;
        msg.priority=prio;
        msg.content=txt;
        msg.folder=FolderType.Inbox;
        msg.contentType=ContentType.text_plain;
        
        // The result can be ignored because sendTime, fromAddr and content are set just above and
        // cannot be null here. The check fails only when toAddr or txt is null, and then nothing
        // is sent, although the id is still returned.
        SendMessage(msg);  // ignore result
        
        // The same value goes out as both the seq attribute and the msg id attribute, so callers
        // can match later responses and events against it.
        return msgId;
    }
    
    /**
     * Send Set Event subscription message filtering on the "scheme" string.
     * I.e. setting up notifications about OMI messages sent to mobiles.
     * @param scheme (which system messages to get notifications about)
     */
    public void subscribeForMessageReplys(String scheme) {
        // Subscribes to MessageSend events, filtered so that only messages whose scheme matches
        // the given string are reported.
        OmiMessage.sendSetEventSubscription(omiHandler, EventType.MessageSend,
                EventFilterItems.scheme, scheme);  
    }

    @Override
    public void processManagementEvent(OmiManagementEventEnum omee) {
        
        // LINK_READY is received but needs no action here.
        if (omee == OmiManagementEventEnum.LINK_READY) {
        }
        
    }
}
