/*
 * Runs a deep link straight away: canShare parses the string, then resolves and executes its
 * action. It returns true on success, and false after printing the stack trace when parsing or
 * checking throws InvalidCommandException.
 */
package com.ralsavia.paperlitsp.navigation;

import android.support.v4.app.FragmentActivity;

import com.ralsavia.paperlitsp.errors.InvalidCommandException;
import com.ralsavia.reader.download.ShareChecker;

public class RalsaviaUriHandler
  implements ShareChecker
{
  @Override
  public boolean canShare(FragmentActivity paramFragmentActivity, String paramString)
  {
    try
    {
      RalsaviaUri.parse(paramFragmentActivity, paramString).resolveAction().execute();
      return true;
    }
    catch (InvalidCommandException localInvalidCommandException)
    {
      localInvalidCommandException.printStackTrace();
    }
    return false;
  }
}
