package com.seldatia.unitTests;

import com.seldatia.ram.PIDFiles;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;

import org.testng.annotations.Test;

/**
 * Unit Test for PIDFiles
 *
 */

public class PIDFilesTest {

	private static final String HOMESTRING = "";

	/**
	 * A Method in PIDFiles
	 */
	@Test
	public void testclearCreatedAdowsInstances()
	{
		// Passes as long as the call does not throw.
		PIDFiles.clearCreatedAdowsInstances();
	}
	

	/**
	 * Unit tests for the method removePIDFile, we can test for one valid file, file that dont exist, an empty string and a null
	 */
	@Test
	public void testRemovePIDFile()
	{
		// create a file and remove it
		String sFileName = "target/awssrv.exe_81";
		File aFile = new File("target/awssrv.exe_81");
		try {
			// createNewFile returns false when the file is left over from an earlier run, so that
			// failure is reported here rather than at the removal check.
			assert aFile.createNewFile() : "test file already exists";
		} catch (IOException e) {
			assert false : "unexpected exception " + e.toString();
		}
		PIDFiles.removePIDFile("target/awssrv.exe_81");
		assert !aFile.exists() : "file was not removed";
		
		// try with a non existant file
		try
		{
			// For a missing file, an empty name or null, removePIDFile may return quietly or throw
			// InvalidParameterException. Any other exception fails the test.
			PIDFiles.removePIDFile("noddy.file");
		}
		catch (InvalidParameterException e)
		{
			// expected behavior, do nothing
		}
		
		// try with an empty string
		try
		{
			PIDFiles.removePIDFile("");
		}
		catch (InvalidParameterException e)
		{
			// expected behavior, do nothing
		}

		// try with a null string
		try
		{
			PIDFiles.removePIDFile(null);
		}
		catch (InvalidParameterException e)
		{
			// expected behavior, do nothing
		}
	}
	
	
}
