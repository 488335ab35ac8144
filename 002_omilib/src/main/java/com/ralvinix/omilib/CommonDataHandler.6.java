package com.ralvinix.omilib;

public class CommonDataHandler implements OmiManagementEventInterface, OmiMessageInterface
{
	/**
	 * Cached backup SIP settings that can be filled from a message, merged from a partial update,
	 * or edited through setters that track changes.
	 */
	private class CommonDataItemBackupSIP extends CommonDataItemClass
	{
		BackupSIPClass val = null;
		
		CommonDataItemBackupSIP(OmiMessage.elemIds rootId, OmiMessage.elemIds getId, OmiMessage.elemIds addId, OmiMessage.elemIds delId, OmiMessage.elemIds notifyId)
		{
			super(rootId, getId, addId, delId, notifyId);
		}
		
		protected void setDataFromMessage(OmiMessage msg)
		{
			// A full set replaces every field, so attributes missing from this message overwrite
			// what was cached before.
			val = new BackupSIPClass(
					msg.getAttribValBool(OmiMessage.BackupSIPType.failoverActive.name()),
					msg.getAttribValInt(OmiMessage.BackupSIPType.failoverTime.name()),
					msg.getAttribVal(OmiMessage.BackupSIPType.secondaryProxyServer.name()),
					msg.getAttribValInt(OmiMessage.BackupSIPType.secondaryProxyPort.name()),
					msg.getAttribVal(OmiMessage.BackupSIPType.secondaryRegServer.name()),
					msg.getAttribValInt(OmiMessage.BackupSIPType.secondaryRegPort.name()),
					msg.getAttribVal(OmiMessage.BackupSIPType.secondaryOutboundProxyServer.name()),
					msg.getAttribValInt(OmiMessage.BackupSIPType.secondaryOutboundProxyPort.name()),
					msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryProxyServer.name()),
					msg.getAttribValInt(OmiMessage.BackupSIPType.tertiaryProxyPort.name()),
					msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryRegServer.name()),
					msg.getAttribValInt(OmiMessage.BackupSIPType.tertiaryRegPort.name()),
					msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryOutboundProxyServer.name()),
					msg.getAttribValInt(OmiMessage.BackupSIPType.tertiaryOutboundProxyPort.name()));
			// The base class is called after val is built, so it sees the item already filled in.
			super.setDataFromMessage(msg);
		}
		
		protected void updateDataFromMessage(OmiMessage msg)
		{
			// Without a cached value there is nothing to merge into, so the update is handled as a
			// full set from the message.
			if (val != null)
			{
				String tmpStr = null;
				
				val.failoverActive = updateNotMandatoryBoolean(msg, OmiMessage.BackupSIPType.failoverActive.name(), val.failoverActive);

				// An update carries only the attributes that changed; an absent attribute keeps
				// the cached value, so presence is tested with getAttribVal before parsing the
				// int.
				if (msg.getAttribVal(OmiMessage.BackupSIPType.failoverTime.name()) != null)
					val.failoverTime = msg.getAttribValInt(OmiMessage.BackupSIPType.failoverTime.name());

				// Server strings are read once and kept only when present, so a missing attribute
				// never blanks a stored server.
				tmpStr = msg.getAttribVal(OmiMessage.BackupSIPType.secondaryProxyServer.name());
				if (tmpStr != null)
					val.secondaryProxyServer = tmpStr;
				
				if (msg.getAttribVal(OmiMessage.BackupSIPType.secondaryProxyPort.name()) != null)
					val.secondaryProxyPort = msg.getAttribValInt(OmiMessage.BackupSIPType.secondaryProxyPort.name());
				
				tmpStr = msg.getAttribVal(OmiMessage.BackupSIPType.secondaryRegServer.name());
				if (tmpStr != null)
					val.secondaryRegServer = tmpStr;
				
				if (msg.getAttribVal(OmiMessage.BackupSIPType.secondaryRegPort.name()) != null)
					val.secondaryRegPort = msg.getAttribValInt(OmiMessage.BackupSIPType.secondaryRegPort.name());
				
				tmpStr = msg.getAttribVal(OmiMessage.BackupSIPType.secondaryOutboundProxyServer.name());
				if (tmpStr != null)
					val.secondaryOutboundProxyServer = tmpStr;
				
				if (msg.getAttribVal(OmiMessage.BackupSIPType.secondaryOutboundProxyPort.name()) != null)
					val.secondaryOutboundProxyPort = msg.getAttribValInt(OmiMessage.BackupSIPType.secondaryOutboundProxyPort.name());
				
				tmpStr = msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryProxyServer.name());
				if (tmpStr != null)
					val.tertiaryProxyServer = tmpStr;
				
				if (msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryProxyPort.name()) != null)
					val.tertiaryProxyPort = msg.getAttribValInt(OmiMessage.BackupSIPType.tertiaryProxyPort.name());
				
				tmpStr = msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryRegServer.name());
				if (tmpStr != null)
					val.tertiaryRegServer = tmpStr;
				
				if (msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryRegPort.name()) != null)
					val.tertiaryRegPort = msg.getAttribValInt(OmiMessage.BackupSIPType.tertiaryRegPort.name());

				tmpStr = msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryOutboundProxyServer.name());
				if (tmpStr != null)
					val.tertiaryOutboundProxyServer = tmpStr;
				
				if (msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryOutboundProxyPort.name()) != null)
					val.tertiaryOutboundProxyPort = msg.getAttribValInt(OmiMessage.BackupSIPType.tertiaryOutboundProxyPort.name());

				super.updateDataFromMessage(msg);
			}
			else
			{
				setDataFromMessage(msg);
			}
		}
		
		public BackupSIPClass getVal(){return val;}

		/**
		 * Lazily creates an empty value so that the setters work before any message has arrived;
		 * creating one counts as a change.
		 */
		private void create()
		{
			if (val == null)
			{
				val = new BackupSIPClass();
				changed = true;
			}
		}
	
		public void setFailoverActive(boolean failoverActive)
		{
			create();
			if (val.failoverActive != failoverActive)
			{
				val.failoverActive = failoverActive;
				changed = true;
			}
		}

		public void setFailoverTime(int failoverTime)
		{
			create();
			if (val.failoverTime != failoverTime)
			{
				val.failoverTime = failoverTime;
				changed = true;
			}
		}

		public void setSecondaryProxyServer(String secondaryProxyServer)
		{
			create();
			// A null stored string is always replaced and flagged as changed, even when the new
			// value is also null; equals is only called once the stored string is non-null.
			if (val.secondaryProxyServer == null)
			{
				val.secondaryProxyServer = secondaryProxyServer;
				changed = true;
			}
			else if (val.secondaryProxyServer.equals(secondaryProxyServer) == false)
			{
				val.secondaryProxyServer = secondaryProxyServer;
				changed = true;
			}
		}

		public void setSecondaryProxyPort(int secondaryProxyPort)
		{
			create();
			if (val.secondaryProxyPort != secondaryProxyPort)
			{
				val.secondaryProxyPort = secondaryProxyPort;
				changed = true;
			}
		}

		public void setSecondaryRegServer(String secondaryRegServer)
		{
			create();
			if (val.secondaryRegServer == null)
			{
				val.secondaryRegServer = secondaryRegServer;
				changed = true;
			}
			else if (val.secondaryRegServer.equals(secondaryRegServer) == false)
			{
				val.secondaryRegServer = secondaryRegServer;
				changed = true;
			}
		}

		public void setSecondaryRegPort(int secondaryRegPort)
		{
			create();
			if (val.secondaryRegPort != secondaryRegPort)
			{
				val.secondaryRegPort = secondaryRegPort;
				changed = true;
			}
		}

		public void setSecondaryOutboundProxyServer(String secondaryOutboundProxyServer)
		{
			create();
			if (val.secondaryOutboundProxyServer == null)
			{
				val.secondaryOutboundProxyServer = secondaryOutboundProxyServer;
				changed = true;
			}
			else if (val.secondaryOutboundProxyServer.equals(secondaryOutboundProxyServer) == false)
			{
				val.secondaryOutboundProxyServer = secondaryOutboundProxyServer;
				changed = true;
			}
		}

		public void setSecondaryOutboundProxyPort(int secondaryOutboundProxyPort)
		{
			create();
			if (val.secondaryOutboundProxyPort != secondaryOutboundProxyPort)
			{
				val.secondaryOutboundProxyPort = secondaryOutboundProxyPort;
				changed = true;
			}		
		}

		public void setTertiaryProxyServer(String tertiaryProxyServer)
		{
			create();
			if (val.tertiaryProxyServer == null)
			{
				val.tertiaryProxyServer = tertiaryProxyServer;
				changed = true;
			}
			else if (val.tertiaryProxyServer.equals(tertiaryProxyServer) == false)
			{
				val.tertiaryProxyServer = tertiaryProxyServer;
				changed = true;
			}
		}

		public void setTertiaryProxyPort(int tertiaryProxyPort)
		{
			create();
			if (val.tertiaryProxyPort != tertiaryProxyPort)
			{
				val.tertiaryProxyPort = tertiaryProxyPort;
				changed = true;
			}		
		}

		public void setTertiaryRegServer(String tertiaryRegServer)
		{
			create();
			if (val.tertiaryRegServer == null)
			{
				val.tertiaryRegServer = tertiaryRegServer;
				changed = true;
			}
			else if (val.tertiaryRegServer.equals(tertiaryRegServer) == false)
			{
				val.tertiaryRegServer = tertiaryRegServer;
				changed = true;
			}
		}

		public void setTertiaryRegPort(int tertiaryRegPort)
		{
			create();
			if (val.tertiaryRegPort != tertiaryRegPort)
			{
				val.tertiaryRegPort = tertiaryRegPort;
				changed = true;
			}		
		}

		public void setTertiaryOutboundProxyServer(String tertiaryOutboundProxyServer)
		{
			create();
			if (val.tertiaryOutboundProxyServer == null)
			{
				val.tertiaryOutboundProxyServer = tertiaryOutboundProxyServer;
				changed = true;
			}
			else if (val.tertiaryOutboundProxyServer.equals(tertiaryOutboundProxyServer) == false)
			{
				val.tertiaryOutboundProxyServer = tertiaryOutboundProxyServer;
				changed = true;
			}
		}

		public void setTertiaryOutboundProxyPort(int tertiaryOutboundProxyPort)
		{
			create();
			if (val.tertiaryOutboundProxyPort != tertiaryOutboundProxyPort)
			{
				val.tertiaryOutboundProxyPort = tertiaryOutboundProxyPort;
				changed = true;
			}		
		}

		/**
		 * Each field goes through its setter, so changed is set only for fields whose value
		 * actually differs.
		 */
		public void setVal(Object val)
		{
			// Requires exactly BackupSIPClass; a subclass is rejected too, and a null argument
			// throws from getClass.
			if (val.getClass() != BackupSIPClass.class)
				throw new IllegalArgumentException("wrong argument type");
			setFailoverActive(((BackupSIPClass)val).failoverActive);
			setFailoverTime(((BackupSIPClass)val).failoverTime);
			setSecondaryProxyServer(((BackupSIPClass)val).secondaryProxyServer);
			setSecondaryProxyPort(((BackupSIPClass)val).secondaryProxyPort);
			setSecondaryRegServer(((BackupSIPClass)val).secondaryRegServer);
			setSecondaryRegPort(((BackupSIPClass)val).secondaryRegPort);
			setSecondaryOutboundProxyServer(((BackupSIPClass)val).secondaryOutboundProxyServer);
			setSecondaryOutboundProxyPort(((BackupSIPClass)val).secondaryOutboundProxyPort);
			setTertiaryProxyServer(((BackupSIPClass)val).tertiaryProxyServer);
			setTertiaryProxyPort(((BackupSIPClass)val).tertiaryProxyPort);
			setTertiaryRegServer(((BackupSIPClass)val).tertiaryRegServer);
			setTertiaryRegPort(((BackupSIPClass)val).tertiaryRegPort);
			setTertiaryOutboundProxyServer(((BackupSIPClass)val).tertiaryOutboundProxyServer);
			setTertiaryOutboundProxyPort(((BackupSIPClass)val).tertiaryOutboundProxyPort);
		}
		
		/**
		 * Integer and boolean fields are always sent; server strings are left out when null.
		 */
		public OmiMessage BuildSetReq()
		{
			OmiMessage msg = new OmiMessage(setId.name());
			// val is read without a null check, so a value must exist from a message or a setter
			// before a request is built.
			msg.addAttrib(OmiMessage.BackupSIPType.failoverActive.name(), val.failoverActive);
			msg.addAttrib(OmiMessage.BackupSIPType.failoverTime.name(), val.failoverTime);
			if(val.secondaryProxyServer != null)
				msg.addAttrib(OmiMessage.BackupSIPType.secondaryProxyServer.name(), val.secondaryProxyServer);
			msg.addAttrib(OmiMessage.BackupSIPType.secondaryProxyPort.name(), val.secondaryProxyPort);
			if(val.secondaryRegServer != null)
				msg.addAttrib(OmiMessage.BackupSIPType.secondaryRegServer.name(), val.secondaryRegServer);
			msg.addAttrib(OmiMessage.BackupSIPType.secondaryRegPort.name(), val.secondaryRegPort);
			if(val.secondaryOutboundProxyServer != null)
				msg.addAttrib(OmiMessage.BackupSIPType.secondaryOutboundProxyServer.name(), val.secondaryOutboundProxyServer);
			msg.addAttrib(OmiMessage.BackupSIPType.secondaryOutboundProxyPort.name(), val.secondaryOutboundProxyPort);
			if(val.tertiaryProxyServer != null)
				msg.addAttrib(OmiMessage.BackupSIPType.tertiaryProxyServer.name(), val.tertiaryProxyServer);
			msg.addAttrib(OmiMessage.BackupSIPType.tertiaryProxyPort.name(), val.tertiaryProxyPort);
			if(val.tertiaryRegServer != null)
				msg.addAttrib(OmiMessage.BackupSIPType.tertiaryRegServer.name(), val.tertiaryRegServer);
			msg.addAttrib(OmiMessage.BackupSIPType.tertiaryRegPort.name(), val.tertiaryRegPort);
			if(val.tertiaryOutboundProxyServer != null)
				msg.addAttrib(OmiMessage.BackupSIPType.tertiaryOutboundProxyServer.name(), val.tertiaryOutboundProxyServer);
			msg.addAttrib(OmiMessage.BackupSIPType.tertiaryOutboundProxyPort.name(), val.tertiaryOutboundProxyPort);
			return msg;
		}

		/**
		 * Resets through the base class first, then drops the cached value so the next set or
		 * update starts empty.
		 */
		public void clear()
		{
			super.clear();
			val = null;
		}
		
	}

	/**
	 * Plain RTP settings holder; fields are public and mutated in place by the data item.
	 */
	public static class RTPClass
	{
		public int portBase = 0;
		public int packetTime = 0;
		public boolean silenceSupp = false;
		public boolean receiverPrecedence = false;
		public boolean comfNoisePktElim = false;
		public boolean singleCodecReplyInSDP = false;
		/**
		 * null means no codec list; addCodecsFromMsg never stores an empty array.
		 */
		public OmiMessage.CodecType[] codecs = null;
		
		public RTPClass()
		{}

		public RTPClass(int portBase, int packetTime, boolean silenceSupp, boolean receiverPrecedence, boolean comfNoisePktElim, boolean singleCodecReplyInSDP, OmiMessage.CodecType[] codecs)
		{
			super();
			this.portBase = portBase;
			this.packetTime = packetTime;
			this.silenceSupp = silenceSupp;
			this.receiverPrecedence = receiverPrecedence;
			this.comfNoisePktElim = comfNoisePktElim;
			this.singleCodecReplyInSDP = singleCodecReplyInSDP;
			this.codecs = codecs;
		}

		public RTPClass(int portBase, int packetTime, boolean silenceSupp, boolean receiverPrecedence, boolean comfNoisePktElim, boolean singleCodecReplyInSDP)
		{
			super();
			this.portBase = portBase;
			this.packetTime = packetTime;
			this.silenceSupp = silenceSupp;
			this.receiverPrecedence = receiverPrecedence;
			this.comfNoisePktElim = comfNoisePktElim;
			this.singleCodecReplyInSDP = singleCodecReplyInSDP;
			this.codecs = null;
		}
		
		/**
		 * Rebuilds codecs from the codec sub-elements of msg, keeping their order in the message.
		 */
		private void addCodecsFromMsg(OmiMessage msg)
		{
			int cnt = 0;
			OmiMessage codecMsg;

			// first pass counts the codec sub-elements, second pass fills the array
			for (codecMsg = msg.getSubElement(); codecMsg != null; codecMsg = codecMsg.getNext())
			{
				// Only codec elements are counted, so other sub-elements between them neither take
				// a slot nor shift the index.
				if (codecMsg.id == OmiMessage.elemIds.codec)
					cnt++;
			}
			
			// Zero codec elements give null, never an empty array; code reading codecs must test
			// for null.
			if (cnt > 0)
			{
				this.codecs = new OmiMessage.CodecType[cnt];
				cnt = 0;
						
				for (codecMsg = msg.getSubElement(); codecMsg != null; codecMsg = codecMsg.getNext())
				{
					if (codecMsg.id == OmiMessage.elemIds.codec)
					{
						// The second pass must apply the same id filter as the counting pass, or
						// cnt could run past the array length.
						this.codecs[cnt] = OmiMessage.CodecType.getCodecFromOMIMsg(codecMsg.getAttribVal(OmiMessage.attribIds.type.name()));
						cnt++;
					}
				}
			}
			else
				this.codecs = null;
		}
	}
	
	/**
	 * Cached RTP settings; setters mark the item changed only on a real difference.
	 */
	private class CommonDataItemRTP extends CommonDataItemClass
	{
		public RTPClass val = null;
		
		public CommonDataItemRTP(OmiMessage.elemIds rootId, OmiMessage.elemIds getId, OmiMessage.elemIds addId, OmiMessage.elemIds delId, OmiMessage.elemIds notifyId)
		{
			super(rootId, getId, addId, delId, notifyId);
		}
		
		protected void setDataFromMessage(OmiMessage msg)
		{
			val = new RTPClass(
					msg.getAttribValInt(OmiMessage.attribIds.portBase.name()),
					msg.getAttribValInt(OmiMessage.attribIds.packetTime.name()),
					msg.getAttribValBool(OmiMessage.attribIds.silenceSupp.name()),
					msg.getAttribValBool(OmiMessage.attribIds.receiverPrecedence.name()),
					msg.getAttribValBool(OmiMessage.attribIds.comfortNoisePktElim.name()),
					msg.getAttribValBool(OmiMessage.attribIds.singleCodecReplyInSDP.name()));
			
			val.addCodecsFromMsg(msg);
			super.setDataFromMessage(msg);
		}
		
		protected void updateDataFromMessage(OmiMessage msg)
		{
			if (val != null)
			{				
				if (msg.getAttribVal(OmiMessage.attribIds.portBase.name()) != null)
					val.portBase = msg.getAttribValInt(OmiMessage.attribIds.portBase.name());
				
				if (msg.getAttribVal(OmiMessage.attribIds.packetTime.name()) != null)
					val.packetTime = msg.getAttribValInt(OmiMessage.attribIds.packetTime.name());
				
				val.silenceSupp = updateNotMandatoryBoolean(msg, OmiMessage.attribIds.silenceSupp.name(), val.silenceSupp);
				val.receiverPrecedence = updateNotMandatoryBoolean(msg, OmiMessage.attribIds.receiverPrecedence.name(), val.receiverPrecedence);
				val.comfNoisePktElim = updateNotMandatoryBoolean(msg, OmiMessage.attribIds.comfortNoisePktElim.name(), val.comfNoisePktElim);
				val.singleCodecReplyInSDP = updateNotMandatoryBoolean(msg, OmiMessage.attribIds.singleCodecReplyInSDP.name(), val.singleCodecReplyInSDP);
	
				// Codecs are rebuilt from the message on every update: a message with no codec
				// sub-elements resets the list to null rather than keeping the previous one.
				val.addCodecsFromMsg(msg);
				super.updateDataFromMessage(msg);
			}
			else
			{
				setDataFromMessage(msg);
			}
		}
		
		public RTPClass getVal(){return val;}

		private void create()
		{
			if (val == null)
			{
				val = new RTPClass();
				changed = true;
			}
		}
	
		public void setPortBase(int portBase)
		{
			create();
			if (val.portBase != portBase)
			{
				val.portBase = portBase;
				changed = true;
			}
		}

		public void setPacketTime(int packetTime)
		{
			create();
			if (val.packetTime != packetTime)
			{
				val.packetTime = packetTime;
				changed = true;
			}
		}

		public void setSilenceSupp(boolean silenceSupp)
		{
			create();
			if (val.silenceSupp != silenceSupp)
			{
				val.silenceSupp = silenceSupp;
				changed = true;
			}
		}

		public void setReceiverPrecedence(boolean receiverPrecedence)
		{
			create();
			if (val.receiverPrecedence != receiverPrecedence)
			{
				val.receiverPrecedence = receiverPrecedence;
				changed = true;
			}
		}

		public void setComfortNoisePktElim(boolean comfNoisePktElim)
		{
			create();
			if (val.comfNoisePktElim != comfNoisePktElim)
			{
				val.comfNoisePktElim = comfNoisePktElim;
				changed = true;
			}
		}

		public void setSingleCodecReply(boolean singleCodecReplyInSDP)
		{
			create();
			if (val.singleCodecReplyInSDP != singleCodecReplyInSDP)
			{
				val.singleCodecReplyInSDP = singleCodecReplyInSDP;
				changed = true;
			}
		}

		public void setCodecs(OmiMessage.CodecType[] codecs)
		{
			create();
			// When nothing is stored yet, a null argument leaves the item untouched and does not
			// set changed; only a non-null array counts as a change.
			if (val.codecs == null)
			{
				if (codecs != null)
				{
					val.codecs = codecs;
					changed = true;
				}
				else
					return;
			}
			else
			{
				// A null argument or a different length replaces the stored array outright and
				// marks a change, e.g. going from 3 codecs to 2.
				if (codecs == null || val.codecs.length != codecs.length)
				{
					val.codecs = codecs;
					changed = true;
				}
				else
				{
					// Lengths are equal here, so elements are compared pairwise by reference; one
					// differing position is enough to mark the item changed.
					for (int i=0;i<codecs.length;i++)	
					{
						if (val.codecs[i] != codecs[i])
						{
							changed = true;
						}
					}
					// Assigned even when every element matches, so the stored array is always the
					// caller's reference afterwards; changed is only set when an element differs,
					// e.g. equal arrays {a,b} and {a,b} leave changed false but replace the
					// reference.
					val.codecs = codecs;
				}
			}
		}

		public void setVal(Object val)
		{
			// No type check here, unlike the backup SIP item: a wrong type fails with
			// ClassCastException at the first cast.
			setPortBase(((RTPClass)val).portBase);
			setPacketTime(((RTPClass)val).packetTime);
			setSilenceSupp(((RTPClass)val).silenceSupp);
			setReceiverPrecedence(((RTPClass)val).receiverPrecedence);
			setComfortNoisePktElim(((RTPClass)val).comfNoisePktElim);
			setSingleCodecReply(((RTPClass)val).singleCodecReplyInSDP);
			setCodecs(((RTPClass)val).codecs);
		}
		
		public OmiMessage BuildSetReq()
		{
			OmiMessage msg = new OmiMessage(setId.name());
			
			msg.addAttrib(OmiMessage.attribIds.portBase.name(), val.portBase);
			msg.addAttrib(OmiMessage.attribIds.packetTime.name(), val.packetTime);
			msg.addAttrib(OmiMessage.attribIds.silenceSupp.name(), val.silenceSupp);
			msg.addAttrib(OmiMessage.attribIds.receiverPrecedence.name(), val.receiverPrecedence);
			msg.addAttrib(OmiMessage.attribIds.comfortNoisePktElim.name(), val.comfNoisePktElim);
			msg.addAttrib(OmiMessage.attribIds.singleCodecReplyInSDP.name(), val.singleCodecReplyInSDP);
			if (val.codecs != null)
			{
				OmiMessage codecMsg = null;
				for (int i=0;i<val.codecs.length;i++)
				{
					// first codec opens the sub-element list, the rest are chained as siblings
					if (i == 0)
						codecMsg = msg.addSubElement(OmiMessage.elemIds.codec);
					else
						codecMsg = codecMsg.addElement(OmiMessage.elemIds.codec);
					
					// Every entry must be non-null here, since .val is read from each element
					// without a check.
					codecMsg.addAttrib(OmiMessage.attribIds.type.name(), val.codecs[i].val);
				}
			}
			return msg;
		}

		public void clear()
		{
			super.clear();
			val = null;
		}
		
	}

}
