/*
 * Checks a deep-link string and turns it into a DeepLinkAction. parse rejects null or empty text
 * and wraps URI syntax errors in InvalidCommandException. The constructor then requires the
 * ralsavia scheme and an authority that names a DeepLinkAction.ActionType constant. resolveAction
 * maps that authority to its type, which builds the action from the activity and the raw path.
 */
package com.ralsavia.paperlitsp.navigation;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

import com.ralsavia.paperlitsp.deeplink.action.DeepLinkAction;
import com.ralsavia.paperlitsp.errors.InvalidCommandException;

public class RalsaviaUri
{
  private final FragmentActivity activity;
  private URI uri;
  
  private RalsaviaUri(FragmentActivity paramFragmentActivity, URI paramURI)
    throws InvalidCommandException
  {
    // The scheme match is case-sensitive, so a link starting RALSAVIA: is rejected.
    if (!hasRalsaviaScheme(paramURI)) {
      throw new InvalidCommandException(paramURI.toString());
    }
    if (!isKnownAuthority(paramURI.getAuthority())) {
      throw new InvalidCommandException(paramURI.toString());
    }
    this.activity = paramFragmentActivity;
    this.uri = paramURI;
  }
  
  private boolean isKnownAuthority(String paramString)
  {
    if (paramString == null) {
      return false;
    }
    boolean bool = true;
    try
    {
      // An authority such as feed passes only if ActionType has a constant named FEED; the
      // IllegalArgumentException from valueOf is the sign of an unknown authority.
      DeepLinkAction.ActionType.valueOf(paramString.toUpperCase());
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      bool = false;
    }
    return bool;
  }
  
  public static RalsaviaUri parse(FragmentActivity paramFragmentActivity, String paramString)
    throws InvalidCommandException
  {
    if ((paramString == null) || (TextUtils.isEmpty(paramString))) {
      throw new InvalidCommandException("URI cannot be null or empty");
    }
    try
    {
      return new RalsaviaUri(paramFragmentActivity, new URI(paramString));
    }
    catch (URISyntaxException localURISyntaxException)
    {
      throw new InvalidCommandException(localURISyntaxException.getMessage());
    }
  }
  
  public DeepLinkAction resolveAction()
  {
    // valueOf cannot fail here because the constructor already checked the same upper-cased
    // authority; getRawPath hands over the path with its percent escapes still encoded.
    return DeepLinkAction.ActionType.valueOf(this.uri.getAuthority().toUpperCase()).createAction(this.activity, this.uri.getRawPath());
  }
  
  private static boolean hasRalsaviaScheme(URI paramURI)
  {
    return "ralsavia".equals(paramURI.getScheme());
  }
}
