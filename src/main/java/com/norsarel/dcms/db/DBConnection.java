package com.norsarel.dcms.db;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens database connections from the db.properties settings on the classpath.
 */
public class DBConnection {

	/**
	 * Open a new connection with the url, user and password in db.properties.
	 * @return connection
	 * @throws IOException when db.properties can't be read
	 * @throws SQLException when the database can't be reached
	 */
	public static Connection getConnection() throws IOException, SQLException {
		Properties props = new Properties();
		// The stream is closed once loaded, so each call rereads db.properties.
		try (InputStream in = DBConnection.class.getResourceAsStream("/db.properties")) {
			props.load(in);
		}
		// Each call opens a new connection, which the caller must close.
		return DriverManager.getConnection(props.getProperty("url"), props.getProperty("user"), props.getProperty("password"));
	}
}
