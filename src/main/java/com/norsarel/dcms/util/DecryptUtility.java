/*
 * Decrypts a value with an AES key stored per institution in MASTER_INSTITUTIONS. decrypt maps the
 * institution code to INS_ID, reads that row's EKY_DEK_ACTIVE string, and uses its bytes as the
 * key. Each lookup opens and closes its own DBConnection connection. Failures are logged rather
 * than thrown, and the caller gets an empty string.
 */
package com.norsarel.dcms.util;

import com.norsarel.dcms.db.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.crypto.spec.SecretKeySpec;

/**
 * Decryption utility to get the decrypted value from an encrypted value.
 *
 */
public class DecryptUtility {
	
	private static final Logger log = Logger.getLogger(DecryptUtility.class.getName());
	
	private AESEncryptionDecryptionUtility aesEncryptionDecryptionUtility = new AESEncryptionDecryptionUtility();
	
	/**
	 * Decrypt a value
	 * @param institutionCode
	 * @param rotationNumber
	 * @param valueToBeDecrypted
	 * @return decryptedValue
	 */
	public String decrypt(String institutionCode, int rotationNumber, String valueToBeDecrypted) {
		String decryptedValue = "";
		String keyFromDB;
		SecretKeySpec key;
		int institutionId;
		
		institutionId = getInstitutionId(institutionCode);
		
		// getInstitutionId returns 0 for an unknown code or a database error, so non-positive IDs
		// skip decryption and return the empty result.
		if(institutionId>0) {
			keyFromDB = getDEK(institutionId);
			
			// getDEK gives an empty string when there is no row or an error, and gives null when
			// the column is NULL.
			if(keyFromDB!=null && !keyFromDB.isEmpty()) {
				// The key bytes come from the string in the platform default charset, so a
				// 16-character ASCII string gives a 16-byte AES-128 key.
				key = new SecretKeySpec(keyFromDB.getBytes(), "AES");
				try {
					//Drop everything from the first '|' onward before decrypting
					decryptedValue = aesEncryptionDecryptionUtility.getDecryption(valueToBeDecrypted.replaceAll("\\|(.*)", "").trim(),key, false);
					if(decryptedValue!=null && !decryptedValue.isEmpty()) {
						log.info("### Decryption successful");
					} else {
						log.info("Invalid value( + "+valueToBeDecrypted+") to be decrypted, please enter correct values.");
					}
				} catch (Exception e) {
					log.info("Error in decryption : " + e.getMessage());
				}			

			} 
		}
		return decryptedValue;
	}

	/**
	 * Method to get MASTER_INSTITUTIONS institutionId from MASTER_INSTITUTIONS table
	 * @param insCode
	 * @return institutionId
	 */
	private int getInstitutionId(String insCode){
		ResultSet resultSet;
		int institutionId = 0;		
		String insIdSql = "SELECT INS_ID FROM MASTER_INSTITUTIONS WHERE INS_CODE = ?";
		try (Connection conn = DBConnection.getConnection();
			PreparedStatement preparedStatement = conn.prepareStatement(insIdSql)){
			preparedStatement.setString(1, insCode);
			resultSet = preparedStatement.executeQuery();
			// If INS_CODE repeats, only the first returned row is used.
			if(resultSet.next()){
				institutionId = resultSet.getInt("INS_ID");
			}else{
				log.info("No DB value exists!");
			}
		} catch (SQLException e) {
			log.info("SQL Error: " + e.getMessage());			
		} catch (Exception e) {
			log.info("Exception: " + e.getMessage());
		}
		return institutionId;
	}
	
	/**
	 * Method to get active DEK from MASTER_INSTITUTIONS table.
	 * @param insId
	 * @return dekString
	 */
	private String getDEK(int insId){	
		ResultSet resultSet;
		String dekString="";
		String dekSql = "SELECT EKY_DEK_ACTIVE FROM MASTER_INSTITUTIONS WHERE INS_ID = ?";
		try (Connection conn = DBConnection.getConnection();
			PreparedStatement preparedStatement = conn.prepareStatement(dekSql)){
			preparedStatement.setInt(1, insId);
			// This ResultSet is closed when its statement closes at the end of the try block.
			resultSet = preparedStatement.executeQuery();
			if(resultSet.next()){
				dekString = resultSet.getString("EKY_DEK_ACTIVE");
			}else{
				log.info("No DB value exists!");
			}
		}catch (SQLException e) {
			log.info("SQL Error: " + e.getMessage());
		} catch (Exception e) {
			log.info("Exception: " + e.getMessage());
		}
		return dekString;
	}	
}
