/*
 * Keeps one shared account name for the keyboard, read from the app's private preferences with the
 * device's first Google account as fallback. All state is static: the Context set by setContext
 * and cachedAccount, so every caller of getInstance sees the same values. setContext must be
 * called before any method that touches preferences or AccountManager. getAccount fills
 * cachedAccount, and indexOfAccount then finds that name among the Google accounts.
 */
package com.valnebex.keyboard;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

public class AccountHelper
{
	private AccountHelper()
	{
		
	}
	
	private static Context context;
	
	private static AccountHelper instance=new AccountHelper();

	public static AccountHelper getInstance()
	{
		return instance;
	}
	
	public static void setContext(Context context)
	{
		AccountHelper.context = context;
	}
	
	/**
	 * The stored value is cached even when it is empty. When it is empty, fetchGoogleAccount
	 * replaces the cache: with no stored name and accounts [a, b], both the result and the cache
	 * become a.
	 */
	public String getAccount()
	{
		String acc = readStoredAccount();
		setCachedAccount(acc);
		return (acc.equals("")) ? fetchGoogleAccount() : acc;
	}
	
	public void saveAccount(String acc)
	{
		SharedPreferences sharedPrefs = context.getSharedPreferences ("AuthenticationFileName", Context.MODE_PRIVATE);
		sharedPrefs.edit().putString("authentication_account", acc).commit();
	}
	
	private String readStoredAccount()
	{
		SharedPreferences sharedPrefs = context.getSharedPreferences ("AuthenticationFileName", Context.MODE_PRIVATE);
		return sharedPrefs.getString("authentication_account", "");
	}
	
	/**
	 * Takes the first "com.google" account in AccountManager order, or "" when there is none, and
	 * caches that result.
	 */
	public String fetchGoogleAccount()
	{
		String acc="";
		AccountManager am=AccountManager.get(context);
		Account accs[]= am.getAccountsByType("com.google");
		if(accs!=null && accs.length > 0)
			acc = accs[0].name;
		cachedAccount=acc;
		return cachedAccount;
	}
	
	public String getCachedAccount()
	{
		return cachedAccount;
	}
	
	public void setCachedAccount(String account)
	{
		cachedAccount=account;
	}
	
	/**
	 * Names come back in AccountManager order, which is the order whose positions indexOfAccount
	 * reports.
	 */
	public String[] getGoogleAccounts()
	{
		AccountManager am=AccountManager.get(context);
		Account accs[]= am.getAccountsByType("com.google");
		String values[]=new String[accs.length];
		for(int i=0;i<accs.length;i++)
		{
			values[i]=accs[i].name;
		}
		return values;
	}
	
	/**
	 * Gives the position of cachedAccount among the Google accounts. It returns 0 when there is no
	 * match, which is the same value as a match on the first account.
	 */
	public int indexOfAccount()
	{
		AccountManager am=AccountManager.get(context);
		Account accs[]= am.getAccountsByType("com.google");
		for(int i=0;i<accs.length;i++)
		{
			if(cachedAccount.equals(accs[i].name))
				return i;
		}
		return 0;
	}
	
	/**
	 * Static, so one value is shared by every caller.
	 */
	private static String cachedAccount;



}
