/*
 * Keeps the OMM settings (user, password, two addresses and two flags) in table SYSTEM_OMM and
 * treats it as holding one row. The constructor creates the table or adds a newer column, and its
 * single Statement serves every later query. User and password are stored XOR-transformed, which
 * the logginDataEncryption column marks; getOMMData checks it to decide whether to transform them
 * back. The license-state flag lives only in memory.
 */
package com.ralvinix.om.locating.server;

import com.ralvinix.om.locating.client.beans.ConfigData;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SystemDB {
	
	private Statement stmt;
	private Logger logger = Logger.getLogger(SystemDB.class.getName());
	
	private boolean locatingLicenseState = false;
	
	public SystemDB(Connection con) {
		
		try {
			stmt = con.createStatement();

			// A missing table is created with all columns. An existing table without
			// logginDataEncryption gets it with default FALSE, so older rows are still read as
			// plain text. SQL errors are only logged.
			if (!LocHSQLDB.tableExist("SYSTEM_OMM")) {
				stmt.execute("CREATE TABLE SYSTEM_OMM ( "
						+ "idSystemOMM identity NOT NULL, "
						+ "username VARCHAR(40)  "
						+ ",password VARCHAR(40)," 
						+ "OMM1 VARCHAR(40)," + "OMM2 VARCHAR(40)," 
						+ "encryption BOOLEAN default FALSE,"
						+ "showAllPPs BOOLEAN default FALSE,"
						+ "logginDataEncryption BOOLEAN default FALSE)");
			} else if (!LocHSQLDB.columnExist("SYSTEM_OMM", "logginDataEncryption")) { // add column, if software is updated.
				logger.debug("New column logginDataEncryption in table: SYSTEM_OMM added.");
				stmt.execute("ALTER TABLE SYSTEM_OMM ADD logginDataEncryption BOOLEAN default FALSE");
			}
		} catch (SQLException e) {
			logger.error("Problem with create SYSTEM_OMM table: "
					+ e.getLocalizedMessage());
		}
		
	}
	
	/**
	 * Returns true after the commit and false on an SQL error. Both write paths store encryption
	 * and logginDataEncryption as TRUE regardless of ommData; a false isEncrypted only logs a
	 * warning. User and password are therefore written transformed.
	 */
	public boolean setOMMData(ConfigData ommData) {
		ResultSet rs = null;
		String showAllPPs = "FALSE";
		
		try {
			// Security-Improvement: always true
			if(!ommData.isEncrypted()){
				logger.warn("Warning set OMM encryption always true");
			}
			String encryption = "TRUE";
			if(ommData.isShowAllPPs()) showAllPPs = "TRUE";
			Level logLevel = logger.getLevel();
			rs = stmt.executeQuery("SELECT * FROM SYSTEM_OMM ");
			// Updates when a row exists, and the UPDATE has no WHERE clause, so it touches every
			// row. Otherwise the first row is inserted.
			if(rs.next()) // FIXME this is not proper---only write if changed
			{
				stmt.execute("UPDATE SYSTEM_OMM SET " +
						"username = '"+sqlQuote(encryptDecrypt(ommData.getUser()))+"', " +
						"password = '"+sqlQuote(encryptDecrypt(ommData.getPasswd()))+"', " +
						"OMM1 = '"+sqlQuote(ommData.getAddress())+"', " +
						"OMM2 = '"+sqlQuote(ommData.getAddress2())+"', " +
						"encryption = '"+encryption+"', " +
						"showAllPPs = '"+showAllPPs+"'," +
						"logginDataEncryption = 'TRUE' ");
			}
			else
			{
				// Logging is switched off around the insert, and the previous level is restored
				// after the commit.
				logger.setLevel(Level.OFF);
				stmt.execute("INSERT INTO SYSTEM_OMM (username,password, OMM1,OMM2,encryption,showAllPPs,logginDataEncryption) VALUES " +
						"('"+sqlQuote(encryptDecrypt(ommData.getUser()))+"','" +
						sqlQuote(encryptDecrypt(ommData.getPasswd()))+"','" +
						sqlQuote(ommData.getAddress())+"','" +
						sqlQuote(ommData.getAddress2())+"','" +
						encryption+"','" +
						showAllPPs+"'" +
						",TRUE)");
			}
			stmt.execute("COMMIT");
			logger.setLevel(logLevel);
			return true;
		} catch (SQLException e) {
			logger.error(e.getMessage());
		}
		
		return false;
	}
	
	public ConfigData getOMMData() {
		ResultSet rs = null;
		ConfigData ommData = null;
		String user="",password="";
		String address="", address2="";
		boolean encryption=false, showAllPPs=false;
		boolean logginDataEncryption = false;
		// Port is never read from the table, so the returned ConfigData carries 0.
		int port=0;
		
		try {
			rs = stmt.executeQuery("SELECT * FROM SYSTEM_OMM ");
			if(rs.next()) {
				logginDataEncryption = rs.getBoolean("logginDataEncryption"); 
				if(logginDataEncryption){
					user = encryptDecrypt((String)rs.getObject("username"));
					password = encryptDecrypt((String)rs.getObject("password")); 
				}
				else{
					user = (String)rs.getObject("username");
					password = (String)rs.getObject("password"); 
				}
				address = (String)rs.getObject("OMM1"); 
				address2 = (String)rs.getObject("OMM2"); 
				encryption = rs.getBoolean("encryption");
				showAllPPs = rs.getBoolean("showAllPPs");
				ommData = new ConfigData(user, password, address, address2,port, encryption, showAllPPs );
			}
		} catch (SQLException e) {
			logger.error("Problem with write SYSTEM_OMM table: "
					+ e.getLocalizedMessage());
		}
		// Null when the table has no row or the query failed.
		return ommData;
		
	}
	
	/**
	 * A null address blanks OMM2 even without checking rows. Otherwise OMM2 is overwritten only
	 * when the value differs from OMM1 ignoring case, so OMM1 "omm-a" with argument "OMM-A" leaves
	 * OMM2 as it is. With an empty table nothing changes.
	 */
	public void verifySetOMMRecillentData(String ommAdress2) {
		ResultSet rs = null;
		String OMM1 = "";

		try {
			rs = stmt.executeQuery("SELECT * FROM SYSTEM_OMM ");
			if (ommAdress2 == null) {
				stmt.execute("UPDATE SYSTEM_OMM SET " + "OMM2 = '' ");
				stmt.execute("COMMIT");
			} else if (rs.next()) {
				OMM1 = rs.getString("OMM1");
				if (!OMM1.equalsIgnoreCase(ommAdress2))
				{
					stmt.execute("UPDATE SYSTEM_OMM SET " +
							"OMM2 = '" + sqlQuote(ommAdress2) + "' ");
					stmt.execute("COMMIT");
				}
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		}
		logger.debug("OMM2 is: "+ommAdress2);
	}
	
	public void setLocatingLicenseState(boolean locatingLicenseState) {
		this.locatingLicenseState = locatingLicenseState;
	}

	public boolean getLocatingLicenseState() {
		// TODO implement locating license check with state
		return locatingLicenseState;
	}
	
	// escapes single quotes for use inside an SQL string literal
	private static String sqlQuote(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * XORs every char with a fixed key. Applying it twice returns the input, so this one method
	 * both encodes on write and decodes on read.
	 */
	private static String encryptDecrypt(String textToEncrypt) {
		int key = 0x2b;
		StringBuilder inSb = new StringBuilder(textToEncrypt);
		StringBuilder outSb = new StringBuilder(textToEncrypt.length());
		char c;
		for (int i = 0; i < textToEncrypt.length(); i++) {
			c = inSb.charAt(i);
			c = (char) (c ^ key);
			outSb.append(c);
		}
		return outSb.toString();
	}

}
