package com.renvaza.deviceMgmt.dialog;

/**
 * The password objects of this platform (the MICE has a read-only and a read-write login).
 */
public class ModelPasswordPlatform
{
	public String[] getPasswordObjects()
	{
		return new String[]{"hmPwdUserRead", "hmPwdUserWrite"};
	}
}
