/*
 * Starts the application by creating this Main subclass and passing the command-line arguments to
 * init; initOemVersion hands agent to CompanyHelper.
 */
package com.renvaza.products.apps.miceL2E;

import com.renvaza.deviceMgmt.products.WebIf.Main;
import com.renvaza.utils.CompanyHelper;

/**
 * <code>main()</code>-method to start the application.
 *
 */
public class miceL2E_Main extends Main
{
	
	public static void main(String[] args) throws Exception
	{
		new miceL2E_Main().init(args);
	}

	@Override
	public void initOemVersion() 
	{
		CompanyHelper.setupVersion(agent);
	}
	
}
