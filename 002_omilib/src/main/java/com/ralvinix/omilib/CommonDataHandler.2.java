package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class CommonDataHandler implements OmiManagementEventInterface, OmiMessageInterface {
    public static class DECTSubscriptionMode {
        public OmiMessage.DECTSubscriptionModeType mode;
        public int timeout;

        public DECTSubscriptionMode() {}
        public DECTSubscriptionMode(OmiMessage.DECTSubscriptionModeType mode, int timeout) {
            this.mode = mode;
            this.timeout = timeout;
        }
    }    

    public static class UrlClass {
        public Boolean enable = null;
        public OmiMessage.ProtType protocol = null;
        public OmiMessage.SslMethodType sslMethod = null;
        public Boolean useCommonCerts = null;
        public String host = null;
        public Integer port = null;
        public String path = null;
        public String username = null;
        public String password = null;
        public boolean passwordChanged = false;
        public String privateKeyPassword = null;
        public boolean privateKeyPasswordChanged = false;
        public Boolean validateCert = null;
        public Boolean validateExpires = null;
        public Boolean validateHostName = null;
        public Boolean importCerts = null;
        public Boolean allowNonConfTrustCerts = null;
        public Integer nTrustedCertificates = null;
        public Integer nLocalCertificates = null;
        public Integer nPrivateKeys = null;
        public Vector<String> trustedCertificates = null;
        public Vector<String> localCertificates = null;
        public Vector<String> privateKeys = null;        

        public UrlClass() {
        }

        public UrlClass(OmiMessage.ProtType protocol, String host, String path, String username, String password) {
            super();
            this.protocol     = protocol;
            this.host     = host;
            this.path     = path;
            this.username = username;
            this.password = password;
        }

        /**
         * Enable, protocol and the connection strings are reset before reading so a message
         * without them yields disabled with protocol None instead of nulls.
         */
        public UrlClass(OmiMessage msg) {
            super();
            enable    = false;
            protocol  = OmiMessage.ProtType.None;
            host      = null;
            path      = null;
            username  = null;
            password  = null;
            updateFromMsg(msg);
        }

        /**
         * Shallow copy: the three certificate vectors are shared with the source, so adding a
         * certificate to one object adds it to the other.
         */
        public UrlClass clone() {
            UrlClass c =  new UrlClass();
            c.enable = this.enable;
            c.protocol = this.protocol;
            c.sslMethod = this.sslMethod;
            c.useCommonCerts = this.useCommonCerts;
            c.host = this.host;
            c.port = this.port;
            c.path = this.path;
            c.username = this.username;
            c.password = this.password;
            c.passwordChanged = this.passwordChanged;
            c.privateKeyPassword = this.privateKeyPassword;
            c.privateKeyPasswordChanged = this.privateKeyPasswordChanged;
            c.validateCert = this.validateCert;
            c.validateExpires = this.validateExpires;
            c.validateHostName = this.validateHostName;
            c.importCerts = this.importCerts;
            c.allowNonConfTrustCerts = this.allowNonConfTrustCerts;
            c.nTrustedCertificates = this.nTrustedCertificates;
            c.nLocalCertificates = this.nLocalCertificates;
            c.nPrivateKeys = this.nPrivateKeys;
            c.trustedCertificates = this.trustedCertificates;
            c.localCertificates = this.localCertificates;
            c.privateKeys = this.privateKeys;
            return c;
        }

        /**
        * this method updates the url from the data of message
        * all data is saved. Only attributes contained in message 
        * will overwrite existing values. 
        * 
        * @param newUrlMsg is the "url" element from OMM
        */
        public void updateFromMsg(OmiMessage newUrlMsg) {
            if( newUrlMsg == null )
                return;

            if( newUrlMsg.id == OmiMessage.elemIds.url ) {
                String str ;

                Boolean newEnable = newUrlMsg.getAttribValBoolNotMandatory(OmiMessage.URLType.enable.name());
                if (newEnable != null)
                    enable = newEnable;

                str = newUrlMsg.getAttribVal(OmiMessage.URLType.protocol.name());
                if( str != null )
                    protocol = OmiMessage.ProtType.valueOf(str);

                str = newUrlMsg.getAttribVal(OmiMessage.URLType.host.name());
                if( str != null )
                    host = str;

                str = newUrlMsg.getAttribVal(OmiMessage.URLType.path.name());
                if( str != null )
                    path = str;

                str = newUrlMsg.getAttribVal(OmiMessage.URLType.username.name());
                if( str != null )
                    username = str;

                str = newUrlMsg.getAttribVal(OmiMessage.URLType.password.name());
                if( str != null )
                    password = str;

                str = newUrlMsg.getAttribVal(OmiMessage.URLType.port.name());
                if (str != null)
                  port = Integer.parseInt(str);

                str = newUrlMsg.getAttribVal(OmiMessage.URLType.sslMethod.name());
                if (str != null)
                  sslMethod = OmiMessage.SslMethodType.protocolValueToEnum(str);

                str = newUrlMsg.getAttribVal(OmiMessage.URLType.useCommonCerts.name());
                if (str != null) {
                    // Only "1" or "true" count as true; any other text, including "TRUE" or "yes",
                    // sets false.
                    if (str.equals("1") || str.equals("true"))
                        useCommonCerts = true;
                    else useCommonCerts = false;
                }

                Boolean newValidateCert = newUrlMsg.getAttribValBoolNotMandatory(OmiMessage.URLType.validateCerts.name());
                if (newValidateCert != null)
                    validateCert = newValidateCert;
                Boolean newValidateExpires = newUrlMsg
                        .getAttribValBoolNotMandatory(OmiMessage.URLType.validateExpires.name());
                if (newValidateExpires != null)
                    validateExpires = newValidateExpires;
                Boolean newValidateHostName = newUrlMsg
                        .getAttribValBoolNotMandatory(OmiMessage.URLType.validateHostName.name());
                if (newValidateHostName != null)
                    validateHostName = newValidateHostName;
                Boolean newImportCerts = newUrlMsg.getAttribValBoolNotMandatory(OmiMessage.URLType.importCerts.name());
                if (newImportCerts != null)
                    importCerts = newImportCerts;
                Boolean newAllowNonConfTrustCerts = newUrlMsg
                        .getAttribValBoolNotMandatory(OmiMessage.URLType.allowNonConfTrustCerts.name());
                if (newAllowNonConfTrustCerts != null)
                    allowNonConfTrustCerts = newAllowNonConfTrustCerts;
                Integer newNTrustedCertificates = newUrlMsg
                        .getAttribValIntNotMandatory(OmiMessage.URLType.nTrustedCertificates.name());
                if (newNTrustedCertificates != null)
                    nTrustedCertificates = newNTrustedCertificates;
                Integer newNLocalCertificates = newUrlMsg
                        .getAttribValIntNotMandatory(OmiMessage.URLType.nLocalCertificates.name());
                if (newNLocalCertificates != null)
                    nLocalCertificates = newNLocalCertificates;
                Integer newNPrivateKeys = newUrlMsg
                        .getAttribValIntNotMandatory(OmiMessage.URLType.nPrivateKeys.name());
                if (newNPrivateKeys != null)
                    nPrivateKeys = newNPrivateKeys;
            }
        }

        /**
         * Merges otherUrl into this url and reports whether anything differs. For most fields a
         * null in otherUrl means "no change", so a field can be set but never cleared this way;
         * username and the two passwords are the exceptions.
         */
        public boolean updateFromOtherUrl(UrlClass otherUrl) {
            boolean changed = false;
            
            // enable is a Boolean compared by reference, so the change test relies on boxed
            // true/false being cached; a null in otherUrl clears it, unlike the fields below.
            if (enable != otherUrl.enable) {
                enable = otherUrl.enable;
                changed = true;
            }
            if (protocol != null) {
                if (otherUrl.protocol != null && !protocol.equals(otherUrl.protocol)) {
                    protocol = otherUrl.protocol;
                    changed = true;
                }
            } else if (otherUrl.protocol != null) {
                protocol = otherUrl.protocol;
                changed = true;
            }
            if (port != null) {
                if (otherUrl.port != null && !port.equals(otherUrl.port)) {
                    port = otherUrl.port;
                    changed = true;
                }
            } else if (otherUrl.port != null) {
                port = otherUrl.port;
                changed = true;
            }
            if (sslMethod != null) {
                if (otherUrl.sslMethod != null && !sslMethod.equals(otherUrl.sslMethod)) {
                    sslMethod = otherUrl.sslMethod;
                    changed = true;
                }
            } else if (otherUrl.sslMethod != null) {
                sslMethod = otherUrl.sslMethod;
                changed = true;
            }
            if (useCommonCerts != null) {
                if (otherUrl.useCommonCerts != null && !useCommonCerts.equals(otherUrl.useCommonCerts)) {
                    useCommonCerts = otherUrl.useCommonCerts;
                    changed = true;
                }
            } else if (otherUrl.useCommonCerts != null) {
                useCommonCerts = otherUrl.useCommonCerts;
                changed = true;
            }
            if (host != null) {
                if (otherUrl.host != null && !host.equals(otherUrl.host)) {
                    host = otherUrl.host;
                    changed = true;
                }
            } else if (otherUrl.host != null) {
                host = otherUrl.host;
                changed = true;
            }
            if (path != null) {
                if (otherUrl.path != null && !path.equals(otherUrl.path)) {
                    path = otherUrl.path;
                    changed = true;
                }
            } else if (otherUrl.path != null) {
                path = otherUrl.path;
                changed = true;
            }
            // A TFTP source never keeps a username: the incoming url's username is cleared first,
            // so the block below then drops any stored one. This writes into otherUrl, so the
            // caller's object is changed too.
            if (otherUrl.protocol == OmiMessage.ProtType.TFTP
                    && otherUrl.username != null) 
                otherUrl.username = null;
            // Unlike the other fields, a null username in otherUrl clears the stored one.
            if (username != null) {
                if (otherUrl.username != null) {
                    if (!username.equals(otherUrl.username)) {
                        username = otherUrl.username;
                        changed = true;
                    }
                } else {
                    username = null;
                    changed = true;
                }
            } else if (otherUrl.username != null) {
                username = otherUrl.username;
                changed = true;
            }
            // Passwords are taken only when flagged as changed, because an incoming url usually
            // carries no password and null would otherwise wipe the stored one. A changed value is
            // kept RSA-encrypted and Base64-encoded; a changed null clears it.
            if (otherUrl.passwordChanged) {
                if (otherUrl.password != null) {
                    byte[] out = OmiRSA.encrypt(otherUrl.password);
                    if (out != null) {
                        char[] outBase64 = Base64Coder.encode(out);
                        password = new String(outBase64);
                    }
                    else {
                        UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "CommonDataURL: Password encryption failed");
                    }
                } else password = null;
                changed = true;
            }
            if (otherUrl.privateKeyPasswordChanged) {
                if (otherUrl.privateKeyPassword != null) {
                    byte[] out = OmiRSA.encrypt(otherUrl.privateKeyPassword);
                    if (out != null) {
                        char[] outBase64 = Base64Coder.encode(out);
                        privateKeyPassword = new String(outBase64);
                    }
                    else {
                        UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "CommonDataURL: privateKeyPassword encryption failed");
                    }
                } else privateKeyPassword = null;
                changed = true;
            }
            if (validateCert != null) {
                if (otherUrl.validateCert != null && !validateCert.equals(otherUrl.validateCert)) {
                    validateCert = otherUrl.validateCert;
                    changed = true;
                }
            } else if (otherUrl.validateCert != null) {
                validateCert = otherUrl.validateCert;
                changed = true;
            }
            if (validateExpires != null) {
                if (otherUrl.validateExpires != null && !validateExpires.equals(otherUrl.validateExpires)) {
                    validateExpires = otherUrl.validateExpires;
                    changed = true;
                }
            } else if (otherUrl.validateExpires != null){
                validateExpires = otherUrl.validateExpires;
                changed = true;
            }
            if (validateHostName != null) {
                if (otherUrl.validateHostName != null && !validateHostName.equals(otherUrl.validateHostName)) {
                    validateHostName = otherUrl.validateHostName;
                    changed = true;
                }
            } else if (otherUrl.validateHostName != null){
                validateHostName = otherUrl.validateHostName;
                changed = true;
            }
            if (importCerts != null) {
                if (otherUrl.importCerts != null && !importCerts.equals(otherUrl.importCerts)) {
                    importCerts = otherUrl.importCerts;
                    changed = true;
                }
            } else if (otherUrl.importCerts != null){
                importCerts = otherUrl.importCerts;
                changed = true;
            }
            if (allowNonConfTrustCerts != null) {
                if (otherUrl.allowNonConfTrustCerts != null && !allowNonConfTrustCerts.equals(otherUrl.allowNonConfTrustCerts)) {
                    allowNonConfTrustCerts = otherUrl.allowNonConfTrustCerts;
                    changed = true;
                }
            } else if (otherUrl.allowNonConfTrustCerts != null){
                allowNonConfTrustCerts = otherUrl.allowNonConfTrustCerts;
                changed = true;
            }
            // Certificate lists are compared by content but then shared, not copied, so later
            // edits to otherUrl's vectors also show up here.
            if (trustedCertificates != null) {
                if (otherUrl.trustedCertificates != null && !trustedCertificates.equals(otherUrl.trustedCertificates)) {
                    trustedCertificates = otherUrl.trustedCertificates;
                    changed = true;
                }
            } else if (otherUrl.trustedCertificates != null){
                trustedCertificates = otherUrl.trustedCertificates;
                changed = true;
            }
            if (localCertificates != null) {
                if (otherUrl.localCertificates != null && !localCertificates.equals(otherUrl.localCertificates)) {
                    localCertificates = otherUrl.localCertificates;
                    changed = true;
                }
            } else if (otherUrl.localCertificates != null){
                localCertificates = otherUrl.localCertificates;
                changed = true;
            }
            if (privateKeys != null) {
                if (otherUrl.privateKeys != null && !privateKeys.equals(otherUrl.privateKeys)) {
                    privateKeys = otherUrl.privateKeys;
                    changed = true;
                }
            } else if (otherUrl.privateKeys != null){
                privateKeys = otherUrl.privateKeys;
                changed = true;
            }

            return changed;
        }

        public void setAndEncryptPrivateKeyPassword(String password) {
            byte[] out = OmiRSA.encrypt(password);
            if (out != null) {
                char[] outBase64 = Base64Coder.encode(out);
                this.privateKeyPassword = new String(outBase64);
            }
            else {
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "CommonDataURL: privateKeyPassword encryption failed");
            }
        }    
        
        /**
         * Puts one list under urlElem: the first list becomes the url's sub element, later lists
         * are siblings of the previous one. Empty strings are skipped, so a list of only empty
         * strings gives an element with no certificates.
         */
        private OmiMessage addCertsToMessage(OmiMessage urlElement, OmiMessage certsElement, String elementName, Vector<String> certs) {
            if (certsElement == null) 
                certsElement = urlElement.addSubElement(elementName);
            else
                certsElement = certsElement.addElement(elementName);
            OmiMessage child = null;
            for (String cert : certs)
            {
                if (cert.isEmpty())
                    continue;
                if (child == null)
                    child = certsElement.addSubElement(OmiMessage.elemIds.certificate.name());
                else
                    child = child.addElement(OmiMessage.elemIds.certificate);
                child.addAttrib("key", cert);
            }
            return certsElement;
        }
        
        /**
         * Creates the target list on first use; a null cert creates the list but adds nothing.
         */
        public void addCertificate(OmiMessage.PEMCertificateListType target, String cert)
        {
            Vector<String> actList = null;
            switch (target)
            {
            case trustedCertificates: if (trustedCertificates == null) trustedCertificates = new Vector<String>(); actList = trustedCertificates;
            break;
            case localCertificates: if (localCertificates == null) localCertificates = new Vector<String>(); actList = localCertificates;
            break;
            case privateKey: if (privateKeys == null) privateKeys = new Vector<String>(); actList = privateKeys;
            break;
            }
            
            if ((actList != null) && (cert != null))
                actList.add(cert);

        }
        
        /**
         * Reads PEM blocks from a file into the target list, one entry per BEGIN..END block
         * including both marker lines. Returns false on a missing file or read error; blocks read
         * before an error stay added.
         */
        public boolean addPemFile(String path, OmiMessage.PEMCertificateListType target)
        {
            BufferedReader inStream = null;
            // 0: outside a PEM block, 1: inside a PEM block
            int state = 0;
            
            try {
                inStream = new BufferedReader(new FileReader(path));
                String oneCert = "";
                String aLine = inStream.readLine();
                boolean isPrivateKey = false;
                boolean imported = false;
                // NL is a newline followed by a NUL character, so every stored line ends in those
                // two characters.
                byte nl[] = new byte[2];
                nl[0] = '\n'; nl[1] = 0;
                String NL = new String(nl);
                // A BEGIN without a matching END leaves the partial block unsaved when the file
                // ends.
                while ((aLine != null) && !imported) {
                    switch (state) {
                    case 0:
                        if (aLine.startsWith("-----BEGIN")) {
                            // A block counts as a private key if its BEGIN line mentions PRIVATE
                            // KEY, which covers both "PRIVATE KEY" and "RSA PRIVATE KEY" headers.
                            if (aLine.contains("PRIVATE KEY"))
                                isPrivateKey = true;
                            state = 1;
                            oneCert += aLine+NL;
                        }
                        break;
                    case 1:
                        oneCert += aLine+NL;
                        if (aLine.startsWith("-----END")) {
                            // With a privateKey target, reading stops after the first private key
                            // block; earlier non-key blocks from the same file have already gone
                            // into the private key list.
                            if (isPrivateKey && (target == OmiMessage.PEMCertificateListType.privateKey)) {
                               addCertificate(OmiMessage.PEMCertificateListType.privateKey, oneCert);
                               imported = true;
                            } else
                                addCertificate(target, oneCert);
                            state = 0;
                            isPrivateKey = false;
                            oneCert = "";
                        }
                    }
                    aLine = inStream.readLine();
                }
                
    
                inStream.close();
                return true;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                try {
                    if (inStream != null) inStream.close();
                } catch (IOException e1) {}
                e.printStackTrace();
            }
            return false;
        }
        
        /**
         * Writes only the fields that are set, so the receiver keeps its values for absent
         * attributes. The plain password is never written here; only an already encrypted one is
         * sent, and ProtType None is left out. Returns null for a null parent.
         */
        public OmiMessage addUrlToMsg(OmiMessage parent) {
            OmiMessage urlElem;

            if(parent != null) {
                urlElem = parent.addSubElement(OmiMessage.elemIds.url.name());

                if (enable != null)
                    urlElem.addAttrib(OmiMessage.URLType.enable.name(), enable);
                if (protocol != null && protocol != OmiMessage.ProtType.None)
                    urlElem.addAttrib(OmiMessage.URLType.protocol.name(), protocol.name());
                if (host != null)
                    urlElem.addAttrib(OmiMessage.URLType.host.name(), host);
                if (path != null)
                    urlElem.addAttrib(OmiMessage.URLType.path.name(), path);
                if (username != null)
                    urlElem.addAttrib(OmiMessage.URLType.username.name(), username);
                if (password != null)
                    urlElem.addAttrib(OmiMessage.URLType.password.name(), password);
                if (port != null)
                    urlElem.addAttrib(OmiMessage.URLType.port.name(),port);
                if (sslMethod != null) 
                    urlElem.addAttrib(OmiMessage.URLType.sslMethod.name(), sslMethod.protocolValue);
                if (useCommonCerts != null)
                    urlElem.addAttrib(OmiMessage.URLType.useCommonCerts.name(), useCommonCerts);

                if (privateKeyPassword != null)
                    urlElem.addAttrib(OmiMessage.URLType.privateKeyPassword.name(), privateKeyPassword);
                if (validateCert != null)
                    urlElem.addAttrib(OmiMessage.URLType.validateCerts.name(), validateCert);
                if (validateExpires != null)
                    urlElem.addAttrib(OmiMessage.URLType.validateExpires.name(), validateExpires);
                if (validateHostName != null)
                    urlElem.addAttrib(OmiMessage.URLType.validateHostName.name(), validateHostName);
                if (importCerts != null)
                    urlElem.addAttrib(OmiMessage.URLType.importCerts.name(), importCerts);
                if (allowNonConfTrustCerts != null)
                    urlElem.addAttrib(OmiMessage.URLType.allowNonConfTrustCerts.name(), allowNonConfTrustCerts);
                
                // The certificate lists are emitted in a fixed order, trusted, local, then private
                // keys, each chained after the one before.
                OmiMessage certsElement = null;
                if (trustedCertificates != null)
                    certsElement = addCertsToMessage(urlElem, certsElement, OmiMessage.URLType.trustedCertificates.name(), trustedCertificates);
                if (localCertificates != null)
                    certsElement = addCertsToMessage(urlElem, certsElement, OmiMessage.URLType.localCertificates.name(), localCertificates);
                if (privateKeys != null)
                    certsElement = addCertsToMessage(urlElem, certsElement, OmiMessage.URLType.privateKeys.name(), privateKeys);
                
                return urlElem;
            }

            return null;
        }

        /**
         * port is formatted with %d and may be null, which prints "null". Passwords and
         * certificates are kept out of this text.
         */
        public String getUrlParamsAsString() {
            String str = String.format("   url (%s) :\n",
                    (enable != null ? (enable ? "enabled" : "disabled") : "unknown"))
            +String.format("      protocol: \"%s\"\n", (protocol != null ? protocol : ""))
            +String.format("      host: \"%s\"\n", (host != null ? host : ""))
            +String.format("      port: %d\n", port)
            +String.format("      path: \"%s\"\n", (path != null ? path : ""))
            +String.format("      username: \"%s\"\n", (username != null ? username : ""))
                    ;
            return str;
        }
    }

    
    
    
    private class CommonDataItemUrl extends CommonDataItemClass {
        public UrlClass val;

        public CommonDataItemUrl(OmiMessage.elemIds getId, OmiMessage.elemIds subId, OmiMessage.elemIds getRspId,
                OmiMessage.elemIds setReqId, OmiMessage.elemIds setRspId) {
            super(getId, subId, getRspId, setReqId, setRspId);
            val = null;
        }
        @Override
        protected void setDataFromMessage(OmiMessage msg) {
            val = new UrlClass(msg.getSubElement());
            super.setDataFromMessage(msg);
        }
        
        /**
         * Enable is read from the outer message, the other url fields from its sub element; a
         * message without a sub element drops the stored url entirely.
         */
        @Override
        protected void updateDataFromMessage(OmiMessage msg) {
            if (val == null) {
                setDataFromMessage(msg);
            } else {
                val.enable = updateNotMandatoryBoolean(msg, OmiMessage.attribIds.enable.name(), val.enable);
                OmiMessage subElem = msg.getSubElement();
                if (subElem != null) {
                    if(val != null)
                        val.updateFromMsg(subElem);
                    else
                        val = new UrlClass(subElem);
                } else
                    val = null;
            }
            super.updateDataFromMessage(msg);
        }

        @Override
        public UrlClass getVal() {
            return val;
        }

        private void create() {
            if(val == null) {
                val = new UrlClass();
                changed = true;
            }
        }

        /**
         * create marks the item changed when it had no url yet, even if newUrl is null or adds
         * nothing.
         */
        public void setUrl(UrlClass newUrl) {
            create();
            if( newUrl != null ) {
                if(val == null)
                    val = new UrlClass();
                changed |= val.updateFromOtherUrl(newUrl);
            }
        }

        /**
         * Needs the exact class UrlClass, so subclasses are rejected, and a null newVal throws
         * NullPointerException.
         */
        @Override
        public void setVal(Object newVal) {
            if(newVal.getClass() != UrlClass.class)
                throw new IllegalArgumentException("wrong argument type");
            setUrl((UrlClass)newVal);
        }

        /**
         * Without a url the request is sent with no url element.
         */
        @Override
        public OmiMessage BuildSetReq() {
            OmiMessage msg = new OmiMessage(setId.name());
            if( val != null )
                val.addUrlToMsg(msg);
            return msg;
        }

        @Override
        public void clear() {
            super.clear();
            val = null;
        }
    }
}
